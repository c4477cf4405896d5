// Part of the printer stand-ins (the Bluetooth printer SDK here, and the built-in printer
// cn.calmero.jni.PrinterInterface): turns the ESC/POS bytes a printer gets into readable text.
// Text as printed (GBK), wrapped at 32 columns (a Chinese character or a double-width font takes 2),
// line feeds as new lines, commands as markers: [init], [left]/[center]/[right], [normal] or
// [wide tall bold ul], [QR:...], [barcode:...].
package com.android.print.sdk.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class EscPosText {
	private static final Charset GBK = Charset.forName("GBK");
	private static final int COLUMNS = 32;
	private String qrData = "";
	private boolean wide;
	private int col;

	/** The text for the next bytes the printer gets (state carries over between calls). */
	public String decode(byte[] b) {
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int i = 0;
		while (i < b.length) {
			int c = b[i] & 0xff;
			if (c != 0x1b && c != 0x1d && c != 0x0a) {
				text.write(c);
				i++;
				continue;
			}
			flush(sb, text);
			int k = i + 1 < b.length ? b[i + 1] & 0xff : -1;
			int n = i + 2 < b.length ? b[i + 2] & 0xff : 0;
			if (c == 0x0a) {
				newLine(sb, 1);
				i++;
			} else if (c == 0x1b && k == '@') {
				sb.append("[init]");
				wide = false;
				i += 2;
			} else if (c == 0x1b && k == 'd') {
				newLine(sb, n);
				i += 3;
			} else if (c == 0x1b && k == 'a') {
				sb.append(n == 1 ? "[center]" : n == 2 ? "[right]" : "[left]");
				i += 3;
			} else if (c == 0x1b && k == '!') {
				wide = (n & 0x20) != 0;
				String m = (wide ? " wide" : "") + ((n & 0x10) != 0 ? " tall" : "")
						+ ((n & 0x08) != 0 ? " bold" : "") + ((n & 0x80) != 0 ? " ul" : "");
				sb.append(m.isEmpty() ? "[normal]" : "[" + m.substring(1) + "]");
				i += 3;
			} else if (c == 0x1d && k == '(' && i + 6 < b.length) {
				int len = (b[i + 3] & 0xff) | (b[i + 4] & 0xff) << 8;
				int fn = b[i + 6];
				if (fn == 80) {
					qrData = new String(b, i + 8, Math.min(len - 3, b.length - i - 8), GBK);
				} else if (fn == 81) {
					sb.append("[QR:").append(qrData).append("]");
					newLine(sb, 1);
				}
				i += 5 + len;
			} else if (c == 0x1d && k == 'k') {
				int len = i + 3 < b.length ? b[i + 3] & 0xff : 0;
				sb.append("[barcode:").append(new String(b, i + 4, Math.min(len, b.length - i - 4), GBK)).append("]");
				newLine(sb, 1);
				i += 4 + len;
			} else if (c == 0x1d && (k == 'h' || k == 'w')) {
				i += 3;
			} else {
				sb.append(c == 0x1b ? "[ESC " : "[GS ").append(k).append(']');
				i += 2;
			}
		}
		flush(sb, text);
		return sb.toString();
	}

	private void newLine(StringBuilder sb, int n) {
		for (int j = 0; j < n; j++) {
			sb.append('\n');
		}
		col = 0;
	}

	private void flush(StringBuilder sb, ByteArrayOutputStream text) {
		String s = new String(text.toByteArray(), GBK);
		text.reset();
		for (int j = 0; j < s.length(); j++) {
			char ch = s.charAt(j);
			int w = (ch < 0x80 ? 1 : 2) * (wide ? 2 : 1);
			if (col + w > COLUMNS) {
				newLine(sb, 1);
			}
			sb.append(ch);
			col += w;
		}
	}
}
