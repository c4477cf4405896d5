/*
 * Sends payment and reversal requests to the cashier app as intents through
 * startActivityForResult. The caller's onActivityResult tells the two answers apart by REQUEST_PAY
 * and REQUEST_REVERSE. Amounts are passed as text, so 32.50 is sent as "3250".
 */
package com.meldavo.mis.online.util.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the terminal's cashier app for a payment or a reversal. Amounts are in cents. The cashier
 * answers in the caller's onActivityResult with the extras "ex_action" ("pay" or "reverse"),
 * "result", "totalAmount", "actualAmount", "detailList" (pay) or "refNo", "reverse_status",
 * "transTime"... (reverse).
 */
public class SmartPosPayEx {
	/**
	 * Action names the cashier app listens for; with no app installed to handle them,
	 * startActivityForResult throws ActivityNotFoundException.
	 */
	public static final String ACTION_PAY = "com.calmero.cashier.PAY";
	public static final String ACTION_REVERSE = "com.calmero.cashier.REVERSE";
	/**
	 * Request codes that let onActivityResult tell which request an answer belongs to.
	 */
	public static final int REQUEST_PAY = 1;
	public static final int REQUEST_REVERSE = 2;

	/** Payment where the payer chooses the way to pay in the cashier app. */
	public static void startPay(Activity activity, String amount) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("transAmount", amount);
		// The caller's own package is sent so the cashier knows which app made the request.
		intent.putExtra("appPackage", activity.getPackageName());
		activity.startActivityForResult(intent, REQUEST_PAY);
	}

	/** Payment through the given acquirer and payment activity (e.g. "0000000011" cash). */
	public static void startAcquPay(Activity activity, String amount, String acquirerId, String paymentId,
			String appPackage, String orderNo, String remark) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("transAmount", amount);
		intent.putExtra("acquirerId", acquirerId);
		intent.putExtra("paymentId", paymentId);
		// Here the package is given by the caller instead of being read from the activity.
		intent.putExtra("appPackage", appPackage);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("remark", remark);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}

	/** Reversal of the payment txnId taken for bill orderNo. */
	public static void startReverse(Activity activity, String txnId, String appPackage, String orderNo) {
		Intent intent = new Intent(ACTION_REVERSE);
		// A reversal names the earlier payment by txnId and carries no amount.
		intent.putExtra("txnId", txnId);
		intent.putExtra("appPackage", appPackage);
		intent.putExtra("orderNo", orderNo);
		activity.startActivityForResult(intent, REQUEST_REVERSE);
	}
}
