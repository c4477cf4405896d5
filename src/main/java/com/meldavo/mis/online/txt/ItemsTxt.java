/*
 * Writes the pay-type summary to a UTF-8 text file with CRLF line ends, replacing any earlier file
 * of that name. Set the store name and dates before calling RecordToItemsTxt, because the header
 * is written from whatever the fields hold at that moment. Each row is written as it is read, and
 * the count and amount are added up along the way for the closing total row.
 */
package com.meldavo.mis.online.txt;

import com.meldavo.mis.online.bean.TodaySumarizedBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.List;

/**
 * Writes a sales summary as a text file: store, period, a line per pay type (name, count, amount)
 * and the total.
 */
public class ItemsTxt {
	/** Pay type codes in the order of the names (order_deal_type_array). */
	private static final int[] TYPE_CODES = { 0, 1, 3, 4, 5, 6 };
	private String dir;
	private String fileName;
	/**
	 * Empty until set, so a header written without the setters has a blank store line and the
	 * period line " - ".
	 */
	private String storeName = "";
	private String fromDate = "";
	private String toDate = "";

	public ItemsTxt(String dir, String fileName) {
		this.dir = dir;
		this.fileName = fileName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void RecordToItemsTxt(List<TodaySumarizedBean> list, String[] dealType) throws IOException {
		File folder = new File(dir);
		// Creates any missing parent folders; the FileOutputStream below opens the file fresh, so
		// an older file of the same name is overwritten.
		folder.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName)), "UTF-8");
		try {
			w.write(storeName + "\r\n" + fromDate + " - " + toDate + "\r\n");
			int count = 0;
			BigDecimal amount = BigDecimal.ZERO;
			for (TodaySumarizedBean bean : list) {
				// A code missing from TYPE_CODES keeps its raw code as the name: "2" prints as
				// "2", while "3" matches index 2 and prints dealType[2].
				String name = bean.getDealType();
				for (int i = 0; i < TYPE_CODES.length; i++) {
					if (String.valueOf(TYPE_CODES[i]).equals(bean.getDealType())) {
						name = dealType[i];
					}
				}
				w.write(name + "\t" + bean.getNum() + "\t" + bean.getAmount() + "\r\n");
				// A non-numeric count or amount throws here; the finally block still closes the
				// writer, leaving the rows written so far in the file.
				count += Integer.parseInt(bean.getNum());
				amount = amount.add(new BigDecimal(bean.getAmount()));
			}
			w.write("合计\t" + count + "\t" + amount.setScale(2).toPlainString() + "\r\n");
		} finally {
			w.close();
		}
	}
}
