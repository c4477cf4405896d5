/*
 * Holds the operator name kept in the OrderToAccount row of a saved order.
 */
package com.meldavo.mis.online.core.order;

/**
 * The operator who took an order.
 */
public class OrderToAccount {
	private String accountName;

	public OrderToAccount(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}
}
