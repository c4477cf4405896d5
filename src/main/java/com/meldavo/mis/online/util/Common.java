/*
 * Static helpers for dates, text checks and customer-display messages. Each display message is a
 * JSON table built with cell and table and then wrapped by frame. getResultToSend reads the shared
 * cart at the moment it is called, and sendDataToSocket packs that result and sends it. The
 * picture helpers shrink and encode images before they go to the display.
 */
package com.meldavo.mis.online.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.ShoppingCart;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dates, text checks and the messages for the customer display. A display message is
 * START_TAG + action + SPLITE_TAG + body + END_TAG, e.g.
 * "★koolmis_action_pay_success■{"templet":"TABLE_DEFAULT","type":3,"data":"SUCCESS"}▼■".
 */
public class Common {
	private static final String ORDER_TIME = "yyyyMMddHHmmss";
	private static final String SHOW_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String getString(int resId) {
		// Depends on the Application instance, so it fails before CloudPosApp.onCreate has run.
		return CloudPosApp.getInstance().getResources().getString(resId);
	}

	public static boolean checkValidString(String s) {
		// Whitespace-only text counts as invalid: "  " gives false, and null gives false without
		// throwing.
		return s != null && s.trim().length() > 0;
	}

	/** The number printed and encoded on the receipt: the digits of the bill number. */
	public static String getSerialNumberFromBillNo(String billNo) {
		// Drops every non-digit, so "AB-12-34" becomes "1234"; a null bill number throws.
		return billNo.replaceAll("\\D", "");
	}

	public static String getCurrentDateTimeString() {
		// A new formatter is built on every call, so no formatter object is shared between
		// threads.
		return new SimpleDateFormat(SHOW_TIME, Locale.getDefault()).format(Calendar.getInstance().getTime());
	}

	/** Today 00:00 in the pattern. */
	public static String getCurrentDateStartTimeString(String pattern, Context context) {
		return todayAt(pattern, 0, 0, 0);
	}

	/** Today 23:59:59 in the pattern. */
	public static String getCurrentDateEndTimeString(String pattern, Context context) {
		return todayAt(pattern, 23, 59, 59);
	}

