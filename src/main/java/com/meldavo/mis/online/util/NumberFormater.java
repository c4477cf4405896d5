/*
 * Formats money to two decimals, rounding half up.
 */
package com.meldavo.mis.online.util;

import java.math.BigDecimal;

/**
 * Money as text with two decimals, e.g. 12.5 -> "12.50".
 */
public class NumberFormater {
	public static String currencyFormat(double money) {
		// BigDecimal.valueOf goes through the double's shortest text, so 0.1 stays 0.1 instead of
		// its long binary expansion.
		return currencyFormat(BigDecimal.valueOf(money));
	}

	public static String currencyFormat(String money) {
		// Spaces around the number are trimmed, so " 8 " gives "8.00"; null or non-numeric text
		// throws.
		return currencyFormat(new BigDecimal(money.trim()));
	}

	static String currencyFormat(BigDecimal money) {
		// Rounds half up, so 2.345 gives "2.35" and 2.344 gives "2.34".
		return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
