/*
 * Shows the shared shopping cart as a selectable list and applies quantity, delete, clear-all and
 * attribute actions to the selected row. Each action reads and writes the cart held by the
 * DealModel singleton and moves currentSelectItemPosition. After a change, a background thread
 * sends Common.getResultToSend() through ConnectService. Row edits happen only while the order
 * status is ORDER_EDIT. removeAllCart must run before onClick can handle its buttons, because it
 * creates the dialog that onClick dismisses.
 */
package com.meldavo.mis.online.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.adapter.MainRightShoppingCartListViewAdapter;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.ShoppingCart;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.widget.AnyWhereDialog;

import dravara.android.xiaomaijia.R;

public class MainRightShoppingCartFragment extends BaseListFragment implements View.OnClickListener {

	/**
	 * Root view kept across onCreateView calls so it can be detached from an old parent before a
	 * new one is inflated.
	 */
	private View result;

	private MainRightShoppingCartListViewAdapter mAdapter;

	/**
	 * Clear-cart dialog; created by removeAllCart and dismissed by both of its buttons in onClick.
	 */
	private AnyWhereDialog mDialog = null;
	private Button mCancelButton;
	private Button mPositiveButton;
	/**
	 * Index of the selected cart row, or -1 for none; the row actions below all act on this index.
	 */
	private int currentSelectItemPosition = -1; // save current select position

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view still attached to an old container must be removed first; a view cannot
		// have two parents.
		if (result != null) {
			ViewGroup parent = (ViewGroup) result.getParent();
			if (parent != null) {
				parent.removeView(result);
			}
		}
		result = inflater.inflate(R.layout.main_right_shopping_cart_fragment, container, false);
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ShoppingCart shoppCart = DealModel.getInstance().getShoppingCart();
		mAdapter = new MainRightShoppingCartListViewAdapter(mactivity, shoppCart);
		getListView().setAdapter(mAdapter);
		// Selects the last row, so a newly shown cart highlights its latest item; for an empty
		// cart this gives -1.
		if (shoppCart.getCount() >= 0) {
			mAdapter.setSelectItem(shoppCart.getCount() - 1);
			currentSelectItemPosition = shoppCart.getCount() - 1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty cart on resume clears any stale selection left from before the pause.
		if (DealModel.getInstance().getShoppingCart().getCount() == 0) {
			currentSelectItemPosition = -1;
		}
	}

	public int getCurrentSelectItemPosition() {
		return currentSelectItemPosition;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Selection and manual-row handling apply only while the order is being edited; other
		// states ignore clicks.
		if (DealModel.getInstance().getOrderProcessStatus() == DealModel.ORDER_EDIT) {

			setSelectItem(position);
			int count = mAdapter.getCount();
			// When a row other than the last is clicked, a trailing row with product id 0 gets its
			// manual flag set, and DealModel then removes unused entries.
			if (count - 1 != position) {
				initManuID();
				OrderContentData ocd = (OrderContentData) getListView().getItemAtPosition(count - 1);
				if (null != ocd) {
					if (ocd.getProductId() == 0) {
						ocd.setManulFlag(true);
						DealModel.getInstance().removeUnused();
					}
				}
			}
		}
	}

	/* Notify the currently selected item */
	public void setSelectItem(int position) {
		// Stores the index here and in the adapter, then redraws so the highlight moves to the new
		// row.
		currentSelectItemPosition = position;
		mAdapter.setSelectItem(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm clears the whole cart, drops the selection and pushes the empty result to the
		// socket.
		case R.id.clean_up_position:
			currentSelectItemPosition = -1;
			DealModel.getInstance().removeAll();
			mDialog.dismiss();
			sendDataToSocket();
			break;
		case R.id.clean_up_cancel_button:
			mDialog.dismiss();
			break;
		}
	}

	/**
	 * Returns the selected row's item, or null when not editing or when the index is past the end;
	 * in that case the selection is also reset to -1.
	 */
	private OrderContentData getCurrentOrderContentData() {
		OrderContentData data = null;
		if (DealModel.getInstance().getOrderProcessStatus() == DealModel.ORDER_EDIT) {
			int count = getListView().getCount();
			if (currentSelectItemPosition >= count) {
				data = null;
				currentSelectItemPosition = -1;
			} else {
				Object item = getListView().getItemAtPosition(currentSelectItemPosition);
				if (item == null) {
					data = null;
				} else {
					data = (OrderContentData) item;
				}
			}
		}
		return data;
	}

