/*
 * Holds one order's bill number, time, amount and status as text, plus a numeric order id. The
 * constructor leaves that id at 0 until setOrderId is called.
 */
package com.meldavo.mis.online.bean;

import java.io.Serializable;

/**
 * One row of the order list; orderState is the order status id as text.
 */
public class OrderInforBean implements Serializable {
	/**
	 * Serializable, so a row can travel in an Intent extra or a Bundle. The version id is fixed
	 * here instead of being computed by Java.
	 */
	private static final long serialVersionUID = 1L;
	private String billNo;
	private String orderTime;
	private String orderAmount;
	private String orderState;
	private int orderId;

	public OrderInforBean(String billNo, String orderTime, String orderAmount, String orderState) {
		this.billNo = billNo;
		this.orderTime = orderTime;
		this.orderAmount = orderAmount;
		this.orderState = orderState;
	}

	public String getBillNO() {
		return billNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getOrderState() {
		return orderState;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
