// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): the Bluetooth link to the printer,
// plus the static name/address of the connected printer the app reads and sets.
// There is no printer here: the link checks android.bluetooth (adapter on, device known) and then stands
// for the printer itself, decoding the ESC/POS bytes it gets into readable text (util.EscPosText)
// appended to <files dir>/printer-<address>.txt.
package com.android.print.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.android.print.sdk.PrinterConstants;
import com.android.print.sdk.util.EscPosText;
import com.android.print.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothPort {
	private static String mDeviceAddress;
	private static String mDeviceName;

	private final Context context;
	private final BluetoothDevice device;
	private final Handler handler;
	private File out;
	private final EscPosText text = new EscPosText();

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
			f.write(text.decode(data).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
