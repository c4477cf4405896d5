/*
 * Holds one deal in memory: the Orders row, its lines, payments, operator and remark.
 * OrderManager.saveOrderData writes it in one transaction, and getOrderDataById rebuilds it
 * through the package-private setters. The enum values and ORDER_FAILED are all written into the
 * same Orders.orderStatusID column.
 */
package com.meldavo.mis.online.core.order;

import com.meldavo.mis.online.util.NumberFormater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An order with its lines, payments, operator and remark: the deal being paid, or one read back
 * from the database.
 */
public class OrderData implements Cloneable {

	public enum OrderStatus {
		ORDER_NORMAL(0), ORDER_UNDO(1);

		private final int value;

		OrderStatus(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	/** Stored status of an order whose payment failed. */
	public static final int ORDER_FAILED = 11;

	/**
	 * Starts as a blank row with id 0; only saveOrderData gives it a real id, which
	 * removeOrderDataInDB checks.
	 */
	private Orders currentOrder = new Orders();
	private List<OrderContentData> orderContentList = new ArrayList<OrderContentData>();
	private List<OrdersToPaymentType> payList = new ArrayList<OrdersToPaymentType>();
	private OrderToAccount mOrderToAccount;
	private OrderRemark orderRemark;

	public Orders getCurrentOrder() {
		return currentOrder;
	}

	void setCurrentOrder(Orders currentOrder) {
		this.currentOrder = currentOrder;
	}

	public List<OrderContentData> getOrderContentList() {
		return orderContentList;
	}

	void setOrderContentList(List<OrderContentData> orderContentList) {
		this.orderContentList = orderContentList;
	}

	public List<OrdersToPaymentType> getPayList() {
		return payList;
	}

	void setPayList(List<OrdersToPaymentType> payList) {
		this.payList = payList;
	}

	public OrderToAccount getmOrderToAccount() {
		return mOrderToAccount;
	}

	public void setmOrderToAccount(OrderToAccount account) {
		this.mOrderToAccount = account;
	}

	public OrderRemark getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(OrderRemark orderRemark) {
		this.orderRemark = orderRemark;
	}

	/**
	 * Changes only the in-memory row; nothing reaches the database until OrderManager.saveOrder is
	 * called with it.
	 */
	public void setmOrderStatus(OrderStatus status) {
		currentOrder.setOrderStatusID(status.toInt());
	}

	/** Sum of the line amounts. */
	public String getAmount() {
		// BigDecimal keeps decimal sums exact, e.g. 0.10 + 0.20 gives 0.30; an empty line list
		// yields zero, and each item amount must be numeric text or the constructor throws.
		BigDecimal total = BigDecimal.ZERO;
		for (OrderContentData data : orderContentList) {
			total = total.add(new BigDecimal(data.getItemAmount()));
		}
		return NumberFormater.currencyFormat(total.toPlainString());
	}

	/** Pay type code of the first payment, -1 when none. */
	public int getPayType() {
		// Only the first payment counts, so a split payment reports its first type.
		return payList.isEmpty() ? -1 : payList.get(0).getPaymentTypeID();
	}

	/** Marks the stored order as failed (payment not made); an unsaved order is left alone. */
	public void removeOrderDataInDB() {
		if (currentOrder.getOrderID() > 0) {
			currentOrder.setOrderStatusID(ORDER_FAILED);
			OrderManager.saveOrder(currentOrder);
		}
	}

	@Override
	public OrderData clone() throws CloneNotSupportedException {
		// The copy gets new lists holding the same line and payment objects, while currentOrder,
		// account and remark stay shared, so setmOrderStatus on the copy also changes the
		// original.
		OrderData copy = (OrderData) super.clone();
		copy.orderContentList = new ArrayList<OrderContentData>(orderContentList);
		copy.payList = new ArrayList<OrdersToPaymentType>(payList);
		return copy;
	}
}
