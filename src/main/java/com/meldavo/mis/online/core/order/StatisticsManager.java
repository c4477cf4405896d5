/*
 * Builds sales figures for a period by joining order child rows to Orders with status 0 and a
 * createTime between two 14-digit bounds. bound turns the caller's date-times into those bounds,
 * padding the start with 0 and the end with 9. Because createTime is text, the between test
 * compares the digit strings character by character. getDetailsList adds payment amounts per pay
 * type in BigDecimal, while getSaleProductInfo lets SQLite sum counts per product.
 */
package com.meldavo.mis.online.core.order;

import android.database.Cursor;

import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.core.ManagerBase;
import com.meldavo.mis.online.core.product.SaleProductInfo;
import com.meldavo.mis.online.util.NumberFormater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales of a period, counting normal orders only (not undone, not failed). Start and end are
 * date-times in year-month-day-hour-minute order, e.g. "2014-05-01 00:00" to "2014-05-01 23:59";
 * the end minute is included.
 */
public class StatisticsManager extends ManagerBase {

	/** Number of orders and amount per pay type, ordered by pay type code. */
	public static List<TodaySumarizedBean> getDetailsList(String start, String end) {
		// LinkedHashMap keeps keys in the pay-type order the query sorts by, so the result follows
		// it. Each payment row counts once: rows (1, "10.00"), (1, "5.50"), (2, "3") give type 1
		// count 2 amount 15.50 and type 2 count 1 amount 3.
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		Map<Integer, BigDecimal> amounts = new LinkedHashMap<Integer, BigDecimal>();
		Cursor c = msqlitedb.rawQuery("select p.paymentTypeID, p.amount from OrdersToPaymentType p"
				+ " join Orders o on o.orderID = p.orderID where o.orderStatusID = 0 and o.createTime between ? and ?"
				+ " order by p.paymentTypeID", new String[] { bound(start, '0'), bound(end, '9') });
		while (c.moveToNext()) {
			int type = c.getInt(0);
			Integer count = counts.get(type);
			counts.put(type, count == null ? 1 : count + 1);
			BigDecimal amount = amounts.get(type);
			amounts.put(type, new BigDecimal(c.getString(1)).add(amount == null ? BigDecimal.ZERO : amount));
		}
		c.close();
		List<TodaySumarizedBean> list = new ArrayList<TodaySumarizedBean>();
		for (Integer type : counts.keySet()) {
			list.add(new TodaySumarizedBean(String.valueOf(type), String.valueOf(counts.get(type)),
					NumberFormater.currencyFormat(amounts.get(type).toPlainString())));
		}
		return list;
	}

	/** Number sold per product. */
	public static List<SaleProductInfo> getSaleProductInfo(String start, String end) {
		List<SaleProductInfo> list = new ArrayList<SaleProductInfo>();
		// Grouping by both productID and name keeps manual amounts, which share id 0, apart by
		// their line name.
		Cursor c = msqlitedb.rawQuery("select c.name, sum(c.count) from OrderContent c join Orders o on o.orderID = c.orderID"
				+ " where o.orderStatusID = 0 and o.createTime between ? and ? group by c.productID, c.name order by c.name",
				new String[] { bound(start, '0'), bound(end, '9') });
		while (c.moveToNext()) {
			list.add(new SaleProductInfo(c.getString(0), c.getInt(1)));
		}
		c.close();
		return list;
	}

	/** The digits of a date-time as a 14-digit order time, padded with pad: "2014-05-01 23:59" -> "20140501235999". */
	private static String bound(String time, char pad) {
		// Every non-digit is dropped first; a minute-precision value leaves 12 digits and gets two
		// pad characters, so an end at 23:59 ends in 235999, above any stored second of that
		// minute.
		StringBuilder digits = new StringBuilder(time.replaceAll("\\D", ""));
		while (digits.length() < 14) {
			digits.append(pad);
		}
		return digits.toString();
	}
}
