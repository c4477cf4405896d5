/*
 * Carries one payment step to OrderManager.saveOrderProcess, which reads these package-private
 * fields directly and writes them as one OrderProcess row; from outside the package the setters
 * are the only way in.
 */
package com.meldavo.mis.online.core.order;

/**
 * One step of an order's payment as the cashier app reported it (mode 3 = paid there). orderID -1
 * means the order of the current deal.
 */
public class OrderProcess {
	/**
	 * The bank reply fields are kept as text exactly as given; nothing here checks or parses them.
	 */
	String ackNo;
	String acqbankId;
	String authorizationNo;
	String batchId;
	String clearingDate;
	String createTime;
	String issuerbankId;
	String price;
	String referenceNo;
	String traceNo;
	int addressID;
	/**
	 * Defaults to 0; only -1 is replaced by the current deal's order id when saved.
	 */
	int orderID;
	int orderProcessModeId;

	public void setAckNo(String ackNo) {
		this.ackNo = ackNo;
	}

	public void setAcqbankId(String acqbankId) {
		this.acqbankId = acqbankId;
	}

	public void setAuthorizationNo(String authorizationNo) {
		this.authorizationNo = authorizationNo;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setClearingDate(String clearingDate) {
		this.clearingDate = clearingDate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIssuerbankId(String issuerbankId) {
		this.issuerbankId = issuerbankId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public void setAddressID(int addressID) {
		this.addressID = addressID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setOrderProcessModeId(int orderProcessModeId) {
		this.orderProcessModeId = orderProcessModeId;
	}
}
