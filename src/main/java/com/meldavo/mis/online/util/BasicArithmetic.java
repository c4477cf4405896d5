/*
 * Compares two decimal strings by their numeric value.
 */
package com.meldavo.mis.online.util;

import java.math.BigDecimal;

public class BasicArithmetic {
	/** Compares two decimal strings by value: -1, 0 or 1. */
	public static int compare(String a, String b) {
		// BigDecimal.compareTo ignores scale, so "1.0" and "1.00" compare as 0; text that is not a
		// number throws NumberFormatException.
		return new BigDecimal(a).compareTo(new BigDecimal(b));
	}
}
