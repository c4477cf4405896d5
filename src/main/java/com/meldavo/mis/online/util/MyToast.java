/*
 * Shows short toasts from text and long toasts from a string resource.
 */
package com.meldavo.mis.online.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
