/*
 * Manages one Bluetooth printer connection for the app and reports its state to listeners.
 * openConn, connectLastPrinter and chooseDevice each create a BluetoothOperation bound to
 * mHandler, and that operation later posts PrinterConstants.Connect messages to the handler. The
 * handler updates isConnected, mPrinter, the device address and name kept in BluetoothPort, the
 * Bluetooth-printer preference and the "btc" entry in CloudPosApp, then calls every listener.
 * Because isConnected and myOpertion are static, all instances share one connection state.
 */
package com.meldavo.mis.online.print.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.print.sdk.PrinterConstants;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.bluetooth.BluetoothPort;
import com.android.print.sdk.util.Utils;
import com.meldavo.mis.online.fragment.RightBarFragment;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import dravara.android.xiaomaijia.R;

/**
 * 用于启动蓝牙后返回相应的结果
 * 
 */
public class BluetoothConnect {

	private PrinterInstance mPrinter;
	private Context mContext;
	/**
	 * Shared by every instance; changed only by mHandler and setConnected.
	 */
	private static boolean isConnected;
	/**
	 * Replaced on each connection attempt; mHandler casts it to BluetoothOperation when reading
	 * the MAC and name.
	 */
	protected static IPrinterOpertion myOpertion;

	/**
	 * openConn only acts when this is 0; any other value makes it do nothing while disconnected.
	 */
	private int currIndex = 0;
	/**
	 * Kept so that repeated openConn calls do not stack a second dialog while one is showing;
	 * mHandler dismisses it on a successful connection.
	 */
	private AlertDialog alertDialog = null;
	// 定义一个监听器容器
	private List<BluetoothStateChangeListener> listeners = new ArrayList<BluetoothStateChangeListener>();
	// /该接口用来监听蓝牙的连接状态改变
	public interface BluetoothStateChangeListener {
		/**
		 * @param bluetoothState  连接状态           true--连接      false--没有连接    
		 * @param bluetoothAddress  连接的蓝牙的MAC地址
		 * @param bluetoothName     连接的蓝牙的名字
		 */
		public void onBluetoothStateChangeListener(boolean bluetoothState,String bluetoothAddress,String bluetoothName);
	}
	
	public BluetoothConnect(Context context) {
		mContext = context;
	}
	
	/**
	 * 添加一个蓝牙连接的监听器
	 * 
	 * @param listener 蓝牙连接的监听器对象
	 */
	public void addListener(BluetoothStateChangeListener listener) {
		// ArrayList allows duplicates, so a listener added twice is called twice per message and
		// needs two removals.
		listeners.add(listener);
	}

