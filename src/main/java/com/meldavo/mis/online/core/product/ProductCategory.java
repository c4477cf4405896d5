/*
 * Holds one ProductCategory row plus two screen-only values. check and position are never read or
 * written by ProductManager, so they start as false and 0 and live only in memory.
 */
package com.meldavo.mis.online.core.product;

/**
 * A catalogue category; check and position are the state of its tab on the sale screen.
 */
public class ProductCategory {
	/**
	 * Not written by saveProductCate; the database assigns the id on insert.
	 */
	private int productCategoryId;
	private String name;
	private String shortName;
	private int flag;
	private String globalName;
	private boolean check;
	private int position;

	public ProductCategory(int productCategoryId, String name, String shortName, int flag, String globalName) {
		this.productCategoryId = productCategoryId;
		this.name = name;
		this.shortName = shortName;
		this.flag = flag;
		this.globalName = globalName;
	}

	public int getProductCategoryId() {
		return productCategoryId;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public int getFlag() {
		return flag;
	}

	public String getGlobalName() {
		return globalName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
