/*
 * Holds one Orders row as OrderManager reads and writes it; it does no checks, so its status and
 * flag codes are whatever callers set.
 */
package com.meldavo.mis.online.core.order;

/**
 * One order row. createTime is "yyyyMMddHHmmss"; orderStatusID 0 = normal, 1 = undone, 11 = payment
 * failed; syncFlag 1 = uploaded.
 */
public class Orders {
	/**
	 * 0 until saveOrderData sets the new row id; removeOrderDataInDB treats 0 or less as not
	 * saved.
	 */
	private int orderID;
	/**
	 * Filled only after the insert, from createTime and the id's last four digits.
	 */
	private String billNo;
	private String createTime;
	private int orderStatusID;
	private int syncFlag;
	private String txnId;

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getOrderStatusID() {
		return orderStatusID;
	}

	public void setOrderStatusID(int orderStatusID) {
		this.orderStatusID = orderStatusID;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}
}
