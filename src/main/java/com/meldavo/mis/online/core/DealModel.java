/*
 * Holds the one deal in progress for the whole app: the cart that screens edit, the order being
 * paid, and a status. The status is EDIT while the cart may change and PAYING from the pay request
 * until removeAll runs or the save fails. addNewOrderContent and removeUnused change the cart and
 * then notify its observers. beginToPayTheOrder turns a snapshot of the cart into a new saved
 * order on a worker thread and reports back through a Handler, and removeAll ends the deal after
 * billing.
 */
package com.meldavo.mis.online.core;

import android.content.Context;
import android.os.Handler;

import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.OrderToAccount;
import com.meldavo.mis.online.core.order.OrdersToPaymentType;
import com.meldavo.mis.online.fragment.MainRightFragment;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.pay.PayBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The deal in progress: its cart, the order it becomes when paid, and its process status
 * (ORDER_EDIT = the cart may be changed; ORDER_PAYING = the order is saved and being paid).
 */
public class DealModel {
	public static final int ORDER_EDIT = 11;
	public static final int ORDER_PAYING = 12;
	/** Most of one product on a line. */
	public static final int MAX_COUNT = 999;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same cart.
	 */
	private static DealModel instance = new DealModel();
	private Context mContext;
	private final ShoppingCart shoppingCart = new ShoppingCart();
	/**
	 * Replaced, not cleared, by a successful save and by removeAll. Keep a reference to hold on to
	 * an order after the deal moves on.
	 */
	private OrderData orderData = new OrderData();
	private int orderProcessStatus = ORDER_EDIT;

	private DealModel() {
	}

	public static DealModel getInstance() {
		return instance;
	}

	public void SetContext(Context context) {
		mContext = context;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public OrderData getOrderData() {
		return orderData;
	}

	public int getOrderProcessStatus() {
		return orderProcessStatus;
	}

	public void setOrderProcessStatus(int status) {
		orderProcessStatus = status;
	}

	/**
	 * Adds lines to the cart. The same product added again joins the last line when that line has
	 * no attribute or promotion, up to MAX_COUNT.
	 */
	public void addNewOrderContent(List<OrderContentData> list) {
		for (OrderContentData data : list) {
			int count = shoppingCart.getCount();
			OrderContentData last = count == 0 ? null : shoppingCart.getOrderContentByIndex(count - 1);
			// A merge needs the same nonzero product id and a last line with no attributes or
			// promotions. For example, a last line of product 5 with count 3 plus product 5 with
			// count 2 gives one line of 5, while 998 plus 5 is capped at 999. Lines with product
			// id 0 never merge.
			if (last != null && data.getProductId() != 0 && last.getProductId() == data.getProductId()
					&& last.getProductSubAttrList().isEmpty() && last.getOnsale().isEmpty()) {
				last.setCount(Math.min(MAX_COUNT, last.getCount() + data.getCount()));
			} else {
				shoppingCart.addOrderContent(data);
			}
		}
		// One update after all lines, so observers redraw once per batch.
		shoppingCart.update();
	}

	/** Drops the finished manual lines that hold no amount. */
	public void removeUnused() {
		// The iterator's remove lets the list shrink during the loop without a
		// ConcurrentModificationException.
		Iterator<OrderContentData> it = shoppingCart.getOrderContentList().iterator();
		while (it.hasNext()) {
			OrderContentData data = it.next();
			// Only lines with product id 0, the manual flag set and an amount equal to zero (for
			// example "0.00") are removed.
			if (data.getProductId() == 0 && data.isManulFlag() && new BigDecimal(data.getItemAmount()).signum() == 0) {
				it.remove();
			}
		}
		shoppingCart.update();
	}

	/** Ends the deal: empty cart, a new order, editable again. */
	public void removeAll() {
		shoppingCart.clear();
		orderData = new OrderData();
		orderProcessStatus = ORDER_EDIT;
		shoppingCart.update();
	}

	/**
	 * Saves the cart as a new order, paid in cash (cashAcquirer) or in a way the cashier app lets the
	 * payer choose (pay type "other" until known), and posts 1 (cash) or 2 (other) to the handler,
	 * or 0 when there is nothing to pay or saving failed (the cart stays editable).
	 */
	public void beginToPayTheOrder(final Handler handler, final boolean cashAcquirer) {
		// The status changes on the calling thread before the worker starts, so the deal counts as
		// paying at once.
		orderProcessStatus = ORDER_PAYING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int what = MainRightFragment.SAVE_ORDER_FALURE;
				try {
					// An empty cart saves nothing and reports failure.
					if (shoppingCart.getCount() > 0) {
						OrderData data = new OrderData();
						// The remark set on the current order is carried over to the new one.
						data.setOrderRemark(orderData.getOrderRemark());
						data.getCurrentOrder().setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
								.format(new Date()));
						// The new order gets its own list holding the same line objects, so
						// clearing the cart later leaves the order's lines in place.
						data.getOrderContentList().addAll(new ArrayList<OrderContentData>(shoppingCart.getOrderContentList()));
						String total = shoppingCart.getTotalAmount();
						PayBase.PAYTYPE type = cashAcquirer ? PayBase.PAYTYPE.PAY_BY_CASH : PayBase.PAYTYPE.PAY_BY_OTHER;
						// A placeholder payment with order id 0 and the total as both amounts.
						// BillingActivity replaces it once the real payment is known.
						data.getPayList().add(new OrdersToPaymentType(0, type.toInt(), total, total));
						data.setmOrderToAccount(new OrderToAccount(CloudPosApp.getInstance().getUserBean().getUserName()));
						OrderManager.saveOrderData(data);
						// The current order is swapped only after the save returns without an
						// exception.
						orderData = data;
						what = cashAcquirer ? MainRightFragment.SAVE_ORDER_SUCCESS_CASH : MainRightFragment.SAVE_ORDER_SUCCESS_OTHER;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any failure, an exception included, returns the deal to editing.
				if (what == MainRightFragment.SAVE_ORDER_FALURE) {
					orderProcessStatus = ORDER_EDIT;
				}
				// Sent from the worker thread; the Handler delivers it on its own looper's thread.
				handler.sendEmptyMessage(what);
			}
		}).start();
	}

	public void onDestory() {
		mContext = null;
	}
}
