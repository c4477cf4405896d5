/*
 * Serializable holder for a town or district's ID and display name, with plain getters and setters
 * and no checks on either value.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 镇/区
 */
public class Town implements Serializable {
	private String townID;
	private String name;

	public String getTownID() {
		return townID;
	}

	public void setTownID(String townID) {
		this.townID = townID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
