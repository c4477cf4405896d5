/*
 * Lists stored orders and opens a details screen for the one the user taps. Each time the fragment
 * resumes, a background thread loads the list from OrderManager and posts message 1 to a handler.
 * The handler runs initView on the thread that created it in onCreateView: it dismisses the
 * progress dialog shown at creation, rebuilds the adapter and scrolls back to the last tapped row.
 */
package com.meldavo.mis.online.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.mis.online.OrderDetailsInforActivity;
import com.meldavo.mis.online.adapter.OrderInforAdapter;
import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.util.CloudPosApp;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

public class OrderInformationFragment extends AbstractFragment implements
		AdapterView.OnItemClickListener {

	private TextView orderInforEquipmentText;
	private ListView orderListView;
	private List<OrderInforBean> list;
	private OrderInforAdapter adapter;
	private ProgressDialog dialog;
	private MyHandler myHandle;

	/**
	 * Position of the last tapped order, restored by initView so returning from details keeps the
	 * list near that row.
	 */
	private int index; 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_information_layout, container,
				false);
		orderListView = (ListView) v.findViewById(R.id.orderListView);
		orderInforEquipmentText = (TextView) v
				.findViewById(R.id.orderInforEquipmentText);
		String equipmentStr = mactivity.getResources().getString(
				R.string.equipment_ID,
				CloudPosApp.getInstance().getUserBean().getTerminalId());
		orderInforEquipmentText.setText(equipmentStr);
		myHandle = new MyHandler();
		orderListView.setOnItemClickListener(this);
		dialog = new ProgressDialog(mactivity);
		dialog.show();

		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so orders changed on the details screen show up when the user
		// returns.
		new Thread(new DataBaseSearch()).start();
	}

	class DataBaseSearch implements Runnable {
		@Override
		public void run() {
			list = new ArrayList<OrderInforBean>();
			// Replaces the list with OrderManager's result; the handler message tells the UI
			// thread the list is ready.
			list = OrderManager.getOrderInforList();

			myHandle.sendEmptyMessage(1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped bean is passed as a Serializable extra under the key "orderBean" to the
		// details activity.
		OrderInforBean bean = (OrderInforBean) parent
				.getItemAtPosition(position);
		if (null != bean) {
			 index= position;
			Intent intent = new Intent(mactivity,
					OrderDetailsInforActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderBean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void initView() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		adapter = new OrderInforAdapter(mactivity, list);
		orderListView.setAdapter(adapter);
			// Scrolls to the saved index; before any tap this is 0, the top.
			orderListView.setSelection(index);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				initView();
				break;
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible progress dialog so it does not outlive the fragment.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
