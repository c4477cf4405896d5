/*
 * Runs the main sale screen: it starts the socket service, hosts MainFragment and a drawer, opens
 * a Bluetooth printer connection, and handles the results of the screens it starts. Request codes
 * CONNECT_DEVICE and ENABLE_BT finish printer setup, and AUTH_CENTER stores the logged-in user and
 * rebuilds the views; any other result is read as a payment answer. A successful payment saves one
 * OrderProcess per detail item, sends a SUCCESS packet through ConnectService and opens
 * BillingActivity, while failures send a FAIL packet and clear the order through the DealModel
 * singleton. Drawer methods need initViews to have set mDrawerLayout first.
 */
package com.meldavo.mis.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrevan.scanqrcode.qrcodereaderview.QRCodeReaderView;
import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.bean.UserBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.OrderProcess;
import com.meldavo.mis.online.fragment.MainFragment;
import com.meldavo.mis.online.fragment.OrderRemarkFragment;
import com.meldavo.mis.online.network.updateDir.UpdateDirManager;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dravara.android.xiaomaijia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several of the listener callbacks below are left empty; only long clicks and the drawer
 * reference set in initViews are used.
 */
public class MainActivity extends BaseMainActivity implements View.OnLongClickListener, DrawerLayout.DrawerListener, QRCodeReaderView.OnQRCodeReadListener {
	private DrawerLayout mDrawerLayout = null;

	Intent serviceIntent = null;

	private RelativeLayout layout = null;

	/**
	 * Kept across initViews calls, so a second call reuses the same fragment instance instead of
	 * creating a new one.
	 */
	private Fragment currentFragment = null;
	private BluetoothConnect bluetoothConnect;
	/**
	 * These three request codes are handled and then returned from in onActivityResult; every
	 * other request code falls through to payment handling.
	 */
	public static final int CONNECT_DEVICE = 200;
	public static final int ENABLE_BT = 201;
	public static final int AUTH_CENTER = 202;
	
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first back
	 * press always shows the toast.
	 */
	long keyTouchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		// The same intent is kept so onDestroy can stop the service it started here.
		serviceIntent = new Intent(this,ConnectService.class);
		startService(serviceIntent); // 开启socket服务
		
