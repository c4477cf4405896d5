// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): the Bluetooth link to the printer,
// plus the static name/address of the connected printer the app reads and sets.
// There is no printer here: the link checks android.bluetooth (adapter on, device known) and then stands
// for the printer itself, decoding the ESC/POS bytes it gets into readable text appended to
// <files dir>/printer-<address>.txt: text as printed, line feeds as new lines, and commands as short
// markers ([init], [left]/[center]/[right], [normal] or [wide tall bold ul], [QR:...], [barcode:...]).
package com.android.print.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.android.print.sdk.PrinterConstants;
import com.android.print.sdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class BluetoothPort {
	private static String mDeviceAddress;
	private static String mDeviceName;

	private final Context context;
	private final BluetoothDevice device;
	private final Handler handler;
	private File out;
	private String qrData = "";

	public BluetoothPort(Context context, BluetoothDevice device, Handler handler) {
		this.context = context;
		this.device = device;
		this.handler = handler;
	}

	public static String getmDeviceAddress() {
		return mDeviceAddress;
	}

	public static void setmDeviceAddress(String address) {
		mDeviceAddress = address;
	}

	public static String getmDeviceName() {
		return mDeviceName;
	}

	public static void setmDeviceName(String name) {
		mDeviceName = name;
	}

	public synchronized void open() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		int result;
		if (device == null) {
			result = PrinterConstants.Connect.NODEVICE;
		} else if (adapter == null || !adapter.isEnabled()) {
			result = PrinterConstants.Connect.FAILED;
		} else {
			out = new File(context.getFilesDir(), "printer-" + device.getAddress() + ".txt");
			Utils.saveBtConnInfo(context, device.getAddress());
			result = PrinterConstants.Connect.SUCCESS;
		}
		if (handler != null) {
			handler.obtainMessage(result).sendToTarget();
		}
	}

	public synchronized void close() {
		if (out != null) {
			out = null;
			if (handler != null) {
				handler.obtainMessage(PrinterConstants.Connect.CLOSED).sendToTarget();
			}
		}
	}

	public synchronized boolean write(byte[] data) {
		if (out == null) {
			return false;
		}
		try (FileOutputStream f = new FileOutputStream(out, true)) {
			f.write(decode(data).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private String decode(byte[] b) {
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
			sb.append(new String(text.toByteArray(), Charset.forName("GBK")));
			text.reset();
			int k = i + 1 < b.length ? b[i + 1] & 0xff : -1;
			int n = i + 2 < b.length ? b[i + 2] & 0xff : 0;
			if (c == 0x0a) {
				sb.append('\n');
				i++;
			} else if (c == 0x1b && k == '@') {
				sb.append("[init]");
				i += 2;
			} else if (c == 0x1b && k == 'd') {
				for (int j = 0; j < n; j++) {
					sb.append('\n');
				}
				i += 3;
			} else if (c == 0x1b && k == 'a') {
				sb.append(n == 1 ? "[center]" : n == 2 ? "[right]" : "[left]");
				i += 3;
			} else if (c == 0x1b && k == '!') {
				String m = ((n & 0x20) != 0 ? " wide" : "") + ((n & 0x10) != 0 ? " tall" : "")
						+ ((n & 0x08) != 0 ? " bold" : "") + ((n & 0x80) != 0 ? " ul" : "");
				sb.append(m.isEmpty() ? "[normal]" : "[" + m.substring(1) + "]");
				i += 3;
			} else if (c == 0x1d && k == '(' && i + 6 < b.length) {
				int len = (b[i + 3] & 0xff) | (b[i + 4] & 0xff) << 8;
				int fn = b[i + 6];
				if (fn == 80) {
					qrData = new String(b, i + 8, Math.min(len - 3, b.length - i - 8), Charset.forName("GBK"));
				} else if (fn == 81) {
					sb.append("[QR:").append(qrData).append("]\n");
				}
				i += 5 + len;
			} else if (c == 0x1d && k == 'k') {
				int len = i + 3 < b.length ? b[i + 3] & 0xff : 0;
				sb.append("[barcode:").append(new String(b, i + 4, Math.min(len, b.length - i - 4), Charset.forName("GBK"))).append("]\n");
				i += 4 + len;
			} else if (c == 0x1d && (k == 'h' || k == 'w')) {
				i += 3;
			} else {
				sb.append(c == 0x1b ? "[ESC " : "[GS ").append(k).append(']');
				i += 2;
			}
		}
		sb.append(new String(text.toByteArray(), Charset.forName("GBK")));
		return sb.toString();
	}
}
