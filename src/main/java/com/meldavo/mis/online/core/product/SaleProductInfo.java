/*
 * Immutable name-and-count pair for a sales summary; the product is held by display name, not by
 * id.
 */
package com.meldavo.mis.online.core.product;

/**
 * How many of one product were sold in a period.
 */
public class SaleProductInfo {
	private String productName;
	private int count;

	public SaleProductInfo(String productName, int count) {
		this.productName = productName;
		this.count = count;
	}

	public String getProductName() {
		return productName;
	}

	public int getCount() {
		return count;
	}
}
