/*
 * Plain holder for a merchant id, terminal number and order list. Only the list can be read back
 * here, the ids are set-only, and the list is kept by reference.
 */
package com.meldavo.mis.online.bean;

import com.meldavo.mis.online.core.order.Orders;

import java.util.List;

/**
 * Orders to upload for one merchant terminal.
 */
public class NotSyncOrdersBean {
	private String merId;
	private String terminalNo;
	private List<Orders> list;

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public List<Orders> getList() {
		return list;
	}

	public void setList(List<Orders> list) {
		this.list = list;
	}
}
