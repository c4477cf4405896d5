/*
 * Holds five string fields of a type record, each stored and returned unchanged by a plain setter
 * and getter, with no validation, conversion or constructor arguments.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class BigType implements Serializable {
	private String bigTypeID;
	private String name;
	/**
	 * Kept as a String, so any ordering on it is by text unless parsed first: comparing "10" with
	 * "9" as strings puts "10" first.
	 */
	private String sortIndex;
	private String validFlag;
	private String yhdCategoryID;
	public void setBigTypeID(String bigTypeID) {
		this.bigTypeID = bigTypeID;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}
	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}
	public void setYhdCategoryID(String yhdCategoryID) {
		this.yhdCategoryID = yhdCategoryID;
	}
	public String getBigTypeID() {
		return bigTypeID;
	}
	public String getName() {
		return name;
	}
	public String getSortIndex() {
		return sortIndex;
	}
	public String getValidFlag() {
		return validFlag;
	}
	public String getYhdCategoryID() {
		return yhdCategoryID;
	}
	

}
