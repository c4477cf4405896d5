/*
 * Looks up an order by bill number, read either from a QR code through the camera or typed on an
 * on-screen keypad. Both inputs start a DataBaseSearch thread, which queries OrderManager and
 * reports back to a main-thread handler. The handler restarts the camera preview and opens the
 * details screen or shows a not-found toast. The flag field makes the scanner start at most one
 * lookup at a time, and startCamera clears it again after a delay. The keypad edits the text field
 * at its cursor, up to dataLength characters.
 */
package com.meldavo.mis.online.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.common.BeepManager;
import com.syrevan.scanqrcode.qrcodereaderview.QRCodeReaderView;
import com.meldavo.mis.online.OrderDetailsInforActivity;
import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.Orders;
import com.meldavo.mis.online.util.CloudPosApp;

import dravara.android.xiaomaijia.R;

public class OrderQueryFragment extends AbstractFragment implements QRCodeReaderView.OnQRCodeReadListener,
		View.OnClickListener, TextWatcher {

	private String TAG = getClass().getSimpleName();// debug tag
	private TextView orderRecordEquipmentText;

	private QRCodeReaderView mydecoderview;
	private EditText orderRecordInputEidt;
	/**
	 * Thirteen keypad buttons: ten digits plus delete, clear and OK, all routed to onClick.
	 */
	private Button[] digitalArray = new Button[13];
	private View view = null;
	/**
	 * Maximum number of characters the keypad will put in the input field.
	 */
	private int dataLength = 20;

	/**
	 * True while a scan-triggered lookup is pending; further QR reads in that time only beep.
	 */
	private boolean flag = false;

	private BeepManager beepManager;


	/**
	 * Messages from DataBaseSearch: 1 carries a found order bean, 2 means no match, 3 is sent when
	 * a search begins; all three schedule a camera restart.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				startCamera();

				OrderInforBean bean = (OrderInforBean) msg.obj;

				Intent intent = new Intent(mactivity, OrderDetailsInforActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 2:
				Toast.makeText(mactivity, mactivity.getResources().getString(R.string.not_order_exsit), Toast.LENGTH_LONG).show();
				startCamera();
				break;
			case 3:
				startCamera();
				break;

			default:
				break;
			}
		}
	};

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_record_layout, container, false);
		mydecoderview = (QRCodeReaderView) view.findViewById(R.id.qrdecoderview);
		mydecoderview.setOnQRCodeReadListener(this);
		 beepManager = new BeepManager(mactivity);
		initView(view);
		return view;
	}

	private void initView(View view) {
		orderRecordEquipmentText = (TextView) view.findViewById(R.id.orderRecordEquipmentText);
		String equipmentStr =
				mactivity.getResources().getString(R.string.equipment_ID,
						CloudPosApp.getInstance().getUserBean().getTerminalId());
		orderRecordEquipmentText.setText(equipmentStr);

		orderRecordInputEidt = (EditText) view.findViewById(R.id.orderRecordInputEidt);

		digitalArray[0] = (Button) view.findViewById(R.id.orderN01);
		digitalArray[1] = (Button) view.findViewById(R.id.orderN02);
		digitalArray[2] = (Button) view.findViewById(R.id.orderN03);
		digitalArray[3] = (Button) view.findViewById(R.id.orderN0D);

		digitalArray[4] = (Button) view.findViewById(R.id.orderN04);
		digitalArray[5] = (Button) view.findViewById(R.id.orderN05);
		digitalArray[6] = (Button) view.findViewById(R.id.orderN06);
		digitalArray[7] = (Button) view.findViewById(R.id.orderN0CL);

		digitalArray[8] = (Button) view.findViewById(R.id.orderN07);
		digitalArray[9] = (Button) view.findViewById(R.id.orderN08);
		digitalArray[10] = (Button) view.findViewById(R.id.orderN09);
		digitalArray[11] = (Button) view.findViewById(R.id.orderN0Ok);

		digitalArray[12] = (Button) view.findViewById(R.id.orderN00);

		for (int i = 0; i < digitalArray.length; i++) {
			digitalArray[i].setOnClickListener(this);
		}

		initEditTextProperty(orderRecordInputEidt);

	}

	private void initEditTextProperty(EditText editText) {
		editText.addTextChangedListener(this);
		// With a raw input type and custom action mode callbacks that return false, the field is
		// edited only through the on-screen keypad, not a soft keyboard or copy menu.
		editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setTextIsSelectable(true);

		editText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				Log.i(TAG, "onPrepareActionMode---->");
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				Log.i(TAG, "onDestroyActionMode---->");
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				Log.i(TAG, "onCreateActionMode---->");
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				Log.i(TAG, "onActionItemClicked---->");
				return false;
			}
		});
	}

	public void onCameraConnect() {
		// Nothing to do
	}

	public void onQRCodeRead(String text, PointF[] points) {
		beepManager.playBeepSound();

		// Starts one lookup per scan; the decoder reports repeatedly while a code is in view.
		if (!flag) {
			flag = true;
			new Thread(new DataBaseSearch(text.trim())).start();
		}
	}

	public void cameraNotFound() {
		// Nothing to do
	}

	public void QRCodeNotFoundOnCamImage() {
		// Nothing to do
	}

	@Override
	public void onResume() {
		// Restarts the preview and re-arms scanning on every return to the foreground.
		mydecoderview.getCameraManager().startPreview();
		super.onResume();
		flag = false;

	}

	@Override
	public void onPause() {
		try {
			// Stopping the preview can throw; the exception is printed so onPause still completes.
			mydecoderview.getCameraManager().stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.orderN01:
			keyboardfunction(orderRecordInputEidt, 1);
			break;
		case R.id.orderN02:
			keyboardfunction(orderRecordInputEidt, 2);
			break;
		case R.id.orderN03:
			keyboardfunction(orderRecordInputEidt, 3);
			break;
		case R.id.orderN0D:
			keyboarddeletefunction(orderRecordInputEidt);
			break;
		case R.id.orderN04:
			keyboardfunction(orderRecordInputEidt, 4);
			break;
		case R.id.orderN05:
			keyboardfunction(orderRecordInputEidt, 5);
			break;
		case R.id.orderN06:
			keyboardfunction(orderRecordInputEidt, 6);
			break;
		case R.id.orderN0CL:
			orderRecordInputEidt.setText("");
			break;

		case R.id.orderN07:
			keyboardfunction(orderRecordInputEidt, 7);
			break;
		case R.id.orderN08:
			keyboardfunction(orderRecordInputEidt, 8);
			break;
		case R.id.orderN09:
			keyboardfunction(orderRecordInputEidt, 9);
			break;
		case R.id.orderN0Ok:
			searchOrder(orderRecordInputEidt);
			break;
		case R.id.orderN00:
			keyboardfunction(orderRecordInputEidt, 0);
			break;
		default:
			break;
		}
	}


	/**
	 * Waits one second before restarting the preview and clearing flag; because message 3 is sent
	 * when a search starts, flag is cleared about one second after any lookup begins.
	 */
	private void startCamera() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Not while paused or destroyed: onResume restarts the preview.
				if (isResumed()) {
					mydecoderview.getCameraManager().startPreview();
				}
				flag = false;
			}
		}, 1000);
	}

	private void searchOrder(EditText editText) {

		String result = editText.getText().toString().trim();

		// Keypad searches skip the flag check, so each OK press starts its own lookup.
		new Thread(new DataBaseSearch(result)).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void keyboardfunction(EditText editText, int num) {
		String result = editText.getText().toString();
		if (result.length() < dataLength) { // 超过最大长度时忽略输入
			// Appends when the cursor is at or past the end of the text, otherwise inserts there:
			// "123" with the cursor at 1 and key 5 gives "1523" with the cursor at 2.
			int curse = editText.getSelectionStart();
			int length = editText.getText().toString().trim().length();
			if (curse >= length) {
				editText.setText(editText.getText().toString() + num);
				// 设置光标到最后一位
				editText.setSelection(editText.getText().toString().length());
			} else {
				StringBuilder sb = new StringBuilder(editText.getText().toString());
				sb.insert(curse, num);
				editText.setText(sb.toString());
				// 设置光标到下个位置
				editText.setSelection(curse + 1);
			}
		}
	}

	public void keyboarddeletefunction(EditText editText) {
		int curse = editText.getSelectionStart();// 获取光标当前位置
		int length = editText.getText().toString().trim().length();
		// Removes the character left of the cursor: "1523" with the cursor at 2 becomes "123" with
		// the cursor at 1; at position 0 or on empty text nothing happens.
		if (curse != 0 && length != 0) {
			StringBuilder sb = new StringBuilder(editText.getText().toString());
			sb.deleteCharAt(curse - 1);
			editText.setText(sb.toString());
			editText.setSelection(curse - 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Stops the preview again on destroy in case it was restarted after the last pause.
			mydecoderview.getCameraManager().stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class DataBaseSearch implements Runnable {
		String orderBillNO;

		public DataBaseSearch(String orderBillNO) {
			this.orderBillNO = orderBillNO;
		}

		@Override
		public void run() {
			// Schedules the camera restart before the query runs, whatever the query returns.
			handler.sendEmptyMessage(3);
			Orders order = OrderManager.getOrderByBillNO(orderBillNO);

			if (order != null) {
				// Only bill number, creation time and status id go into the bean; the third
				// argument is null, and the order id is set separately.
				OrderInforBean bean =
						new OrderInforBean(order.getBillNo(), String.valueOf(order.getCreateTime()), null, order
								.getOrderStatusID() + "");
				bean.setOrderId(order.getOrderID());

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = bean;
				handler.sendMessage(msg);
			} else {

				handler.sendEmptyMessage(2);
			}

		}

	}

}
