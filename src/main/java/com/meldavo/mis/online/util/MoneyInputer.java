/*
 * Stores an amount as text and formats it to two decimals when it is read.
 */
package com.meldavo.mis.online.util;

/**
 * Holds an amount and gives it back as money text, e.g. "8" -> "8.00".
 */
public class MoneyInputer {
	private String money = "0";

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		// Formats on every read, so text that is not a number throws only when it is read here.
		return NumberFormater.currencyFormat(money);
	}
}