		FrameLayout parentLayout = (FrameLayout) findViewById(R.id.twoBarcodeLayout);
		final QRCodeReaderView  mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		mydecoderview.setOnQRCodeReadListener(this);
		mydecoderview.getCameraManager().startPreview();
		// The QR reader shows its preview for only 600 ms; then the preview stops and the view is
		// removed from its parent, so it no longer takes part in the layout.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mydecoderview.getCameraManager().stopPreview();
				parentLayout.removeView(mydecoderview);
			}
		}, 600);
		
		UpdateDirManager.updateTotalDir(UpdateDirManager.getResultString());
		
		
		// The check runs after the service and QR setup above, so those steps run even when the
		// activity finishes right away.
		if (isKill) {
			this.finish();
		}
		
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (currentFragment == null) {
			currentFragment = new MainFragment();
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.main_container, currentFragment);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(this);

		DealModel.getInstance().SetContext(this);

		layout = (RelativeLayout) findViewById(R.id.right_bar_fragment);
		
		MySharedPreferencesEdit spu = MySharedPreferencesEdit.getInstancePublic(this);
		// Each call builds a new BluetoothConnect and replaces the field, including when
		// AUTH_CENTER calls initViews again.
		bluetoothConnect = new BluetoothConnect(this);
		
		// The connection opens 300 ms later, only when a Bluetooth printer is set in the shared
		// preferences.
		if(spu.isBluetoothPrinterSelected()){
			 new Handler().postDelayed(new Runnable(){
				 
		            public void run() {
		            	bluetoothConnect.openConn();               
		            }
		        }, 300);
		}
		

	}
	

	public Fragment getCurrentFragment() {
		return currentFragment;
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup order: the fragment is removed, the DealModel data is cleared and the socket
		// data sent, and only then is the service started in onCreate stopped.
		isKill = false;
		Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		
		currentFragment = null;
		mDrawerLayout = null;
		DealModel.getInstance().removeAll();
		Common.sendDataToSocket();
		DealModel.getInstance().onDestory();
		
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
		if (bluetoothConnect != null) {
			bluetoothConnect.closeBluetooth();
			// Removes the connection stored under "btc" before BillingActivity was started, the
			// same key used in onActivityResult.
			CloudPosApp.getInstance().removeObject("btc");
		}
		super.onDestroy();

	}

	/**
	 * Closes every open drawer, left and right.
	 */
	public void hideDialog() {
		mDrawerLayout.closeDrawers();
	}

	@SuppressLint("RtlHardcoded")
	protected void user_account_setup() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.salelisttotalmoney:
		case R.id.hangup_order_btn:
			// Both the total-money view and the hang-up button open the same remark dialog.
			OrderRemarkFragment.newInstance(-1).show(getFragmentManager(), "dialog");

			break;
		default:
			break;
		}

		// Returns false for every view, so the long press is never reported as consumed.
		return false;
	}

	@Override
	public void onDrawerClosed(View arg0) {

	}

	@Override
	public void onDrawerOpened(View arg0) {

	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {

	}

	@Override
	public void onDrawerStateChanged(int arg0) {

	}
	
	public BluetoothConnect getBluetoothConnect () {
		return bluetoothConnect;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("SaleActivity---OnActivityResult");
		switch (requestCode) {
		
		case CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// The device is opened on a new thread only when getCurrIndex() returns 0; other
				// results here are ignored.
				if (bluetoothConnect.getCurrIndex() == 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							bluetoothConnect.open(data);
						}
					}).start();
				}
			}
			break;
		case ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				bluetoothConnect.chooseDevice();
			} else {
				Toast.makeText(this, R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case AUTH_CENTER:
			// A login result carries the user fields as extras; they become the app's UserBean and
			// initViews runs again with it. A missing result finishes the activity.
			if (data != null) {
				Bundle bundle = data.getExtras();
				UserBean userBean = new UserBean();
				 userBean.setMerchName(bundle.getString("merchName"));
				 userBean.setMerchId(bundle.getString("merchId"));
				 userBean.setTerminalId(bundle.getString("terminalId"));
				 userBean.setUserName(bundle.getString("userName"));
				 userBean.setGradeId(bundle.getString("gradeId"));
				 myApp.setUserBean(userBean);
				 this.initViews();
			} else {
				Toast.makeText(this, R.string.login_error_toast, Toast.LENGTH_LONG).show();
				this.finish();
			}
			break;
		}

		// Payment handling below applies only to request codes other than these three.
		if (requestCode == CONNECT_DEVICE || requestCode == ENABLE_BT || requestCode == AUTH_CENTER) {
			return;
		}
		// The cashier app's answer: a result without data reports FAILURE and sets order status 11.
		if (data == null) {
			Toast.makeText(this, "支付失败 !", Toast.LENGTH_LONG).show();
			// Repeats the steps of deleteUnusefulData: the FAIL packet is sent and the order data
			// cleared on a background thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Packet packet = new Packet();
					packet.pack(Common.getPayResult(MyConstants.PAY_RESULT_FAIL_FLAG));
					ConnectService.sendData(packet);
					MyLog.i("--------------6556");
					// 当交易失败时，更改这笔订单的orderProcessStatus和orderStatus的值为11
					DealModel.getInstance().setOrderProcessStatus(DealModel.ORDER_EDIT);
					DealModel.getInstance().getOrderData().removeOrderDataInDB();
				}
			}).start();
		}else {
			// Set again for each detail item; when an item has neither an account number nor an
			// Alipay account, the value from the previous item is kept.
			boolean payTypeTag = false;//true:银联，false：支付宝
			String allDetailStr = "------------支付详情------------\n";
            Bundle bundle = data.getExtras();
            String action = bundle.getString("ex_action");
            if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("pay")){
                String result = bundle.getString("result");
                MyLog.i("--------------"+result);
                String totalAmount = bundle.getString("totalAmount");
                String actualAmount = bundle.getString("actualAmount");
                
                // Amounts arrive as strings of minor units; for example "1234" becomes "12.34".
                totalAmount = formatAmountStr(totalAmount);
                actualAmount = formatAmountStr(actualAmount);
                
                String detailStr = bundle.getString("detailList");
                JSONArray detailArray = null;
                try {
					// A detail list that does not parse is treated as a failed payment, and the
					// method returns before any OrderProcess is saved.
					detailArray = new JSONArray(detailStr);
					MyLog.e("detailList:\n"+detailArray);
				} catch (Exception e) {
					e.printStackTrace();
					deleteUnusefulData();
					return;
				}
					
				for(int i = 0;i < detailArray.length();i++){
					try{
						JSONObject detailObject = detailArray.getJSONObject(i);
						String accountNo = "";//银行卡号
						String alipayAccount = "";
						
						try {
							// getString throws JSONException when the key is missing, so an absent
							// key leaves the field as an empty string.
							accountNo = detailObject.getString("accountNo");
						} catch (JSONException e) {
							accountNo = "";
						}
						
						try {
							alipayAccount = detailObject.getString("alipayAccount");
						} catch (JSONException e) {
							alipayAccount = "";
						}
						
						//都有值的话为现在的支付宝支付，先判断当前要传银联还是支付宝
						if(!alipayAccount.equals("")){
							payTypeTag = false;
						}else if(!accountNo.equals("") && alipayAccount.equals("")){
							payTypeTag = true;
						}
						
						// A text line is added only for items with an account number; payTypeTag
						// picks the card format or the Alipay format.
						if(!accountNo.equals("")){ //只有银联才有accountNo
							if(payTypeTag){
								allDetailStr += "第"+(i+1)+"笔：支付金额："+formatAmountStr(detailObject.optString("transAmount"))+"元，参考号："+detailObject.optString("refNo")
									+"，支付时间："+detailObject.optString("transTime")
									+"，银行卡号："+detailObject.getString("accountNo")+"，发卡行："+detailObject.optString("issuerName")
									+"，支付类型："+detailObject.optString("transType")
									+"，支付状态："+detailObject.optString("orderStateDesc")
									+", txnId: "+detailObject.optString("txnId")+"\n";
							}else{
								allDetailStr += "第"+(i+1)+"笔：支付金额："+formatAmountStr(detailObject.optString("transAmount"))+"元，参考号："+detailObject.optString("refNo")
										+"，支付时间："+detailObject.optString("transTime")
										+"，支付宝账户："+detailObject.optString("alipayAccount")+"，PID："+detailObject.optString("alipayPID")
										+"，交易号："+detailObject.optString("alipayTransactionID")+"，NO："+detailObject.optString("orderID")
										+"，支付类型："+detailObject.optString("transType")
										+"，支付状态："+detailObject.optString("orderStateDesc")+"\n";
							}
						}
						
						// 防止支付失败，却仍然保存交易流水，做个容错
						if (result.equals("0")) {
							Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
							deleteUnusefulData();
							return;
						}
						
						MyLog.e("detailList:\n成功");
						// Each detail item saves its own OrderProcess; the SUCCESS packet and the
						// BillingActivity follow the last item only, once for the whole payment.
						OrderProcess mOrderProcess = new OrderProcess();
						mOrderProcess.setAckNo("");
						mOrderProcess.setAcqbankId("");
						mOrderProcess.setAddressID(-1);
						mOrderProcess.setAuthorizationNo("");
						mOrderProcess.setBatchId("");
						mOrderProcess.setClearingDate("");
						try{
							// When transTime is missing, the current time in yyyyMMddHHmmss form
							// is used instead, a 14-digit string such as 20240101093000 for
							// 09:30:00.
							mOrderProcess.setCreateTime(detailObject.getString("transTime"));
						}catch(Exception e){
							e.printStackTrace();
							SimpleDateFormat formatter  = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
							Date curDate   = new Date(System.currentTimeMillis());
							String   time    = formatter.format(curDate);
							MyLog.i("----time---now-----"+time);
							mOrderProcess.setCreateTime(time);
						}
						mOrderProcess.setIssuerbankId("");
						mOrderProcess.setOrderID(-1);
						mOrderProcess.setOrderProcessModeId(3);
						// The price keeps transAmount as received, without formatAmountStr, unlike
						// the text built for the log.
						mOrderProcess.setPrice(detailObject.optString("transAmount"));
						mOrderProcess.setReferenceNo(detailObject.optString("refNo"));
						mOrderProcess.setTraceNo("");
						OrderManager.saveOrderProcess(mOrderProcess);
						// Every item but the last stops here after saving its own record.
						if (i < detailArray.length() - 1) {
							continue;
						}
									
						new Thread(new Runnable() {

							@Override
							public void run() {
								Packet packet = new Packet();
								packet.pack(Common.getPayResult(MyConstants.PAY_RESULT_SUCCESS_FLAG));
								ConnectService.sendData(packet);
							}
						}).start();	
						
						// Saves the connection in the application under "btc"; onDestroy removes
						// the same key.
						CloudPosApp.getInstance().saveObject("btc", bluetoothConnect);
						
						Intent intent = new Intent(this, BillingActivity.class);
						// These extras come from the last detail item; bankCardID is empty when
						// that item has no account number, and payMoney is the formatted
						// actualAmount.
						intent.putExtra("bankCardID", accountNo);
						intent.putExtra("txnId", detailObject.optString("txnId"));
						intent.putExtra("payType", detailObject.optString("paymentId"));
						intent.putExtra("payMoney", actualAmount);//已付金额
						MyLog.i("------BillingActivcity--txnId-----"+detailObject.optString("txnId"));
						Bundle translateBundle =
					            ActivityOptions.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
						
						this.startActivity(intent,translateBundle);
						
					}catch(Exception e){
						// An exception in one item reports failure for that item, and the loop
						// then goes on to the next item.
						e.printStackTrace();
						// 当交易失败时，更改这笔订单的orderProcessStatus和orderStatus的值为11
						deleteUnusefulData();
						Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
					}
					
				}
				
				// Reached only when no failure path returned early; it logs the summary and the
				// text gathered for every item.
				MyLog.e("action:"+action+"\n"+
						"------------支付结果------------\n"+
						"支付标志:"+result+"\n"+
						"应付金额:"+totalAmount+"元"+"\n"+
						"已付金额:"+actualAmount+"元"+"\n"+
						allDetailStr);
			}else if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("reverse")){
	            // A reversal result is only logged; no order data or packet is changed here.
	            String refNo = bundle.getString("refNo");//收银支付流水号
	            String reverse_status = bundle.getString("reverse_status");//撤消标志
	            String orderStateDesc = bundle.getString("orderStateDesc");//撤销描述
	            String transTime = bundle.getString("transTime");//交易时间
	            String operatorName = bundle.getString("operatorName");//操作员
	            String paymentId = bundle.getString("paymentId");//支付活动号
	            String paymentName = bundle.getString("paymentName");//支付活动名称
	            
	            MyLog.i("action:"+action+"\n"+
                        "------------撤消结果------------\n"+
	            		"撤消标志:"+reverse_status+"\n"+
                        "撤消描述:"+orderStateDesc+"\n"+
                        "交易时间:"+transTime+"\n"+
                        "操作员:"+operatorName+"\n"+
                        "支付活动号:"+paymentId+"\n"+
                        "支付活动名称："+paymentName+"\n"+
                        "refNo:"+refNo );
				
			}
		}

	}

		public boolean getKill() {
			return isKill;
		}

	/**
	 * Treats the last two characters as the fractional part: "" stays "", "5" gives "0.05", "50"
	 * gives "0.50" and "1234" gives "12.34". A null amount throws.
	 */
	private String formatAmountStr(String amount){
		String float_amount = "";
		int len = amount.length();
		if(len == 0){
			float_amount = "";
		}else if(len == 1){
			float_amount = "0.0" + amount;
		}else if(len == 2){
			float_amount = "0." + amount;
		}else{
			float_amount = amount.substring(0, len-2)+"."+amount.substring(len-2, len);
		}
		return float_amount;
	}
	
	/**
	 * 打开右侧DrawerLayout
	 */
	public void openRightDrawer() {
		// Checks the current state first, so calling this while the right drawer is already open
		// does nothing.
		if (!mDrawerLayout.isDrawerOpen(layout)) {
			mDrawerLayout.openDrawer(layout);
		}
	}

	/**
	 * 关闭右侧DrawerLayout
	 */
	public void closeRightDrawer() {
		if (mDrawerLayout.isDrawerOpen(layout)) {
			mDrawerLayout.closeDrawer(layout);
		}
	}

	@Override
	public void onCameraConnect() {

	}

	@Override
	public void onQRCodeRead(String text, PointF[] points) {

	}

	@Override
	public void cameraNotFound() {

	}

	@Override
	public void QRCodeNotFoundOnCamImage() {

	}
	
	@Override
	public void onBackPressed() {
		// A screen opened over the sale screen (the sales records) goes back to it.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			return;
		}
		// A second press within 3000 ms exits. With presses at 0 and 2500 ms the process is
		// killed; with presses at 0 and 3500 ms the toast shows again and the window restarts from
		// the second press.
		if ((System.currentTimeMillis() - keyTouchTime) > 3000) {
			keyTouchTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.notice_exsit, Toast.LENGTH_SHORT).show();
		} else {
			DealModel.getInstance().removeAll();
			Common.sendDataToSocket();
			// Killing the process ends it without running onDestroy, so the DealModel and socket
			// steps are repeated just before it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Used by every failure path after the detail list is read. On a background thread it sends
	 * the FAIL packet, marks the order as ORDER_EDIT, and then removes its data from the database,
	 * in that order.
	 */
	public void deleteUnusefulData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Packet packet = new Packet();
				packet.pack(Common.getPayResult(MyConstants.PAY_RESULT_FAIL_FLAG));
				ConnectService.sendData(packet);
				MyLog.i("--------------6556");
				// 当交易失败时，更改这笔订单的orderProcessStatus和orderStatus的值为11
				DealModel.getInstance().setOrderProcessStatus(DealModel.ORDER_EDIT);
				DealModel.getInstance().getOrderData().removeOrderDataInDB();
			}
		}).start();
	}

}
