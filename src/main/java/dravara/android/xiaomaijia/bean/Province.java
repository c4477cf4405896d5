/*
 * Serializable holder for a province's ID and display name; both are plain strings read and
 * written through getters and setters with no checks.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 省
 */
public class Province implements Serializable {
	private String provinceID;
	private String name;

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
