/*
 * Prints two plain-text reports on a connected PrinterInstance: sales totals from a
 * StatisticsItem, and per-product sale counts. Both use the same layout: a heading, start and end
 * date rows, a dashed separator, body rows, another separator, and a run of setPrinter calls
 * ending with setPrinter(0). Row text comes from PrinterHelper.getPrintStringWithFormat, which
 * pairs a label with a value.
 */
package com.meldavo.mis.online.print.bluetooth;

import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.core.order.StatisticsItem;
import com.meldavo.mis.online.core.product.SaleProductInfo;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.Printer.PrinterHelper;

import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * Title: BluetoothStatistikPrinter
 * 
 */
public class BluetoothStatistikPrinter {

	/**
	 * Starts with mPrinter.init(), which printProductCount does not call. mPrinter must be
	 * non-null or the first call throws NullPointerException.
	 */
	public static void printStatistik(PrinterInstance mPrinter,StatisticsItem mStatisticsItem,String startTime,String endTime) {
		mPrinter.init();
		PrinterHelper mPrinterHelper = new PrinterHelper();
		mPrinter.setPrinter(13, 1);
		// The heading is the only text printed between setFont(1, 1, 1, 0) and the all-zero
		// setFont call, so only the heading uses the first settings.
		mPrinter.setFont(1, 1, 1, 0);
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common
				.getString(R.string.sales_statistics), 1, true));
		mPrinter.setFont(0, 0, 0, 0);

		mPrinter.setPrinter(1, 2);

		mPrinter.setPrinter(1, 1);
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_start_date), startTime, 3, false));
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_end_date), endTime, 3, false));

		mPrinter.setPrinter(1, 1);
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				mPrinterHelper.getNString("-", 32), 1, false));

		mPrinter.setPrinter(1, 1);
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_total_amount),
				mStatisticsItem.getTotalAmount(), 3, false));
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_cash_amount),
				mStatisticsItem.getCashAmount(), 3, false));
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_card_amount),
				mStatisticsItem.getCardAmount(), 3, false));
		// The count goes through String.valueOf so this row uses the same label-and-string form as
		// the date rows.
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				Common.getString(R.string.p_total_count),
				String.valueOf(mStatisticsItem.getCount()), 3, false));
		
		mPrinter.setPrinter(1, 1);
		mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
				mPrinterHelper.getNString("-", 32), 1, false));

		mPrinter.setPrinter(1, 1);
		mPrinter.setPrinter(1, 1);
		mPrinter.setPrinter(1, 1);
		mPrinter.setPrinter(1, 1);
		MyLog.d("-------打印结束");
		mPrinter.setPrinter(0);
	}

	/**
	 * 打印商品销量统计
	 */
	public static void printProductCount(PrinterInstance mPrinter,
			List<SaleProductInfo> saleProductList, String startTime,
			String endTime) {
		// A null list prints nothing at all, not even the heading, and sends no commands to the
		// printer.
		if (saleProductList != null) {
			PrinterHelper mPrinterHelper = new PrinterHelper();
			mPrinter.setPrinter(13, 1);
			mPrinter.setFont(1, 1, 1, 0);
			mPrinter.printText(mPrinterHelper
					.getPrintStringWithFormat(Common
							.getString(R.string.sales_statistics), 1,true));
			mPrinter.setFont(0, 0, 0, 0);

			mPrinter.setPrinter(1, 1);
			mPrinter.setPrinter(1, 1);
			mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common
							.getString(R.string.p_start_date), startTime, 3,
					false));
			mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common
							.getString(R.string.p_end_date), endTime, 3,
					false));

			mPrinter.setPrinter(1, 1);
			mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
					mPrinterHelper.getNString("-", 32), 1, false));

			mPrinter.setPrinter(1, 1);
			// An empty list still prints the heading, dates and both separators, with the
			// no-record line in between.
			if (saleProductList.size() == 0) {
				mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_no_record), 0,true));
				mPrinter.setPrinter(1, 1);
			}
			for (int i = 0; i < saleProductList.size(); i++) {
				// Prints one row per product in list order, with the count turned into text by
				// concatenation with an empty string.
				mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
						saleProductList.get(i).getProductName(), ""
								+ saleProductList.get(i).getCount(), 3, false));
			}
			mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(
					mPrinterHelper.getNString("-", 32), 1, false));
			mPrinter.setPrinter(1, 1);
			mPrinter.setPrinter(1, 1);
			mPrinter.setPrinter(1, 1);
			mPrinter.setPrinter(1, 1);
			MyLog.d("-------打印结束");
			mPrinter.setPrinter(0);
		}

	}
	
	
}