	/**
	 * Only the hour, minute and second are set, so milliseconds keep their current value and
	 * appear only if the pattern asks for them.
	 */
	private static String todayAt(String pattern, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	/** An order time ("yyyyMMddHHmmss") as "yyyy-MM-dd HH:mm:ss"; other text is given back as it is. */
	public static String getUploadDateTimeString(String createTime) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(ORDER_TIME, Locale.getDefault());
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over, so such text is returned unchanged by the catch. A null createTime throws
			// from parse instead of being returned.
			in.setLenient(false);
			return new SimpleDateFormat(SHOW_TIME, Locale.getDefault()).format(in.parse(createTime));
		} catch (ParseException e) {
			return createTime;
		}
	}

	private static String frame(String action, String body) {
		return MyConstants.START_TAG + action + MyConstants.SPLITE_TAG + body + MyConstants.END_TAG;
	}

	private static JSONObject cell(Object text, String css) throws JSONException {
		// String.valueOf lets counts, amounts and StringBuilders be passed in directly, and each
		// one is stored as text.
		return new JSONObject().put(MyConstants.MODLE_ONE_TEXT, String.valueOf(text)).put(MyConstants.MODLE_ONE_CSS, css);
	}

	/** The cart as a table: a row per line (name with its options and promotions, count, amount) and the total. */
	public static String getResultToSend() {
		ShoppingCart cart = DealModel.getInstance().getShoppingCart();
		try {
			JSONArray th = new JSONArray().put(cell("商品", MyConstants.MODLE_ONE_BOLD))
					.put(cell("数量", MyConstants.MODLE_ONE_BOLD)).put(cell("金额", MyConstants.MODLE_ONE_BOLD));
			JSONArray body = new JSONArray();
			for (OrderContentData line : cart.getOrderContentList()) {
				// Options and promotions are appended with "/", so a line "Tea" with option
				// "Large" and promotion "Off" is shown as "Tea/Large/Off".
				StringBuilder name = new StringBuilder(line.getOrderContentName());
				for (ProductSubAttribute attr : line.getProductSubAttrList()) {
					name.append('/').append(attr.getName());
				}
				for (Onsale sale : line.getOnsale()) {
					name.append('/').append(sale.getOnsaleName());
				}
				body.put(new JSONArray().put(cell(name, MyConstants.MODLE_ONE_NORMAL))
						.put(cell(line.getCount(), MyConstants.MODLE_ONE_NORMAL))
						.put(cell(line.getItemAmount(), MyConstants.MODLE_ONE_NORMAL)));
			}
			JSONObject data = new JSONObject().put(MyConstants.MODLE_ONE_THEME, th).put(MyConstants.MODLE_ONE_BODY, body)
					.put(MyConstants.MODLE_ONE_SUMMARY, cell("合计: ￥" + cart.getTotalAmount(), MyConstants.MODLE_ONE_BOLD))
					.put(MyConstants.MODLE_ONE_POSITION, "bottom");
			return frame(MyConstants.KOOLMIS_ACTION_LSIT_ITEM, table(MyConstants.MODLE_ONE, MyConstants.ACTION_ITEM, data));
		} catch (JSONException e) {
			// Rethrown unchecked so that callers building display messages do not have to declare
			// JSONException.
			throw new IllegalStateException(e);
		}
	}

	private static String table(String templet, int type, Object data) throws JSONException {
		return new JSONObject().put(MyConstants.TEMPLENT, templet).put(MyConstants.MODLE_ONE_TYPE, type)
				.put(MyConstants.MODLE_ONE_DATA, data).toString();
	}

	/** The outcome of a payment: flag "SUCCESS" or "FAILURE". */
	public static String getPayResult(String flag) {
		// Any flag other than exactly the success flag, including null, produces the failure
		// message.
		boolean success = MyConstants.PAY_RESULT_SUCCESS_FLAG.equals(flag);
		try {
			return frame(success ? MyConstants.KOOLMIS_ACTION_PAY_SUCCESS : MyConstants.KOOLMIS_ACTION_PAY_FAILED,
					table(MyConstants.MODLE_ONE, success ? MyConstants.ACTION_SUCCESS : MyConstants.ACTION_FAILURE, flag));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A picture to store on the display: its name, SPLITE_RESULT, its data (Base64). */
	public static String getDataFormat(String data, String name) {
		// The body is plain text joined by SPLITE_RESULT rather than the JSON table the other
		// messages use.
		return frame(MyConstants.KOOLMIS_ACTION_SEND_PIC, name + MyConstants.SPLITE_RESULT + data);
	}

	/** Tells the display to delete the picture stored under url. */
	public static String sendDeletePicResult(String url) {
		try {
			return frame(MyConstants.KOOLMIS_ACTION_DELETE_PIC, table(MyConstants.MODLE_DELETE_PIC, MyConstants.ACTION_ITEM, url));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the cart to the display. */
	public static void sendDataToSocket() {
		Packet packet = new Packet();
		// The message is built at send time, so it shows the cart as it is at this moment.
		packet.pack(getResultToSend());
		ConnectService.sendData(packet);
	}

	/** The picture made small enough for the display: at most 800 x 480, JPEG under 100 KB. */
	public static Bitmap comp(Bitmap image) {
		// Shrinks only, never enlarges. Example: for 1600 x 1200, 800/1600 = 0.5 and 480/1200 =
		// 0.4, so the scale is 0.4 and the result is 640 x 480. The Math.max(1, ...) keeps each
		// side at least one pixel.
		float scale = Math.min(1f, Math.min(800f / Math.max(image.getWidth(), image.getHeight()),
				480f / Math.min(image.getWidth(), image.getHeight())));
		Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 90 and stops at 10, so at most nine passes are made. A picture
		// still over 100 KB at quality 10 is kept as it is.
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		// The JPEG bytes are decoded back into a Bitmap, so the compression loss is part of the
		// picture returned.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The picture as JPEG bytes in Base64 text. */
	public static String Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP gives one unbroken line, with no line breaks inside the framed message.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
