// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): a barcode / QR code to print.
// Type 102 is a QR code (HallFoodPrinterOld); other types are sent as a 1D barcode (GS k).
package com.android.print.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Barcode {
	public static final byte QRCODE = 102;
	private final byte type;
	private final int param1, param2, param3;
	private final String content;

	public Barcode(byte type, int param1, int param2, int param3, String content) {
		this.type = type;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.content = content;
	}

	/** ESC/POS bytes: for a QR code, size (GS ( k 67), store (80) and print (81); else GS k m n data. */
	byte[] getBarcodeData() {
		byte[] d = (content == null ? "" : content).getBytes(Charset.forName("GBK"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (type == QRCODE) {
			out.write(new byte[] { 0x1d, 0x28, 0x6b, 3, 0, 49, 67, (byte) param3 }, 0, 8);
			int n = d.length + 3;
			out.write(new byte[] { 0x1d, 0x28, 0x6b, (byte) n, (byte) (n >> 8), 49, 80, 48 }, 0, 8);
			out.write(d, 0, d.length);
			out.write(new byte[] { 0x1d, 0x28, 0x6b, 3, 0, 49, 81, 48 }, 0, 8);
		} else {
			out.write(new byte[] { 0x1d, 0x68, (byte) param2, 0x1d, 0x77, (byte) param1, 0x1d, 0x6b, type, (byte) d.length }, 0, 10);
			out.write(d, 0, d.length);
		}
		return out.toByteArray();
	}
}
