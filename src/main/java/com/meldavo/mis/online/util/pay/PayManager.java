/*
 * Holds one shared payment and the amount due for the current deal. It works out what was received
 * and the change from those two values, which are replaced on every setPay call.
 */
package com.meldavo.mis.online.util.pay;

import java.math.BigDecimal;

import com.meldavo.mis.online.util.NumberFormater;

/**
 * The payment taken for the current deal, for the receipt: money got and change.
 */
public class PayManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static PayManager instance = new PayManager();
	private PayBase mPay;
	private String mAmount = "0";

	private PayManager() {
	}

	public static PayManager getInstance() {
		return instance;
	}

	/** The payment made against the deal's amount due. */
	public void setPay(PayBase pay, String amount) {
		// Replaces any earlier payment; nothing keeps a history.
		mPay = pay;
		mAmount = amount;
	}

	public String getMoneyGot() {
		// With no payment or no money recorded, the amount due is taken as received, so the change
		// is "0.00".
		return mPay == null || mPay.getPayMoney() == null ? mAmount : mPay.getPayMoney();
	}

	public String getChange() {
		// Example: received "50" and due "32.5" give 17.5, formatted as "17.50". When less was
		// received the change is negative.
		return NumberFormater.currencyFormat(new BigDecimal(getMoneyGot()).subtract(new BigDecimal(mAmount)).toPlainString());
	}
}