	public void increaseProduct() {

		OrderContentData ocd = getCurrentOrderContentData();
		// With no selected item, nothing changes, but the current state is still sent.
		if (null == ocd) {
			sendDataToSocket();
			return;
		}
		// A product-id-0 row priced "0.00" is not counted up or down; only the state is re-sent.
		if (ocd.getProductId() == 0 && ocd.getOnePrice().equals("0.00")) {
			sendDataToSocket();
			return;
		}
		// At MAX_COUNT the call returns without sending anything.
		if (ocd.getCount() >= DealModel.MAX_COUNT) {
			return;
		}
		ocd.addOneItem();

		// The increment is undone if the line amount would pass 9999999, so no line total exceeds
		// that bound.
		if (Double.parseDouble(ocd.getItemAmount()) > 9999999) {
			ocd.subOneItem();
			return;
		}

		DealModel.getInstance().getShoppingCart().update();

		// Rows with product id 0 get their manual flag set again after a quantity change.
		if (ocd.getProductId() == 0) {
			initManuID();
			ocd.setManulFlag(true);
		}

		sendDataToSocket();
	}

	public void decreaseProduct() {

		OrderContentData ocd = getCurrentOrderContentData();

		if (null == ocd) {
			sendDataToSocket();
			return;
		}

		if (ocd.getProductId() == 0 && ocd.getOnePrice().equals("0.00")) {
			sendDataToSocket();
			return;
		}
		ocd.subOneItem();
		DealModel.getInstance().getShoppingCart().update();

		if (ocd.getProductId() == 0) {
			initManuID();
			ocd.setManulFlag(true);

		}

		sendDataToSocket();
	}

	public void deleteProduct() {

		OrderContentData ocd = getCurrentOrderContentData();
		if (null != ocd) {
			// After removal the selection moves to the new last row: with 3 rows, deleting one
			// leaves count 2 and selects index 1.
			mAdapter.removePosition(currentSelectItemPosition);

			DealModel.getInstance().getShoppingCart().update();
			int count = DealModel.getInstance().getShoppingCart().getCount();
			currentSelectItemPosition = count - 1;

			if (ocd.getProductId() == 0) {
				initManuID();
				ocd.setManulFlag(false);
			}

			// If the newly selected last row has product id 0, its manual flag is set.
			OrderContentData ocdLastSecond = (OrderContentData) getListView().getItemAtPosition(currentSelectItemPosition);
			if (null != ocdLastSecond) {
				if (ocdLastSecond.getProductId() == 0) {
					initManuID();

					ocdLastSecond.setManulFlag(true);
				}
			}
		}

		// Once the cart is empty, the selection is cleared and the model is fully reset before the
		// state is sent.
		if (DealModel.getInstance().getShoppingCart().getCount() <= 0) {
			currentSelectItemPosition = -1;
			DealModel.getInstance().removeAll();
		}

		sendDataToSocket();
	}

	public void putUpProduct() {
	}

	/* clean up all the shopping cart */
	@SuppressLint("RtlHardcoded")
	public void removeAllCart() {

		// Dialog anchored with top-left gravity; its button clicks are routed to this fragment's
		// onClick.
		mDialog =
				new AnyWhereDialog(mactivity, 540, 280, 0, 0, R.layout.clean_up_shoppingcart, R.style.Theme_dialog1,
						Gravity.LEFT | Gravity.TOP, true);

		mCancelButton = (Button) mDialog.findViewById(R.id.clean_up_cancel_button);
		mPositiveButton = (Button) mDialog.findViewById(R.id.clean_up_position);

		mCancelButton.setOnClickListener(this);
		mPositiveButton.setOnClickListener(this);
		mDialog.show();
	}

	public void productAttribute(int type) {

		Object item = getListView().getItemAtPosition(currentSelectItemPosition);
		if (DealModel.getInstance().getOrderProcessStatus() == DealModel.ORDER_EDIT) {

			if (null == item) {
				return;
			}

			OrderContentData ocd = (OrderContentData) item;

			// Attribute editing opens only for rows with a non-zero product id.
			if (ocd.getProductId() != 0) {
				AttributeAndFavorableDialogFragment af =
						AttributeAndFavorableDialogFragment.newInstance(ocd.getProduct().getProductID(), ocd
								.getProduct().getProductCategoryID(), type);
				// The dialog receives the row's offset among visible rows: selected index 7 with
				// first visible 5 gives 2.
				af.setPosition(currentSelectItemPosition - getListView().getFirstVisiblePosition());
				af.setOrderContent(DealModel.getInstance().getShoppingCart()
						.getOrderContentByIndex(currentSelectItemPosition));
				af.show(getFragmentManager(), "dialog");
				// Records the edited index in the cart so later attribute changes apply to this
				// row.
				DealModel.getInstance().getShoppingCart().setCurrentEditIndex(currentSelectItemPosition);
			}
		}

	}

	private void initManuID() {

		Fragment currentFragment = getFragmentManager().findFragmentById(R.id.main_container);
		if (currentFragment instanceof MainFragment) {
		}
	}

	private void sendDataToSocket() {
		// Runs on a new thread so packing and sending do not block the UI thread; each call starts
		// its own thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Packet packet = new Packet();
				packet.pack(Common.getResultToSend());
				ConnectService.sendData(packet);
			}
		}).start();
	}

}
