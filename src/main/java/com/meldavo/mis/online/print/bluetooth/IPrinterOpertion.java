/*
 * Printer connection contract used by BluetoothConnect. chooseDevice and btAutoConn start a
 * connection reported through a Handler, getPrinter yields its PrinterInstance, and close ends it.
 */
package com.meldavo.mis.online.print.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {
	public PrinterInstance getPrinter();
	
	public void close();
	
	public void chooseDevice();
	
	public void btAutoConn(Context context,Handler handler);
	
	public void usbAutoConn(UsbManager usbManager);
	
	public void open(Intent data);
}
