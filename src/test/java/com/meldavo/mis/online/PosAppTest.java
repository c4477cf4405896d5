package com.meldavo.mis.online;

import static com.meldavo.mis.online.PosRun.await;
import static com.meldavo.mis.online.PosRun.find;
import static com.meldavo.mis.online.PosRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.mis.online.core.DateUpdateCenter;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.OrderToAccount;
import com.meldavo.mis.online.core.order.OrdersToPaymentType;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import dravara.android.xiaomaijia.R;
import standin.AppStore;
import standin.AuthServices;
import standin.Cashier;
import standin.CustomerDisplay;

/** The POS app from its start: sign-in, update, catalogue, sale, payment, order upload, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PosAppTest {
	private PosRun run;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		DealModel.getInstance().removeAll();
		run = new PosRun();
		main = run.main.get();
	}

	@After
	public void stop() {
		run.stop();
	}

	private <T extends View> T view(int id) {
		return main.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle(100);
	}

	private View dialog() {
		return ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow()
				.getDecorView();
	}

	/** The screen's total and the display's last packet show total. */
	private void total(final String total) throws Exception {
		assertEquals("￥" + total, ((TextView) view(R.id.txt_shopping_cat_total_money)).getText().toString());
		assertTrue(total, await(() -> {
			List<String> p = CustomerDisplay.packets();
			return !p.isEmpty() && p.get(p.size() - 1).contains("合计: ￥" + total);
		}));
	}

	private void updateCatalogue() throws Exception {
		click(R.id.txt_shopping_deal_function_img);
		// the drawer's fragment view (its id is the <fragment>'s, none)
		((ExpandableListView) ((ViewGroup) view(R.id.right_bar_fragment)).getChildAt(0)).expandGroup(1);
		idle(100);
		click(R.id.updateDirectoryBtn);
		assertTrue(await(() -> ((GridView) view(R.id.gv_product)).getCount() == 12));
	}

	private void tap(String product) {
		GridView grid = view(R.id.gv_product);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Product) grid.getItemAtPosition(i)).getName().equals(product)) {
				grid.performItemClick(null, i, i);
			}
		}
		idle(100);
	}

	@Test
	public void signInOpensSaleScreenAndNoUserClosesTheApp() {
		assertFalse(main.pDialog.isShowing());
		assertNotNull(view(R.id.rl_go_to_pay));

		AuthServices.set("userName", "");
		MainActivity noUser = run.launch().get();
		idle(600);
		assertEquals(main.getString(R.string.merchant_name_text), ShadowToast.getTextOfLatestToast());
		assertTrue(noUser.isFinishing());
	}

	@Test
	public void newerVersionInAppStoreShowsUpdateDialog() throws Exception {
		AppStore.publish(main.getPackageName(), "小麦家", 2);
		run.launch();
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小麦家 有新版本（2），是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> AppStore.updateRequests.contains(main.getPackageName() + ":2")));
	}

	@Test
	public void catalogueUpdateFromDrawerFillsTabsAndGrid() throws Exception {
		updateCatalogue();
		String[] tabs = { "全部", "奶茶", "果茶", "小食" };
		int[] ids = { R.id.categoryText1, R.id.categoryText2, R.id.categoryText3, R.id.categoryText4, R.id.categoryText5 };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], ((TextView) view(ids[i])).getText().toString());
		}
		assertEquals(View.INVISIBLE, view(ids[4]).getVisibility());
		click(R.id.categoryText4);
		GridView grid = view(R.id.gv_product);
		assertEquals(4, grid.getCount());
		assertEquals("蛋挞", ((Product) grid.getItemAtPosition(0)).getName());
		// the product data changes: the grid keeps the chosen tab's products
		DateUpdateCenter.getInstance().noticeAllListener();
		assertEquals(4, grid.getCount());
	}

	@Test
	public void saleEditsCartAndMirrorsItToTheDisplay() throws Exception {
		updateCatalogue();
		tap("原味奶茶");
		tap("珍珠奶茶");
		total("22.00");
		click(R.id.ib_shopping_cart_add);
		total("34.00");
		click(R.id.ib_shopping_cart_decrease);
		total("22.00");
		click(R.id.btn_shopping_cart_delete_item);
		total("10.00");

		click(R.id.btn_shopping_cart_prod_attribute);
		find(dialog(), "加蜂蜜").performClick();
		dialog().findViewById(R.id.attrOkBtn).performClick();
		idle(100);
		total("11.50");
		click(R.id.btn_shopping_cart_prod_onSale);
		find(dialog(), "立减2元").performClick();
		dialog().findViewById(R.id.attrOkBtn).performClick();
		idle(100);
		total("9.50");
		assertTrue(CustomerDisplay.packets().get(CustomerDisplay.packets().size() - 1).contains("原味奶茶\\/加蜂蜜\\/立减2元"));

		click(R.id.hand_input_text);
		((EditText) dialog().findViewById(R.id.manualAmountEdit)).setText("5.5");
		dialog().findViewById(R.id.manualOkBtn).performClick();
		idle(100);
		total("15.00");

		click(R.id.btn_shopping_cart_delete_all);
		assertEquals(2, DealModel.getInstance().getShoppingCart().getCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.clean_up_position).performClick();
		total("0.00");
		assertEquals(0, DealModel.getInstance().getShoppingCart().getCount());
	}

	@Test
	public void paymentUnpaidKeepsCartPaidPrintsBillAndStartsNewSale() throws Exception {
		MySharedPreferencesEdit.getInstancePublic(main).setHardPrinterSelected(true);
		updateCatalogue();
		tap("薯条");
		click(R.id.rl_go_to_pay);
		assertTrue(await(() -> Cashier.answer(main)));
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertNotNull(CustomerDisplay.waitFor("FAILURE", 15000));
		assertTrue(await(() -> DealModel.getInstance().getOrderProcessStatus() == DealModel.ORDER_EDIT));
		click(R.id.ib_shopping_cart_add);
		total("12.00");

		Cashier.payNext("0000000011");
		click(R.id.rl_go_to_pay);
		assertTrue(await(() -> Cashier.answer(main)));
		Intent bill = shadowOf(main).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), bill.getComponent().getClassName());
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, bill).setup().get();
		String text = ((TextView) billing.findViewById(R.id.billText)).getText().toString();
		assertTrue(text, text.contains("薯条  x2  12.00\n合计: 12.00\n交易类型: 现金\n实收: 12.00\n找零: 0.00"));
		assertNotNull(CustomerDisplay.waitFor("SUCCESS", 15000));
		File receipt = new File(main.getFilesDir(), "printer-builtin.txt");
		assertTrue(await(() -> receipt.exists()));
		String printed = new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("薯条") && printed.contains("12.00"));
		assertEquals(0, DealModel.getInstance().getShoppingCart().getCount());
		assertEquals("12.00", OrderManager.getOrderInforList().get(0).getOrderAmount());

		// the payer splits the next sale in the cashier app, half cash, half card: one bill for it
		shadowOf(main).clearNextStartedActivities(); // the bill above is in Robolectric's for-result list too
		tap("薯条");
		click(R.id.rl_go_to_other_pay);
		assertTrue(await(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
		Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("600", pay.getStringExtra("transAmount"));
		shadowOf(main).clearNextStartedActivities();
		JSONArray details = new JSONArray()
				.put(new JSONObject().put("transAmount", "300").put("paymentId", "0000000011").put("txnId", "TX1"))
				.put(new JSONObject().put("transAmount", "300").put("paymentId", "0000000004").put("txnId", "TX2")
						.put("accountNo", "622200******0001"));
		shadowOf(main).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("ex_action", "pay")
				.putExtra("result", "2").putExtra("totalAmount", "600").putExtra("actualAmount", "600")
				.putExtra("detailList", details.toString()));
		bill = shadowOf(main).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("6.00", bill.getStringExtra("payMoney"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unsyncedOrdersAreUploadedAfterSignIn() throws Exception {
		OrderData order = new OrderData();
		OrderContentData line = new OrderContentData();
		line.setProduct(new Product(0, -1, "手工输入", "手工输入", "8.00", "", 0, "0000"));
		line.setCount(1);
		order.getOrderContentList().add(line);
		order.getCurrentOrder().setCreateTime("20240501123000");
		order.getPayList().add(new OrdersToPaymentType(0, 0, "8.00", "8.00"));
		order.setmOrderToAccount(new OrderToAccount("01"));
		OrderManager.saveOrderData(order);
		assertEquals(1, OrderManager.getNotSyncOrderList().size());

		run.launch();
		assertTrue(await(() -> OrderManager.getNotSyncOrderList().isEmpty()));
		assertEquals(order.getCurrentOrder().getBillNo(), run.server.orders().get(0).getString("orderNo"));
		assertEquals("800", run.server.orders().get(0).getString("totalAmount"));
	}

	@Test
	public void backTwiceWithin3sClearsDealAndLeaves() throws Exception {
		click(R.id.hand_input_text);
		((EditText) dialog().findViewById(R.id.manualAmountEdit)).setText("3");
		dialog().findViewById(R.id.manualOkBtn).performClick();
		idle(100);
		total("3.00");
		main.onBackPressed();
		assertEquals(main.getString(R.string.notice_exsit), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DealModel.getInstance().getShoppingCart().getCount());
		main.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		total("0.00");
	}
}
