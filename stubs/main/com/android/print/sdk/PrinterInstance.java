// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): the printer the app prints on.
// Each call is turned into ESC/POS bytes and written to the BluetoothPort (which, in this stand-in,
// keeps them as readable text in the app's files dir: see BluetoothPort).
package com.android.print.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.android.print.sdk.bluetooth.BluetoothPort;

import java.nio.charset.Charset;

public class PrinterInstance {
	private final BluetoothPort port;

	public PrinterInstance(Context context, BluetoothDevice device, Handler handler) {
		port = new BluetoothPort(context, device, handler);
	}

	/** Connects; the handler gets PrinterConstants.Connect.SUCCESS / FAILED / NODEVICE. */
	public void openConnection() {
		port.open();
	}

	/** Disconnects; the handler gets PrinterConstants.Connect.CLOSED. */
	public void closeConnection() {
		port.close();
	}

	/** ESC @: clears the buffer and the modes. */
	public void init() {
		port.write(new byte[] { 0x1b, 0x40 });
	}

	/** 0: reset (ESC @). */
	public void setPrinter(int command) {
		if (command == 0) {
			init();
		}
	}

	/** 1: print the buffer and feed value lines (ESC d n); 13: align 0 left, 1 centre, 2 right (ESC a n). */
	public void setPrinter(int command, int value) {
		if (command == 1) {
			port.write(new byte[] { 0x1b, 0x64, (byte) value });
		} else if (command == 13) {
			port.write(new byte[] { 0x1b, 0x61, (byte) value });
		}
	}

	/** Each argument 0 or 1: double width, double height, bold, underline (ESC ! n). */
	public void setFont(int width, int height, int bold, int underline) {
		int n = (bold > 0 ? 0x08 : 0) | (height > 0 ? 0x10 : 0) | (width > 0 ? 0x20 : 0) | (underline > 0 ? 0x80 : 0);
		port.write(new byte[] { 0x1b, 0x21, (byte) n });
	}

	/** Puts GBK text into the buffer; it prints on the next line feed. */
	public void printText(String text) {
		if (text != null) {
			port.write(text.getBytes(Charset.forName("GBK")));
		}
	}

	public void printBarCode(Barcode barcode) {
		port.write(barcode.getBarcodeData());
	}
}