	/**
	 * 删除一个蓝牙连接的监听器
	 * 
	 * @param listener  蓝牙连接的监听器对象
	 */
	public void removeListener(BluetoothStateChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * 判断蓝牙是否开启
	 * 
	 */
	public boolean isBluetoothOpen() {
		// Also clears BluetoothPort's stored address and name whenever an adapter exists. Each
		// connect started from the dialogs therefore begins with them empty, and the success
		// handler fills them from the operation. Returns false when the device has no adapter.
		boolean isEnabled = false;
		// 获得本地蓝牙适配器
		android.bluetooth.BluetoothAdapter mBluetoothAdapter = android.bluetooth.BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			// 本地的蓝牙适配器可用
			if (mBluetoothAdapter.isEnabled()) {
				BluetoothPort.setmDeviceAddress(null);
				BluetoothPort.setmDeviceName(null);
				isEnabled = true;
			} else {
				BluetoothPort.setmDeviceAddress(null);
				BluetoothPort.setmDeviceName(null);
			}
		}
		return isEnabled;
	}
	/**
	 * 连接操作 （初始化 打印机操作属性） 跳转到  BluetoothOperation  该类主要功能 将手机的蓝牙列表显示出来；
	 */
	public void openConn() {
		// While connected, openConn acts as a toggle and closes the current operation instead.
		// isConnected stays true until mHandler receives Connect.CLOSED.
		if (!isConnected) {
			switch (currIndex) {
			case 0:
				MySharedPreferencesEdit myInstance = MySharedPreferencesEdit
						.getInstancePublic(mContext);
				Properties connInfo = Utils.getBtConnInfo(mContext);
				// Saved connection info from Utils.getBtConnInfo decides the dialog. With it, the
				// user may reconnect to the last printer or pick another; without it, only picking
				// is offered.
				if (connInfo != null) {
					if(alertDialog==null||(alertDialog!=null&&!alertDialog.isShowing())){
						alertDialog=new AlertDialog.Builder(mContext)
						.setTitle(R.string.str_message)
						.setMessage(R.string.str_connlast)
						.setPositiveButton(R.string.yesconn,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int arg1) {
										if (!isBluetoothOpen()) {
											MyToast.showLong(mContext,R.string.bt_error_open_bluetooth);
										} else {
											myOpertion = new BluetoothOperation(
													mContext, mHandler);
											myOpertion
													.btAutoConn(mContext, mHandler);
										}
									}
								})
						.setNegativeButton(R.string.str_resel,
								new DialogInterface.OnClickListener() {
				
									public void onClick(DialogInterface dialog,
											int which) {
										if (!isBluetoothOpen()) {
											MyToast.showLong(mContext,R.string.bt_error_open_bluetooth);
										} else {
										myOpertion = new BluetoothOperation(mContext,
												mHandler);
										myOpertion.chooseDevice();
								 }
							}
						}).show();}
				
				}else{
					if (alertDialog==null||(alertDialog!=null&&!alertDialog.isShowing())) {
						alertDialog= new AlertDialog.Builder(mContext)
					.setTitle(R.string.str_message)
					.setMessage(R.string.str_connect_prienter)
					.setNegativeButton(R.string.str_resel,
							new DialogInterface.OnClickListener() {
		
								public void onClick(DialogInterface dialog,
										int which) {
						if (!isBluetoothOpen()) {
							MyToast.showLong(mContext,R.string.bt_error_open_bluetooth);
							CloudPosApp.getInstance().removeObject("btc");
						} else {

							myOpertion = new BluetoothOperation(mContext,
									mHandler);
							myOpertion.chooseDevice();
					 }
				}
			}).show();}
			}
				
				break;

			default:
				break;
			}
		} else {
			myOpertion.close();
			myOpertion = null;
			mPrinter = null;
		}
	}

	public void openBluetooth() {
		new AlertDialog.Builder(mContext).setTitle(R.string.str_message)
				.setMessage(R.string.bt_error_open_bluetooth)
				.setPositiveButton(R.string.yesconn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The enable request goes through startActivity, so its outcome is not
						// reported back to this class.
						mContext.startActivity(new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE));
					}
				}).show();
	}

	public void closeBluetooth() {
		if (isConnected) {
			myOpertion.close();
			myOpertion = null;
			mPrinter = null;
		}
	}
	/**
	 *连接上次使用过的打印机
	 */
	public void connectLastPrinter() {
		// Unlike openConn, this connects without a dialog or a Bluetooth-enabled check; the result
		// still arrives through mHandler.
		myOpertion = new BluetoothOperation(
				mContext, mHandler);
		myOpertion
				.btAutoConn(mContext, mHandler);
	} 
	
	/**
	 * 蓝牙打印机连接的handler 
	 * 该handler主要实现蓝牙打印机的连接成功  连接失败       
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		/**
		 * 主要接收一些消息，并且根据相应消息类型来判断连接的状态，来显示对应的UI
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 连接成功
			case PrinterConstants.Connect.SUCCESS:
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				isConnected = true;
				mPrinter = myOpertion.getPrinter();
				// Setting this flag makes PrintCountrl route later jobs to Bluetooth. The "btc"
				// entry saved next is where PrintCountrl fetches this instance's printer.
				MySharedPreferencesEdit.getInstancePublic(mContext).setBluetoothPrinterSelected(true);
				Toast.makeText(mContext, R.string.conn_success, Toast.LENGTH_SHORT).show();
				CloudPosApp.getInstance().saveObject("btc", BluetoothConnect.this);
				// Address and name are filled from the operation only when empty, which they are
				// after isBluetoothOpen cleared them.
				if (BluetoothPort.getmDeviceAddress() == null
						|| BluetoothPort.getmDeviceAddress().isEmpty()) {
					BluetoothPort.setmDeviceAddress(((BluetoothOperation) myOpertion).getMac());
				}
				if (BluetoothPort.getmDeviceName() == null
						|| BluetoothPort.getmDeviceName().isEmpty()) {
					BluetoothPort.setmDeviceName(((BluetoothOperation) myOpertion)
							.getDeviceName());
				}
				RightBarFragment.refreashData();
				break;
			// 连接失败
			case PrinterConstants.Connect.FAILED:
				isConnected = false;
				// On failure the address and name both become the not-connected text, so listeners
				// display that text after their labels.
				BluetoothPort.setmDeviceAddress(mContext.getResources().getString(R.string.not_bluetooth_connect));
				BluetoothPort.setmDeviceName(mContext.getResources().getString(R.string.not_bluetooth_connect));
				RightBarFragment.refreashData();
				Toast.makeText(mContext, R.string.conn_failed, Toast.LENGTH_SHORT).show();
				break;
			// 连接断开
			case PrinterConstants.Connect.CLOSED:
				isConnected = false;
				CloudPosApp.getInstance().removeObject("btc");
				Toast.makeText(mContext, R.string.conn_closed, Toast.LENGTH_SHORT).show();
				break;
			// 无法连接
			case PrinterConstants.Connect.NODEVICE:
				isConnected = false;
				Toast.makeText(mContext, R.string.conn_no, Toast.LENGTH_SHORT).show();
				break;

			}
			//根据消息刷新蓝牙打印机UI
			//获取蓝牙的MAC地址
			String bt_mac=BluetoothPort.getmDeviceAddress();
			//获取蓝牙的名字
			String bt_name=BluetoothPort.getmDeviceName();
			//设置显示蓝牙MAC地址的字符串
			String conn_address=mContext.getResources().getString(R.string.str_address)+bt_mac;
			//设置显示蓝牙名字的字符串
			String conn_name=mContext.getResources().getString(R.string.str_name)+bt_name;
			// Every message reaches every listener with label-prefixed strings, including what
			// values not handled above. If the address was never set, Java concatenation gives the
			// address label followed by "null".
			for (BluetoothStateChangeListener bsc : listeners) {
				bsc.onBluetoothStateChangeListener(isConnected, conn_address, conn_name);
			}
		}
	};

	public static boolean isConnected() {
		return isConnected;
	}

	public static void setConnected(boolean isConnected) {
		BluetoothConnect.isConnected = isConnected;
	}

	public int getCurrIndex() {
		return currIndex;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	/**
	 * 打印机选择界面显示蓝牙
	 */
	public void chooseDevice() {
		myOpertion = new BluetoothOperation(
				mContext, mHandler);
		myOpertion
				.chooseDevice();
	}
	
	/**
	 * Needs myOpertion set by an earlier connect or chooseDevice call.
	 */
	public void open(Intent data) {
		myOpertion.open(data);
	}

	/**
	 * Leaves myOpertion and mPrinter in place, unlike closeBluetooth; state changes still come
	 * through mHandler.
	 */
	public void close() {
		if(myOpertion!=null){
			myOpertion.close();
		}
	}
	
	/**
	 * Null until a Connect.SUCCESS message, and null again after openConn or closeBluetooth closes
	 * the link; PrintCountrl checks for that null.
	 */
	public PrinterInstance getmPrinter() {
		return mPrinter;
	}
}
