/*
 * Holds one payment row with no setters, so a changed payment is a new object passed to
 * OrderManager.savePayment; the amounts stay text as stored.
 */
package com.meldavo.mis.online.core.order;

/**
 * A payment of an order: pay type (PayBase.PAYTYPE code), amount due and amount paid (yuan).
 */
public class OrdersToPaymentType {
	/**
	 * savePayment uses this as the only key of its update.
	 */
	private int orderID;
	private int paymentTypeID;
	private String amount;
	private String payAmount;

	public OrdersToPaymentType(int orderID, int paymentTypeID, String amount, String payAmount) {
		this.orderID = orderID;
		this.paymentTypeID = paymentTypeID;
		this.amount = amount;
		this.payAmount = payAmount;
	}

	public int getOrderID() {
		return orderID;
	}

	public int getPaymentTypeID() {
		return paymentTypeID;
	}

	public String getAmount() {
		return amount;
	}

	public String getPayAmount() {
		return payAmount;
	}
}
