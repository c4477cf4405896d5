/*
 * Holds the text of one order-detail line: name, attribute text, count (in productNo) and amount.
 * All values are strings fixed at construction, and only the attribute text can be changed
 * afterwards.
 */
package com.meldavo.mis.online.bean;

/**
 * One line of the order details; productNo carries the count.
 */
public class OrderContentBean {
	private String productName;
	private String attriName;
	private String productNo;
	private String amount;

	public OrderContentBean(String productName, String attriName, String productNo, String amount) {
		this.productName = productName;
		this.attriName = attriName;
		this.productNo = productNo;
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public String getAttriName() {
		return attriName;
	}

	public void setAttriName(String attriName) {
		this.attriName = attriName;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getAmount() {
		return amount;
	}
}
