/*
 * Pads receipt text to the printer's column count, measuring each string by its GBK byte length.
 * The overloads cover single lines, label and value pairs, and table rows made of PrintPare
 * columns, and all of them share align and getNString.
 */
package com.meldavo.mis.online.util.Printer;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Lays out text for a 32-column receipt printer (16 columns in double-size print, big = true). A
 * Chinese character takes two columns. Modes: 0 left, 1 centred, 2 right, 3 label left and value
 * right on one line. Centred, right and label/value lines are filled to the full width.
 */
public class PrinterHelper {
	private static final int COLUMNS = 32;
	/**
	 * One GBK byte per ASCII character and two per Chinese character, which matches the column
	 * widths the printer uses.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/** A column of a table row: its text and its width in columns. */
	public class PrintPare {
		private final String text;
		private final int width;

		public PrintPare(String text, int width) {
			this.text = text;
			this.width = width;
		}
	}

	/** s repeated n times. */
	public String getNString(String s, int n) {
		StringBuilder sb = new StringBuilder();
		// A zero or negative n gives an empty string.
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	public String getPrintStringWithFormat(String text, int mode, boolean big) {
		if (mode == 0) {
			return text;
		}
		return align(text, big ? COLUMNS / 2 : COLUMNS, mode);
	}

	public String getPrintStringWithFormat(String label, String value, int mode, boolean big) {
		if (mode != 3) {
			return getPrintStringWithFormat(label + value, mode, big);
		}
		// Example: label "Total" (5) and value "12.50" (5) leave 32 - 10 = 22 spaces. When the two
		// are wider than the line, one space is still kept and the line runs past the width.
		int gap = (big ? COLUMNS / 2 : COLUMNS) - width(label) - width(value);
		return label + getNString(" ", Math.max(gap, 1)) + value;
	}

	/** One row: each column's text aligned by mode within its width. */
	public String getPrintStringWithFormat(List<PrintPare> list, int mode, boolean big) {
		StringBuilder sb = new StringBuilder();
		for (PrintPare p : list) {
			// Text wider than its column is not cut, so it pushes every later column to the right.
			sb.append(align(p.text, p.width, mode));
		}
		return sb.toString();
	}

	private String align(String text, int width, int mode) {
		String s = text == null ? "" : text;
		// Over-wide text gets no padding at all.
		int space = Math.max(width - width(s), 0);
		// When centring, an odd leftover puts the extra space on the right: "abc" in 8 columns
		// gives 2 spaces left and 3 right. Any mode other than 1 or 2, mode 3 included, aligns
		// left.
		int left = mode == 1 ? space / 2 : mode == 2 ? space : 0;
		return getNString(" ", left) + s + getNString(" ", space - left);
	}

	private static int width(String s) {
		return s.getBytes(GBK).length;
	}
}
