/*
 * Reads the catalogue version string out of a server answer's repository object.
 */
package com.meldavo.mis.online.bean;

import org.json.JSONObject;

/**
 * The catalogue version of a server answer: repository.version.
 */
public class VersionBean {
	private String version;

	public static VersionBean getVersionBean(JSONObject wholeResponse) {
		VersionBean bean = new VersionBean();
		// Without a repository object, version stays null. With one but no version key, optString
		// gives an empty string.
		JSONObject repository = wholeResponse.optJSONObject("repository");
		if (repository != null) {
			bean.version = repository.optString("version");
		}
		return bean;
	}

	public String getVersion() {
		return version;
	}
}
