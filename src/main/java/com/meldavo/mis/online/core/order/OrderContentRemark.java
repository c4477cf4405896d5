/*
 * Holds one order line's text, stored in the OrderContent remark column by OrderManager.
 */
package com.meldavo.mis.online.core.order;

/**
 * Text given to an order line, e.g. what a manually entered amount is for.
 */
public class OrderContentRemark {
	private String remark;

	public OrderContentRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}
}
