/*
 * Finishes a sale once the cashier app reports payment. The paid order held by DealModel gets its
 * real payment record and transaction id, both saved through OrderManager, and a text bill is
 * built for the screen. Receipts go to whichever printers are selected, each on its own worker
 * thread. The deal is then reset so the cart is empty for the next sale. Leaving the screen, by
 * back or by the new-sale button, pushes the empty cart to the customer display before finishing.
 */
package com.meldavo.mis.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.OrdersToPaymentType;
import com.meldavo.mis.online.pay.payType.FormalAPIPaymentType;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.print.bluetooth.HallFoodPrinterOld;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.MyToast;
import com.meldavo.mis.online.util.Printer.PrinterManager;
import com.meldavo.mis.online.util.pay.PayBase;
import com.meldavo.mis.online.util.pay.PayByBaidu;
import com.meldavo.mis.online.util.pay.PayByCash;
import com.meldavo.mis.online.util.pay.PayByMsrCard;
import com.meldavo.mis.online.util.pay.PayByOTher;
import com.meldavo.mis.online.util.pay.PayByPayTreasure;
import com.meldavo.mis.online.util.pay.PayByWeixin;
import com.meldavo.mis.online.util.pay.PayManager;

import dravara.android.xiaomaijia.R;

/**
 * 账单：收银应用付款成功后（extras bankCardID, txnId, payType = 支付活动号, payMoney = 实收元）记下该笔支付，
 * 显示账单，按抽屉里选的打印机打印小票，结束本次交易；“继续收款”回到新的销售。
 */
public class BillingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_activity);
		String payMoney = getIntent().getStringExtra("payMoney");
		String cardNo = getIntent().getStringExtra("bankCardID");
		// The reference is taken before removeAll replaces DealModel's order, so the print threads
		// keep this paid order.
		final OrderData order = DealModel.getInstance().getOrderData();

		// 支付方式与实收金额记到订单上
		PayBase pay = payOf(getIntent().getStringExtra("payType"), payMoney);
		OrdersToPaymentType payment = new OrdersToPaymentType(order.getCurrentOrder().getOrderID(),
				pay.getmType().toInt(), order.getAmount(), payMoney);
		// This replaces the placeholder payment added when the order was saved (order id 0, full
		// total as both amounts) with one carrying the real order id, pay type and money received.
		order.getPayList().clear();
		order.getPayList().add(payment);
		OrderManager.savePayment(payment);
		// The transaction id is set before saveOrder so that it is stored with the order.
		order.getCurrentOrder().setTxnId(getIntent().getStringExtra("txnId"));
		OrderManager.saveOrder(order.getCurrentOrder());
		// PayManager is given the payment and the order amount, and the paid and change lines
		// below read their values back from it.
		PayManager.getInstance().setPay(pay, order.getAmount());

		StringBuilder bill = new StringBuilder();
		bill.append(getString(R.string.r_number)).append(": ")
				.append(Common.getSerialNumberFromBillNo(order.getCurrentOrder().getBillNo())).append('\n');
		for (OrderContentData line : order.getOrderContentList()) {
			bill.append(line.getOrderContentName()).append("  x").append(line.getCount()).append("  ")
					.append(line.getItemAmount()).append('\n');
		}
		bill.append(getString(R.string.totalprice)).append(": ").append(order.getAmount()).append('\n');
		String[] dealNames = getResources().getStringArray(R.array.order_deal_type_array);
		bill.append(getString(R.string.deal_type)).append(": ")
				.append(dealNames["013456".indexOf(String.valueOf(pay.getmType().toInt()))]).append('\n');
		bill.append(getString(R.string.bill_paid)).append(": ").append(PayManager.getInstance().getMoneyGot()).append('\n');
		if (pay.getmType() == PayBase.PAYTYPE.PAY_BY_CASH) {
			bill.append(getString(R.string.p_change)).append(": ").append(PayManager.getInstance().getChange()).append('\n');
		}
		// The card line appears only when the bankCardID extra is present and non-empty.
		if (!TextUtils.isEmpty(cardNo)) {
			bill.append(getString(R.string.bill_card)).append(": ").append(cardNo).append('\n');
		}
		((TextView) findViewById(R.id.billText)).setText(bill);
		findViewById(R.id.billNewSaleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		print(order);
		// 本次交易结束，购物车清空，可开始新的销售
		DealModel.getInstance().removeAll();
	}

	/**
	 * Either printer, both or neither may print, as the stored settings select. Printing always
	 * runs off the UI thread, and an error from the hard printer is only logged.
	 */
	private void print(final OrderData order) {
		MySharedPreferencesEdit spu = MySharedPreferencesEdit.getInstancePublic(this);
		if (spu.isHardPrinterSelected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PrinterManager.getInstance().printOrderDetails(BillingActivity.this, order, 0);
					} catch (Exception e) {
						MyLog.e("print receipt: " + e);
					}
				}
			}).start();
		}
		if (spu.isBluetoothPrinterSelected()) {
			// The Bluetooth connection is whatever object the app holds under "btc". When none is
			// stored or it is not connected, only a toast is shown and nothing prints.
			BluetoothConnect bluetoothConnect = (BluetoothConnect) CloudPosApp.getInstance().getObject("btc");
			final PrinterInstance printer = bluetoothConnect == null ? null : bluetoothConnect.getmPrinter();
			if (printer != null && BluetoothConnect.isConnected()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						new HallFoodPrinterOld().print(printer, order);
					}
				}).start();
			} else {
				MyToast.showShort(this, "蓝牙打印机未连接");
			}
		}
	}

	/** The payment for the cashier app's payment activity id. */
	private static PayBase payOf(String paymentId, String money) {
		// Each id is matched with equals on the constant, so a null or unmatched id falls through
		// to PayByOTher.
		if (FormalAPIPaymentType.pay_type_cash_money_id.equals(paymentId)) {
			return new PayByCash(money);
		} else if (FormalAPIPaymentType.pay_type_shuaka_pay_id.equals(paymentId)) {
			return new PayByMsrCard(money);
		} else if (FormalAPIPaymentType.pay_type_zhifubao_pay_id.equals(paymentId)) {
			return new PayByPayTreasure(money);
		} else if (FormalAPIPaymentType.pay_type_weixin_pay_id.equals(paymentId)) {
			return new PayByWeixin(money);
		} else if (FormalAPIPaymentType.pay_type_baidu_pay_id.equals(paymentId)) {
			return new PayByBaidu(money);
		}
		return new PayByOTher(money);
	}

	@Override
	public void onBackPressed() {
		// 副屏显示新的（空）购物车
		new Thread(new Runnable() {
			@Override
			public void run() {
				Common.sendDataToSocket();
			}
		}).start();
		// finish runs at once, without waiting for the send thread.
		finish();
	}
}
