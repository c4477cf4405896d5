/*
 * Dialog that edits the seat number and remark of the deal in progress. onCreateView pre-fills
 * both fields from the current order's remark when it has one. OK replaces that remark with a new
 * one built from the trimmed texts, then closes.
 */
package com.meldavo.mis.online.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderRemark;

import dravara.android.xiaomaijia.R;

/**
 * 订单备注：桌号和备注，记在当前交易的订单上（随订单保存并打印在小票上）。
 */
public class OrderRemarkFragment extends DialogFragment implements View.OnClickListener {
	private EditText sitEdit;
	private EditText remarkEdit;

	/** orderId -1: the deal in progress (the only order a remark is given to). */
	public static OrderRemarkFragment newInstance(int orderId) {
		return new OrderRemarkFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.order_remark_title);
		View v = inflater.inflate(R.layout.order_remark_dialog, container, false);
		sitEdit = (EditText) v.findViewById(R.id.remarkSitEdit);
		remarkEdit = (EditText) v.findViewById(R.id.remarkTextEdit);
		OrderRemark remark = DealModel.getInstance().getOrderData().getOrderRemark();
		// With no remark on the order, the fields keep their layout defaults.
		if (remark != null) {
			sitEdit.setText(remark.getSitIndex());
			remarkEdit.setText(remark.getRemark());
		}
		v.findViewById(R.id.remarkOkBtn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		OrderData order = DealModel.getInstance().getOrderData();
		// Always stores a fresh OrderRemark, so clearing both fields stores two empty strings
		// instead of removing the remark.
		order.setOrderRemark(new OrderRemark(sitEdit.getText().toString().trim(), remarkEdit.getText().toString().trim()));
		dismiss();
	}
}
