// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): the connection result codes
// that the app's handlers switch on (BluetoothConnect: 101..104).
package com.android.print.sdk;

public class PrinterConstants {
	public static class Connect {
		public static final int SUCCESS = 101;
		public static final int FAILED = 102;
		public static final int CLOSED = 103;
		public static final int NODEVICE = 104;
	}
}
