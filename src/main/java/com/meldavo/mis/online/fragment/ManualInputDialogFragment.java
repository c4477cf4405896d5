/*
 * Dialog that turns a typed amount and an optional note into a one-unit manual cart line.
 * newInstance pre-fills the amount. OK validates it, builds the line around a placeholder product
 * that carries the formatted price, adds it to the deal, selects it in the cart list, pushes the
 * cart to the socket on a background thread and closes. Invalid input only shows a toast and
 * leaves the dialog open.
 */
package com.meldavo.mis.online.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderContentRemark;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.NumberFormater;

import java.util.Collections;

import dravara.android.xiaomaijia.R;

/**
 * 手动输入金额：金额（元，至多两位小数）和用途备注，确定后作为手工行（productId 0）加入购物车
 */
public class ManualInputDialogFragment extends DialogFragment implements View.OnClickListener {
	private EditText amountEdit;
	private EditText remarkEdit;

	/**
	 * The amount is shown in the field as given and is not checked until OK is pressed.
	 */
	public static ManualInputDialogFragment newInstance(String amount) {
		ManualInputDialogFragment f = new ManualInputDialogFragment();
		Bundle args = new Bundle();
		args.putString("amount", amount);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.pos_manual_input);
		View v = inflater.inflate(R.layout.manual_input_dialog, container, false);
		amountEdit = (EditText) v.findViewById(R.id.manualAmountEdit);
		remarkEdit = (EditText) v.findViewById(R.id.manualRemarkEdit);
		amountEdit.setText(getArguments().getString("amount"));
		v.findViewById(R.id.manualOkBtn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		String amount = amountEdit.getText().toString().trim();
		// 一行不超过 9999999
		if (!amount.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(amount) == 0) {
			Toast.makeText(getActivity(), R.string.manual_amount_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String name = getString(R.string.manual_input);
		OrderContentData line = new OrderContentData();
		// Placeholder product with id 0 and category -1, named after the manual-input string,
		// whose price is the formatted amount; the remaining constructor values are fixed.
		line.setProduct(new Product(0, -1, name, name, NumberFormater.currencyFormat(amount), "", 0, "0000"));
		line.setCount(1);
		line.setManulFlag(true);
		String remark = remarkEdit.getText().toString().trim();
		// The remark is attached only when checkValidString accepts the trimmed note; otherwise
		// the line has no remark object.
		if (Common.checkValidString(remark)) {
			line.setmOrderContentRemark(new OrderContentRemark(remark));
		}
		DealModel.getInstance().addNewOrderContent(Collections.singletonList(line));
		// Finds the cart fragment by its container id; the cast requires that fragment to be a
		// MainRightShoppingCartFragment.
		MainRightShoppingCartFragment cart = (MainRightShoppingCartFragment) getFragmentManager()
				.findFragmentById(R.id.SaleProductListFragment);
		// count - 1 selects the last line of the cart. For example, index 3 is selected when the
		// cart now holds four lines, which is the line just added.
		cart.setSelectItem(DealModel.getInstance().getShoppingCart().getCount() - 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Common.sendDataToSocket();
			}
		}).start();
		dismiss();
	}
}
