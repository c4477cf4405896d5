/*
 * Manages at most one printer connection. connect closes any previous link, opens a
 * PrinterInstance that reports to the handler, and registers for ACL disconnects so that a dropped
 * link of that device calls close. close unregisters the receiver only while receiverOn is set,
 * then closes and drops the printer, so a second call does nothing more. chooseDevice asks to
 * switch Bluetooth on first when it is off, and otherwise opens the device list. The context must
 * be an Activity.
 */
package com.meldavo.mis.online.print.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.android.print.sdk.PrinterConstants;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.util.Utils;

import java.util.Properties;

/**
 * A Bluetooth printer connection. The printer is picked in BluetoothDeviceListActivity (or is the
 * last one used); the result comes back to the activity (MainActivity) under CONNECT_DEVICE, or
 * ENABLE_BT when Bluetooth had to be switched on first, and is handed to open(Intent). The handler
 * gets the SDK's connect codes (PrinterConstants.Connect); a lost link reports CLOSED.
 */
public class BluetoothOperation implements IPrinterOpertion {
	/** MainActivity.CONNECT_DEVICE and ENABLE_BT. */
	public static final int CONNECT_DEVICE = 200;
	/**
	 * Request code for the enable-Bluetooth prompt; the caller opens the device list after it
	 * returns.
	 */
	public static final int ENABLE_BT = 201;

	private final Context context;
	private final Handler handler;
	private PrinterInstance mPrinter;
	private BluetoothDevice device;
	/**
	 * True while disconnectReceiver is registered; it prevents a second unregisterReceiver call,
	 * which Android rejects with IllegalArgumentException.
	 */
	private boolean receiverOn;

	private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Only a disconnect of the connected device closes the link; disconnects of other
			// devices are ignored.
			if (device != null && d != null && device.getAddress().equals(d.getAddress())) {
				close();
			}
		}
	};

	public BluetoothOperation(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PrinterInstance getPrinter() {
		return mPrinter;
	}

	@Override
	public void close() {
		if (receiverOn) {
			receiverOn = false;
			context.unregisterReceiver(disconnectReceiver);
		}
		if (mPrinter != null) {
			mPrinter.closeConnection();
			mPrinter = null;
		}
	}

	@Override
	public void chooseDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter at all, the device list is opened anyway.
		if (adapter != null && !adapter.isEnabled()) {
			((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BT);
		} else {
			((Activity) context).startActivityForResult(new Intent(context, BluetoothDeviceListActivity.class),
					CONNECT_DEVICE);
		}
	}

	/** Connects to the printer used last, or reports NODEVICE when there is none. */
	@Override
	public void btAutoConn(Context context, Handler handler) {
		// Saved connection info; its "mac" entry names the device to reconnect to.
		Properties info = Utils.getBtConnInfo(context);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (info == null || adapter == null) {
			// Reported on the handler passed as a parameter, while connect always uses the handler
			// given to the constructor.
			handler.obtainMessage(PrinterConstants.Connect.NODEVICE).sendToTarget();
			return;
		}
		connect(adapter.getRemoteDevice(info.getProperty("mac")));
	}

	/** Bluetooth only. */
	@Override
	public void usbAutoConn(UsbManager usbManager) {
	}

	/** Connects to the printer picked in BluetoothDeviceListActivity. */
	@Override
	public void open(Intent data) {
		String address = data.getStringExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// getRemoteDevice throws IllegalArgumentException when the address is not a valid
		// Bluetooth address.
		connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
	}

	private void connect(BluetoothDevice d) {
		// Closing first releases any previous printer and receiver, so only one registration and
		// one printer exist at a time.
		close();
		device = d;
		mPrinter = new PrinterInstance(context, device, handler);
		mPrinter.openConnection();
		// Registered only after an open attempt, and paired with receiverOn so that close can undo
		// it exactly once.
		context.registerReceiver(disconnectReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		receiverOn = true;
	}

	public String getMac() {
		// device is not cleared by close, so these still name the last printer after
		// disconnecting.
		return device == null ? null : device.getAddress();
	}

	public String getDeviceName() {
		return device == null ? null : device.getName();
	}
}
