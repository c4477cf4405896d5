/*
 * Holds one promotion's id, type, name, value and two more fields, all fixed at construction.
 * OrderContentData applies it by type using the absolute value, so "-10" and "10" take off the
 * same.
 */
package com.meldavo.mis.online.core.order;

/**
 * A promotion. onsaleType 1 (MyConstants.ONSALE_PERCENT): value is minus the percent taken off;
 * 2 (ONSALE_MONEY): value is minus the yuan taken off the line.
 */
public class Onsale {
	private int onsaleID;
	private int onsaleType;
	private String onsaleName;
	private String value;
	private int flag;
	private String globalName;

	public Onsale(int onsaleID, int onsaleType, String onsaleName, String value, int flag, String globalName) {
		this.onsaleID = onsaleID;
		this.onsaleType = onsaleType;
		this.onsaleName = onsaleName;
		this.value = value;
		this.flag = flag;
		this.globalName = globalName;
	}

	public int getOnsaleID() {
		return onsaleID;
	}

	public int getOnsaleType() {
		return onsaleType;
	}

	public String getOnsaleName() {
		return onsaleName;
	}

	public String getValue() {
		return value;
	}

	public int getFlag() {
		return flag;
	}

	public String getGlobalName() {
		return globalName;
	}
}
