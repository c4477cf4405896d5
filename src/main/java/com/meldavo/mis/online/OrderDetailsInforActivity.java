/*
 * Shows one stored sale order and lets the user reverse or reprint it. onCreate fills the header
 * from the OrderInforBean passed in the intent. Each onResume reloads the full order on a
 * background thread, and MyHandler then fills the views on the main thread. The undo button starts
 * a payment reversal whose result returns through onActivityResult; on success the order is marked
 * undone, saved as unsynced and sent to the server. The print button sends the order to a built-in
 * printer, a Bluetooth printer, or both, depending on saved preferences.
 */
package com.meldavo.mis.online;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.adapter.OrderDetailsAdapter;
import com.meldavo.mis.online.bean.OrderContentBean;
import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.OrderToAccount;
import com.meldavo.mis.online.core.order.Orders;
import com.meldavo.mis.online.core.order.OrdersToPaymentType;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.network.ApiInterface3;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.print.bluetooth.HallFoodPrinterOld;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.MyToast;
import com.meldavo.mis.online.util.Printer.PrinterManager;
import com.meldavo.mis.online.util.pay.SmartPosPayEx;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the inner MyHandler, which keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class OrderDetailsInforActivity extends BaseActivity implements View.OnClickListener {
	// ui
	private ProgressDialog pDialog;

	private Button backBtn;
	private Button orderDetailsUnDoBtn;
	private Button orderDetailsPrintBtn;
	private TextView orderAmountText;
	private TextView orderCodeText;
	private TextView orderDealTypeText;
	private TextView orderStatusText;
	private TextView orderTimeText;
	private TextView orderOperatorText;

	private ListView orderDetailsListView;
	private MyHandler myHandle;

	/**
	 * Set by DataBaseSearch and null until the first load finishes; undo, print and
	 * SaleVoidSuccess all read it.
	 */
	private OrderData mOrderData = null;
	private OrderInforBean bean = null;
	private Orders order;
	private List<OrderContentData> list = null;
	private List<OrderContentBean> contentBeanList;
	private List<OrdersToPaymentType> payTypeList;
	private OrderToAccount account;
	private OrderDetailsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_information_layout);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.is_loading));
		pDialog.setCancelable(false);
		// The intent must carry extras with an "orderBean" entry, or the header cannot be filled.
		bean = (OrderInforBean) getIntent().getExtras().getSerializable("orderBean");

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		orderDetailsUnDoBtn = (Button) findViewById(R.id.orderDetailsUnDoBtn);
		orderDetailsUnDoBtn.setOnClickListener(this);

		orderDetailsPrintBtn = (Button) findViewById(R.id.orderDetailsPrintBtn);
		orderDetailsPrintBtn.setOnClickListener(this);

		orderDetailsListView = (ListView) findViewById(R.id.orderDetailsListView);

		orderAmountText = (TextView) findViewById(R.id.orderAmountText);
		// These bean values are shown only until initView replaces amount, bill number and time
		// with the values loaded from storage.
		orderAmountText.setText(bean.getOrderAmount());

		orderCodeText = (TextView) findViewById(R.id.orderCodeText);
		orderCodeText.setText(bean.getBillNO());

		orderDealTypeText = (TextView) findViewById(R.id.orderDealTypeText);

		orderTimeText = (TextView) findViewById(R.id.orderTimeText);
		orderTimeText.setText(bean.getOrderTime());

		orderStatusText = (TextView) findViewById(R.id.orderStatusText);
		String dealStatus = "";
		// With no state the activity finishes; the handler and the operator view are set up only
		// in the else branch.
		if (bean.getOrderState() == null) {
			MyLog.i("=====OrderDetailsInforActivity=======" + bean.getOrderState());

			finish();
		} else {

			// The state must parse as an integer or parseInt throws; states other than 0 and 1
			// leave the status text empty.
			switch (Integer.parseInt(bean.getOrderState())) {
			case 0:
				dealStatus = getResources().getString(R.string.has_deal_ver);
				break;
			case 1:
				dealStatus = getResources().getString(R.string.has_deal_undo);
				break;
			}
			orderStatusText.setText(dealStatus);

			orderOperatorText = (TextView) findViewById(R.id.orderOperatorText);

			myHandle = new MyHandler();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog cannot be cancelled and only message 1 dismisses it, so it stays up until the
		// load completes.
		pDialog.show();
		// This runs on every resume, so returning from the reversal screen reloads the order and
		// its status.
		new Thread(new DataBaseSearch()).start();
	}

	/**
	 * Loads the order through OrderManager away from the main thread and builds one row bean per
	 * content line for the adapter.
	 */
	private class DataBaseSearch implements Runnable {
		@Override
		public void run() {

			mOrderData = OrderManager.getOrderDataById(bean.getOrderId());
			order = mOrderData.getCurrentOrder();
			list = mOrderData.getOrderContentList();
			payTypeList = mOrderData.getPayList();
			account = mOrderData.getmOrderToAccount();

			contentBeanList = new ArrayList<OrderContentBean>();
			int number = list.size();
			for (int i = 0; i < number; i++) {
				OrderContentData dataBean = list.get(i);
				// The attribute text starts empty and is filled below only when the line has
				// sub-attributes or sale items.
				OrderContentBean contentBean = new OrderContentBean(dataBean.getOrderContentName(), "", String.valueOf(dataBean.getCount()), dataBean.getOrderContent().getAmount());

				// Sub-attribute names come first, then sale names, each followed by a comma;
				// "A,B," becomes "A,B" once the last character is cut.
				StringBuffer buffer = new StringBuffer();
				List<ProductSubAttribute> subAttrList = dataBean.getProductSubAttrList();
				List<Onsale> mOnsale = dataBean.getOnsale();

				int subLength = subAttrList.size();
				for (int j = 0; j < subLength; j++) {
					buffer.append(subAttrList.get(j).getName() + ",");
				}

				int saleLength = mOnsale.size();
				for (int j = 0; j < saleLength; j++) {
					buffer.append(mOnsale.get(j).getOnsaleName() + ",");
				}

				String result = buffer.toString();
				if (result.trim().length() != 0) {
					contentBean.setAttriName(result.substring(0, result.length() - 1));
				}
				contentBeanList.add(contentBean);
			}
			// The views cannot be touched from this thread, so message 1 hands the results to
			// MyHandler.
			myHandle.sendEmptyMessage(1);
		}
	}

	/**
	 * Message 1 means the load finished; message 2 means built-in printing failed on every
	 * attempt.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initView();
				pDialog.dismiss();
				break;
			case 2:
				Toast.makeText(OrderDetailsInforActivity.this, R.string.print_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void initView() {
		// Amount and deal type both come from the first payment entry only.
		orderAmountText.setText(payTypeList.get(0).getAmount());
		String[] dealType = getResources().getStringArray(R.array.order_deal_type_array);
		String dealStr = "";
		// The array index is not the payment ID: IDs 0 and 1 map to indexes 0 and 1, IDs 3 to 6
		// map to indexes 2 to 5, and any other ID leaves the text empty.
		switch (payTypeList.get(0).getPaymentTypeID()) {
		case 0:
			dealStr = dealType[0];
			break;
		case 1:
			dealStr = dealType[1];
			break;
		case 3:
			dealStr = dealType[2];
			break;
		case 4:
			dealStr = dealType[3];
			break;
		case 5:
			dealStr = dealType[4];
			break;
		case 6:
			dealStr = dealType[5];
			break;

		}
		orderDealTypeText.setText(dealStr);

		orderCodeText.setText(order.getBillNo());

		String dealStatus = "";
		// Status 1 means the order is already undone, so the undo button is disabled and restyled.
		switch (order.getOrderStatusID()) {
		case 0:
			dealStatus = getResources().getString(R.string.has_deal_ver);
			break;
		case 1:
			dealStatus = getResources().getString(R.string.has_deal_undo);
			orderDetailsUnDoBtn.setEnabled(false);
			orderDetailsUnDoBtn.setBackgroundResource(R.drawable.sale_record_button_2);

			break;
		}
		orderStatusText.setText(dealStatus);

		orderTimeText.setText(Common.getUploadDateTimeString(order.getCreateTime()));

		orderOperatorText.setText(account.getAccountName());

		adapter = new OrderDetailsAdapter(this, contentBeanList);
		orderDetailsListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.orderDetailsUnDoBtn:

			try {
				// The outcome of the reversal arrives in onActivityResult. A reversal that cannot
				// start shows the failure.
				SmartPosPayEx.startReverse(OrderDetailsInforActivity.this, mOrderData.getCurrentOrder().getTxnId(), getPackageName(), mOrderData.getCurrentOrder().getBillNo());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.order_cancel_failure, Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.orderDetailsPrintBtn:

			// The two preferences are checked separately, so both printers can receive the same
			// order.
			MySharedPreferencesEdit spu = MySharedPreferencesEdit.getInstancePublic(OrderDetailsInforActivity.this);
			boolean hp_type = spu.isHardPrinterSelected();
			boolean bt_type = spu.isBluetoothPrinterSelected();
			if (hp_type) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// retry up to six times, one second apart
						for (int i = 0; i < 6; i++) {
							try {
								// A successful call breaks out of the loop; a thrown exception
								// leads to a one-second sleep and another try.
								PrinterManager.getInstance().printOrderDetails(OrderDetailsInforActivity.this, mOrderData, 0);
								break;
							} catch (Exception e) {
								e.printStackTrace();
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							// This is reached after the sixth attempt fails, since a success
							// breaks out first; message 2 then shows the error toast.
							if (i == 5) {
								myHandle.sendEmptyMessage(2);
							}
						}
					}
				}).start();
			}

			if (bt_type) {
				// The connection is looked up under the app-wide key "btc"; without one, onClick
				// returns after the toast.
				BluetoothConnect bluetoothConnect = ((BluetoothConnect) CloudPosApp.getInstance().getObject("btc"));
				if (bluetoothConnect == null) {
					MyToast.showShort(this, "蓝牙打印机未连接");
					return;
				}

				final PrinterInstance printer = bluetoothConnect.getmPrinter();
				if (printer != null && BluetoothConnect.isConnected()) {
					final HallFoodPrinterOld btcp = new HallFoodPrinterOld();

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// The thread receives the result of clone() rather than the shared
								// order object; a clone failure is only logged and nothing prints.
								btcp.printDetails(printer, mOrderData.clone());
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {
					MyToast.showShort(this, "蓝牙打印机未连接");
				}
			}

			break;
		}
	}

	// 撤单成功后执行恢复订单至未上传未同步成功状态
	private void SaleVoidSuccess() {
		/*
		 * 1. 将订单设置成 已撤单且未同步状态 2.单独将订单上传至服务器完成服务器状态改变 3.回调，上传成功后设置成已同步
		 */
		mOrderData.setmOrderStatus(OrderData.OrderStatus.ORDER_UNDO);
		// A sync flag of 0 keeps the order marked for upload if the server call below does not
		// succeed.
		mOrderData.getCurrentOrder().setSyncFlag(0);
		OrderManager.saveOrder(mOrderData.getCurrentOrder());

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread, and its raw response is parsed on the
				// same thread.
				String passFlag = ApiInterface3.passSpecialOrderToServer(OrderDetailsInforActivity.this, mOrderData.getCurrentOrder().getOrderID());
				MyLog.i("----passFlag--------" + passFlag);

				changeOrderStatus(passFlag);

			}
		}).start();
	}

	// 改变同步状态
	private void changeOrderStatus(String passFlag) {
		// A reply such as {"code":0,"orders":["B1"]} marks bill B1 as synced. optInt gives 0 when
		// "code" is absent, so a missing code counts as success. A null reply, another code or a
		// missing array changes nothing, and parse errors are only logged.
		if (passFlag != null) {
			try {
				JSONObject jsonObject = new JSONObject(passFlag);
				int code = jsonObject.optInt("code");

				if (code == 0) {
					JSONArray orderArray = jsonObject.optJSONArray("orders");

					if (orderArray != null) {
						int length = orderArray.length();
						for (int i = 0; i < length; i++) {

							// This local order shadows the field of the same name and carries only
							// a bill number and the sync flag.
							Orders order = new Orders();
							order.setBillNo(orderArray.getString(i));
							order.setSyncFlag(1);

							OrderManager.updateUpLoadOrderById(order);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked; a missing result intent is reported as a
		// failed reversal.
		if (data == null) {
			Toast.makeText(this, R.string.order_cancel_failure, Toast.LENGTH_LONG).show();
		} else {
			Bundle bundle = data.getExtras();
			String action = bundle.getString("ex_action");
			// Only replies whose action is "reverse" are handled, and only a result of "2" counts
			// as success.
			if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("reverse")) {
				if (bundle.getString("result").equals("2")) {
					SaleVoidSuccess();
					Toast.makeText(this, R.string.order_cancle_success, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.order_cancel_failure, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
