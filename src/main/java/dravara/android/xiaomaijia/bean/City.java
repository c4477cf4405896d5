/*
 * Serializable pair of a city id and a display name; CityAdapter shows only the name.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 市
 */
public class City implements Serializable {
	private String cityID;
	private String name;

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
