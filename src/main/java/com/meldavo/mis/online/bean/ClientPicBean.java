/*
 * Holds an immutable path and name pair. The path is what the picture list decodes its thumbnails
 * from.
 */
package com.meldavo.mis.online.bean;

/**
 * A picture stored on the customer display: its path and name.
 */
public class ClientPicBean {
	private String url;
	private String name;

	public ClientPicBean(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
