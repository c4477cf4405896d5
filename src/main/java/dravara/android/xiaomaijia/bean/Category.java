/*
 * Holds a category record as five strings, filled by the full constructor or by setters. The
 * constructor's level argument is stored in lev and read back through getLev, not through getLevel
 * as in Category2 and Category3.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class Category implements Serializable{
	private String siteProductTypeID;
	private String categoryname;
	private String lev;
	private String shopID;
	private String name;


	public Category() {
		super();
	}

	/**
	 * Takes arguments by position in field order; all five are String, so a misordered call still
	 * compiles.
	 */
	public Category(String siteProductTypeID, String categoryname, String level, String shopID, String name) {
		super();
		this.siteProductTypeID = siteProductTypeID;
		this.categoryname = categoryname;
		this.lev = level;
		this.shopID = shopID;
		this.name = name;
	}

	public String getSiteProductTypeID() {
		return siteProductTypeID;
	}

	public void setSiteProductTypeID(String siteProductTypeID) {
		this.siteProductTypeID = siteProductTypeID;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getLev() {
		return lev;
	}
	public void setLev(String lev) {
		this.lev = lev;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
