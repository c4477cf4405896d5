/*
 * Plain holder filled through setters, with every field starting null. Grade id and status can be
 * set but not read back here, while the name, merchant name, merchant id and terminal id have
 * getters.
 */
package com.meldavo.mis.online.bean;

/**
 * The signed-in operator and the merchant/terminal identity sent to the server.
 */
public class UserBean {
	private String userName;
	private String gradeId;
	private String userStatus;
	private String merchName;
	private String merchId;
	private String terminalId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getMerchName() {
		return merchName;
	}

	public void setMerchName(String merchName) {
		this.merchName = merchName;
	}

	public String getMerchId() {
		return merchId;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
