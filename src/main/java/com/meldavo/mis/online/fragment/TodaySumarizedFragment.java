/*
 * Shows today's sales totals per deal type for the current terminal and lets the user print them
 * or save them to a text file. onCreateView works out the day's start and end times, loads the
 * detail list from StatisticsManager and sums its counts and amounts. The list, the times and the
 * dealType labels stay in fields, and the print and save handlers reuse them. Printing can go to a
 * hard printer, a Bluetooth printer or both, each on its own background thread. Saving writes
 * items.txt to USB storage when it is writable, otherwise to an external SD card.
 */
package com.meldavo.mis.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.adapter.TodaySumarizedAdapter;
import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.order.StatisticsManager;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.print.bluetooth.HallFoodPrinterOld;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.txt.ItemsTxt;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyToast;
import com.meldavo.mis.online.util.NumberFormater;
import com.meldavo.mis.online.util.Printer.PrinterManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

public class TodaySumarizedFragment extends AbstractFragment implements View.OnClickListener{

	private ListView listView;
	private TextView dateText;
	private TextView equipmentText;
	private TextView todayTotalNumText;
	private TextView todayTotalAmountText;
	private Button todalyTotalPrintBtn;
	private Button todalyTotalSaveBtn;
	private TodaySumarizedAdapter adapter;

	/**
	 * Replaced in onCreateView by the StatisticsManager result; the adapter, the totals and both
	 * the print and save paths read this same list.
	 */
	private List<TodaySumarizedBean> list = null;
	/**
	 * Labels from the order_deal_type_array resource, passed along with list to both printers and
	 * to the text writer.
	 */
	private String[] dealType;

