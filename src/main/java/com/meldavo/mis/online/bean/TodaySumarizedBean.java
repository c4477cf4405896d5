/*
 * Holds one summary row as three strings fixed at construction: the pay type code, the count and
 * the amount. None of them is parsed here.
 */
package com.meldavo.mis.online.bean;

/**
 * Count and amount of one pay type; dealType is the PAYTYPE code as text.
 */
public class TodaySumarizedBean {
	private String dealType;
	private String num;
	private String amount;

	public TodaySumarizedBean(String dealType, String num, String amount) {
		this.dealType = dealType;
		this.num = num;
		this.amount = amount;
	}

	public String getDealType() {
		return dealType;
	}

	public String getNum() {
		return num;
	}

	public String getAmount() {
		return amount;
	}
}
