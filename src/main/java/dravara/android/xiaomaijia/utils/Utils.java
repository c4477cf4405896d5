package dravara.android.xiaomaijia.utils;

import android.content.Context;

import java.math.BigDecimal;

public class Utils {

	/**
	 * 大陆手机号：1开头的11位数字
	 */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 元转分，如12.5 → "1250"
	 */
	public static String getMoneyOfFen(double yuan) {
		return new BigDecimal(String.valueOf(yuan)).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
