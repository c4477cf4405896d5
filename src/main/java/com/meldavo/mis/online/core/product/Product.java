/*
 * Holds one Product row as ProductManager reads and saves it; saveProduct leaves productID to the
 * database, so the field matters only on read.
 */
package com.meldavo.mis.online.core.product;

/**
 * A catalogue product; price in yuan as text. flag 1 = in the current catalogue, 0 = replaced by
 * an update (kept for the orders that name it). Id 0 is a manually entered amount.
 */
public class Product {
	private int productID;
	private int productCategoryID;
	private String name;
	private String shortName;
	/**
	 * Kept as text; OrderManager's fallback for a missing product fills it with the stored line
	 * price.
	 */
	private String price;
	private String remark;
	/**
	 * updateDisableData sets it to 0 for every product, so old ids still resolve through
	 * getProductByProductId but drop out of the listings.
	 */
	private int flag;
	private String globalName;

	public Product(int productID, int productCategoryID, String name, String shortName, String price,
			String remark, int flag, String globalName) {
		this.productID = productID;
		this.productCategoryID = productCategoryID;
		this.name = name;
		this.shortName = shortName;
		this.price = price;
		this.remark = remark;
		this.flag = flag;
		this.globalName = globalName;
	}

	public int getProductID() {
		return productID;
	}

	public int getProductCategoryID() {
		return productCategoryID;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public int getFlag() {
		return flag;
	}

	public String getGlobalName() {
		return globalName;
	}
}