	/**
	 * Both use the "yyyy-MM-dd HH:mm" pattern and bound the current day; they set the query range
	 * and are also handed to the hard printer.
	 */
	String startTime;
	String endTime;
	private String startDate = "";
	private String endDate = "";
	private String path;
	private String message = "";
	private String fileName;// 需要写入TXT文件的名称
	private String usb_path = MyConstants.USB_PATH;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.today_sumarized_layout, container,
				false);
		listView = (ListView)v. findViewById(R.id.todayListView);
		dateText = (TextView)v. findViewById(R.id.todaySumarizedDateText);
		equipmentText = (TextView) v.findViewById(R.id.todaySumarizedEquipemntText);
		String equipmentStr = mactivity.getResources().getString(R.string.equipment_ID,
				CloudPosApp.getInstance().getUserBean().getTerminalId());
		equipmentText.setText(equipmentStr);

		todayTotalNumText = (TextView)v.findViewById(R.id.todayTotalNumText);
		todayTotalAmountText = (TextView)v. findViewById(R.id.todayTotalAmountText);
		todalyTotalPrintBtn =(Button) v. findViewById(R.id.todalyTotalPrintBtn);
		todalyTotalPrintBtn.setOnClickListener(this);
		todalyTotalSaveBtn = (Button) v.findViewById(R.id.todalyTotalSaveBtn);
		todalyTotalSaveBtn.setOnClickListener(this);
		list = new ArrayList<TodaySumarizedBean>();
		dealType=mactivity.getResources().getStringArray(R.array.order_deal_type_array);
		startTime = Common.getCurrentDateStartTimeString("yyyy-MM-dd HH:mm", mactivity);
		endTime = Common.getCurrentDateEndTimeString("yyyy-MM-dd HH:mm", mactivity);
		// Splitting at the space keeps only the "yyyy-MM-dd" part of the start time.
		dateText.setText(mactivity.getResources().getString(R.string.start_date)+startTime.split(" ")[0]);
		list = StatisticsManager.getDetailsList(startTime, endTime);
		adapter = new TodaySumarizedAdapter(mactivity, list);
		listView.setAdapter(adapter);
		
		int num=0;
		double amount=0;
		// Each bean's num must parse as an int and its amount as a double, otherwise the parse
		// exception is thrown out of onCreateView. For example, beans with num "3" and "2" and
		// amount "10.5" and "4" give a total of 5 and 14.5.
		for(int i=0;i<list.size();i++){
			num+=Integer.parseInt(list.get(i).getNum());
			amount+=Double.parseDouble(list.get(i).getAmount());
		}
		todayTotalNumText.setText(""+num);
		todayTotalAmountText.setText(""+ NumberFormater.currencyFormat(amount));
		
		return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.todalyTotalPrintBtn:
			MySharedPreferencesEdit spu = MySharedPreferencesEdit
			.getInstancePublic(mactivity);
			// The two printer flags are checked independently, so when both are selected the
			// summary goes to both printers.
			final boolean hp_type = spu.isHardPrinterSelected();
			boolean bt_type = spu.isBluetoothPrinterSelected();

			if (hp_type) {
				// Printing runs off the UI thread; failures are only logged, so the user sees no
				// message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							PrinterManager.getInstance().printToadyStatistik(mactivity, list, startTime, endTime, dealType);
							} catch (Exception e) {
								e.printStackTrace();
							
                        }
					}
				}).start();
			}
			if (bt_type) {
				// The connection is looked up under the "btc" key in the app object store. A
				// missing entry, a null printer or a closed connection all show the same
				// not-connected toast.
				BluetoothConnect bluetoothConnect = (BluetoothConnect) CloudPosApp.getInstance().getObject(
						"btc");
				if (bluetoothConnect == null) {
					MyToast.showShort(mactivity, "蓝牙打印机未连接");
				} else {
					final PrinterInstance printer = bluetoothConnect.getmPrinter();
					if (printer != null && BluetoothConnect.isConnected()) {
						final HallFoodPrinterOld btcp = new HallFoodPrinterOld();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
								    btcp.printToadySumarizedMsg(printer, list, dealType);
								} catch (Exception e) {
                                    e.printStackTrace();
                                }
							}
						}).start();
						
					} else {
						MyToast.showShort(mactivity, "蓝牙打印机未连接");
					}
				}
			}
			break;
		case R.id.todalyTotalSaveBtn:
			// Saving failures with IOException are only logged, and no toast is shown for them.
			try {
				saveStatistics();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void saveStatistics() throws IOException {

		String startdate = startTime;
		String enddate = endTime;
		String external_path = MyConstants.SD_PATH;
		// Replaced below whenever a writable target exists; when none exists, the method only
		// shows the not-found toast.
		path = "/mnt/usb_storage/Koolmis/";

		StatisticsManager.getSaleProductInfo(startdate.trim(), enddate.trim());

		// USB storage is preferred, and the SD card is used only when usb_path fails the isCanWX
		// test.
		if (isCanWX(usb_path) || isCanWX(external_path)) {
			if (isCanWX(usb_path)) {
				path = "/mnt/usb_storage/Koolmis/";
				message = mactivity.getResources().getString(R.string.usb_message);
			} else if (isCanWX(external_path)) {
				path = "/mnt/external_sd/Koolmis/";
				message = mactivity.getResources().getString(R.string.sd_message);
			}
			fileName = "items.txt";
			// The store name and date range are set on the writer before RecordToItemsTxt writes
			// list with its dealType labels to items.txt in the chosen directory.
			ItemsTxt itemstxt = new ItemsTxt(path, fileName);
			itemstxt.setStoreName(CloudPosApp.getInstance().getUserBean().getMerchName());
			itemstxt.setFromDate(startdate);
			itemstxt.setToDate(enddate);
			itemstxt.RecordToItemsTxt(list,dealType);
			Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mactivity, mactivity.getResources().getString(R.string.external_sd_not_exit),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only if the path exists, canWrite() holds and canExecute() holds, which for a directory
	 * means it can be written and entered.
	 */
	private boolean isCanWX(String pathName) {
		return new File(pathName).exists() && new File(pathName).canWrite() && new File(pathName).canExecute();
	}
}
