/*
 * Builds each slip as ESC/POS bytes in a Slip, with every line laid out through PrinterHelper, and
 * then sends it in one write through print. The day summary and the order slip share the same
 * steps: a title, dashed rules, rows from PrintPare columns, and label/value lines in mode 3.
 * Pay-type codes become display names through dealName and DEAL_CODES. One PrinterManager is
 * shared through getInstance.
 */
package com.meldavo.mis.online.util.Printer;

import android.content.Context;

import cn.calmero.jni.PrinterInterface;

import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderRemark;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.NumberFormater;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * Prints on the terminal's built-in printer (PrinterInterface), 32 columns laid out by
 * PrinterHelper. A print throws when the printer can't be opened (another print is running), so
 * callers retry.
 */
public class PrinterManager {
	/** Pay type codes in the order of order_deal_type_array. */
	private static final String DEAL_CODES = "013456";
	/**
	 * Created on the first call; getInstance is synchronized so two threads cannot create two
	 * instances.
	 */
	private static PrinterManager instance;
	private final PrinterHelper helper = new PrinterHelper();

	public static synchronized PrinterManager getInstance() {
		if (instance == null) {
			instance = new PrinterManager();
		}
		return instance;
	}

	/** The day's summary: one row per pay type (dealName from order_deal_type_array) and the totals. */
	public void printToadyStatistik(Context context, List<TodaySumarizedBean> list, String startTime,
			String endTime, String[] dealName) {
		Slip s = new Slip();
		s.title(context.getString(R.string.today_summarized));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.p_start_date), startTime, 3, false));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.p_end_date), endTime, 3, false));
		// 32 dashes fill one full line.
		s.line(helper.getNString("-", 32));
		s.line(row(context.getString(R.string.deal_type), context.getString(R.string.deal_num),
				context.getString(R.string.deal_amount)));
		int count = 0;
		double amount = 0;
		for (TodaySumarizedBean b : list) {
			// A non-numeric count or amount throws before anything is printed, because printing
			// happens only at the end.
			count += Integer.parseInt(b.getNum());
			// Summed as a double and then rounded half up to two decimals on the total row.
			amount += Double.parseDouble(b.getAmount());
			s.line(row(dealName(dealName, b.getDealType()), b.getNum(), b.getAmount()));
		}
		s.line(helper.getNString("-", 32));
		s.line(row(context.getString(R.string.total_tile), String.valueOf(count), NumberFormater.currencyFormat(amount)));
		print(context, s);
	}

	/** An order slip: items, amount, bill number, pay type, cashier, time and state (mode 0: normal). */
	public void printOrderDetails(Context context, OrderData orderData, int mode) {
		Slip s = new Slip();
		// Requires a signed-in user; with no UserBean set this throws.
		s.title(CloudPosApp.getInstance().getUserBean().getMerchName());
		OrderRemark remark = orderData.getOrderRemark();
		// A null remark or a blank field leaves that line out.
		if (remark != null && Common.checkValidString(remark.getSitIndex())) {
			s.line(context.getString(R.string.sit_index) + ": " + remark.getSitIndex());
		}
		if (remark != null && Common.checkValidString(remark.getRemark())) {
			s.line(context.getString(R.string.remark) + ": " + remark.getRemark());
		}
		s.line(helper.getNString("-", 32));
		List<PrinterHelper.PrintPare> head = new ArrayList<PrinterHelper.PrintPare>();
		for (int id : new int[] { R.string.p_name, R.string.p_count, R.string.p_price, R.string.p_amount }) {
			// Four 8-column headers fill the 32 columns.
			head.add(helper.new PrintPare(context.getString(id), 8));
		}
		s.line(helper.getPrintStringWithFormat(head, 1, false));
		for (OrderContentData line : orderData.getOrderContentList()) {
			StringBuilder name = new StringBuilder(line.getOrderContentName());
			List<String> subs = new ArrayList<String>();
			for (ProductSubAttribute a : line.getProductSubAttrList()) {
				subs.add(a.getName());
			}
			for (Onsale o : line.getOnsale()) {
				subs.add(o.getOnsaleName());
			}
			if (!subs.isEmpty()) {
				// The name goes on its own line with its options and promotions in brackets, for
				// example "Tea(Large/Off)".
				name.append('(').append(android.text.TextUtils.join("/", subs)).append(')');
			}
			s.line(name.toString());
			List<PrinterHelper.PrintPare> cols = new ArrayList<PrinterHelper.PrintPare>();
			// A blank first column keeps the numbers under the count, price and amount headers.
			cols.add(helper.new PrintPare(" ", 8));
			cols.add(helper.new PrintPare(String.valueOf(line.getCount()), 8));
			cols.add(helper.new PrintPare(NumberFormater.currencyFormat(line.getOnePrice()), 8));
			cols.add(helper.new PrintPare(NumberFormater.currencyFormat(line.getItemAmount()), 8));
			s.line(helper.getPrintStringWithFormat(cols, 1, false));
		}
		s.line(helper.getNString("-", 32));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.order_amount),
				NumberFormater.currencyFormat(orderData.getAmount()), 3, false));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.r_number) + ":",
				Common.getSerialNumberFromBillNo(orderData.getCurrentOrder().getBillNo()), 3, false));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.deal_type) + ":",
				dealName(context.getResources().getStringArray(R.array.order_deal_type_array),
						String.valueOf(orderData.getPayType())), 3, false));
		// Uses the account linked to the order when there is one, otherwise the signed-in user.
		String cashier = orderData.getmOrderToAccount() != null ? orderData.getmOrderToAccount().getAccountName()
				: CloudPosApp.getInstance().getUserBean().getUserName();
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.cashier) + ":", cashier, 3, false));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.order_time),
				Common.getUploadDateTimeString(orderData.getCurrentOrder().getCreateTime()), 3, false));
		s.line(helper.getPrintStringWithFormat(context.getString(R.string.order_deal_status),
				context.getString(orderData.getCurrentOrder().getOrderStatusID() == OrderData.OrderStatus.ORDER_NORMAL.toInt()
						? R.string.has_deal_ver
						: R.string.has_deal_undo), 3, false));
		print(context, s);
	}

	private String row(String type, String num, String amount) {
		List<PrinterHelper.PrintPare> cols = new ArrayList<PrinterHelper.PrintPare>();
		// 14 + 8 + 10 = 32 columns, one full line.
		cols.add(helper.new PrintPare(type, 14));
		cols.add(helper.new PrintPare(num, 8));
		cols.add(helper.new PrintPare(amount, 10));
		return helper.getPrintStringWithFormat(cols, 1, false);
	}

	private static String dealName(String[] names, String code) {
		// The length check stops multi-character codes from matching inside DEAL_CODES: "13" would
		// otherwise be found at index 1. "3" gives index 2, while "2" and "13" give -1.
		int i = code.length() == 1 ? DEAL_CODES.indexOf(code) : -1;
		// An unknown code, or a names array shorter than the index, prints an empty name.
		return i >= 0 && i < names.length ? names[i] : "";
	}

	private static void print(Context context, Slip s) {
		// ESC d 3 appends a three-line paper feed after the content, before the printer is opened.
		s.out.write(0x1b);
		s.out.write('d');
		s.out.write(3);
		if (PrinterInterface.open(context) < 0) {
			// Thrown before any bytes are sent, so the caller can retry the whole slip.
			throw new IllegalStateException("printer busy");
		}
		try {
			PrinterInterface.write(s.out.toByteArray());
		} finally {
			// Closed in finally, so the printer is released even when the write throws.
			PrinterInterface.close();
		}
	}

	/** ESC/POS bytes of one slip, starting with a reset. */
	private static class Slip {
		private static final Charset GBK = Charset.forName("GBK");
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Slip() {
			// ESC @ resets the printer, so settings from an earlier slip do not carry over.
			out.write(0x1b);
			out.write('@');
		}

		void line(String text) {
			// Encoded in GBK, the same charset PrinterHelper measures with, so padding and printed
			// width agree; null prints as "null".
			byte[] b = String.valueOf(text).getBytes(GBK);
			out.write(b, 0, b.length);
			out.write(0x0a);
		}

		/** Centred, double size, then back to normal and left. */
		void title(String text) {
			out.write(new byte[] { 0x1b, 'a', 1, 0x1b, '!', 0x38 }, 0, 6);
			line(text);
			// Restores normal size and left alignment so that later lines are not affected by the
			// title.
			out.write(new byte[] { 0x1b, '!', 0, 0x1b, 'a', 0 }, 0, 6);
		}
	}
}
