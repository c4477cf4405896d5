/*
 * Holds a period's totals fixed at construction: the three amounts as text, like the stored
 * payment amounts, and count as an int.
 */
package com.meldavo.mis.online.core.order;

/**
 * Sales totals of a period: all, cash and card amounts and the number of orders.
 */
public class StatisticsItem {
	private String totalAmount;
	private String cashAmount;
	private String cardAmount;
	/**
	 * There is no setter, so a changed total needs a new item.
	 */
	private int count;

	public StatisticsItem(String totalAmount, String cashAmount, String cardAmount, int count) {
		this.totalAmount = totalAmount;
		this.cashAmount = cashAmount;
		this.cardAmount = cardAmount;
		this.count = count;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getCashAmount() {
		return cashAmount;
	}

	public String getCardAmount() {
		return cardAmount;
	}

	public int getCount() {
		return count;
	}
}
