/*
 * Immutable snapshot of one line for storage. Its values are taken from OrderContentData when it
 * is made, so later edits to the cart line do not change it.
 */
package com.meldavo.mis.online.core.order;

/**
 * One order line as stored: product, name, count, unit price and line amount (yuan).
 */
public class OrderContent {
	private int productId;
	private String name;
	private int count;
	private String price;
	private String amount;

	public OrderContent(int productId, String name, int count, String price, String amount) {
		this.productId = productId;
		this.name = name;
		this.count = count;
		this.price = price;
		this.amount = amount;
	}

	public int getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}
}
