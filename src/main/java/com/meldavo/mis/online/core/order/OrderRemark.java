/*
 * Holds an order's seat and remark, stored in the Orders row; a null column reads back as an empty
 * string.
 */
package com.meldavo.mis.online.core.order;

/**
 * Seat number and remark of an order, printed on the receipt.
 */
public class OrderRemark {
	private String sitIndex;
	private String remark;

	public OrderRemark(String sitIndex, String remark) {
		this.sitIndex = sitIndex;
		this.remark = remark;
	}

	public String getSitIndex() {
		return sitIndex;
	}

	public String getRemark() {
		return remark;
	}
}
