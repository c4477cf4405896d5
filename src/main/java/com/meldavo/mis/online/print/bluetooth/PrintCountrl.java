/*
 * Dispatches a print job to the printers chosen in preferences. The hardware callback runs when
 * its flag is set; then the Bluetooth callback runs when its flag is set and a connected printer
 * exists, so both may run for one call.
 */
package com.meldavo.mis.online.print.bluetooth;

import android.content.Context;

import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.MyToast;

public class PrintCountrl {

	private Context mContext;

	public PrintCountrl(Context mContext) {
		this.mContext = mContext;
	}

	public void print(PrintType pt) {
               //打印机选择确定
     
		MySharedPreferencesEdit mspe = MySharedPreferencesEdit.getInstancePublic(mContext);
		// 硬件打印机
		boolean hp_type = mspe.isHardPrinterSelected();
		// 蓝牙打印机
		boolean bt_type = mspe.isBluetoothPrinterSelected();

		if (hp_type) {
			// 硬件打印
			pt.onHardWarePrint();
		}

		if (bt_type) {
			// 蓝牙打印
			BluetoothConnect c = (BluetoothConnect) CloudPosApp.getInstance().getObject("btc");
			PrinterInstance bPrinter = c.getmPrinter();
			if (bPrinter == null) {
				MyToast.showShort(mContext, "蓝牙打印机未连接");
				return;
			}
			pt.onBluetoothPrint();
		}
	}

	public interface PrintType {
		void onBluetoothPrint();

		void onHardWarePrint();
	}

}
