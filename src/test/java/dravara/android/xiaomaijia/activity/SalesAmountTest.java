/*
 * Drives SalesActivity and AmountActivity under Robolectric against a StoreServer, signing in
 * before each test and stopping the server after it. The sales test fills a cart from the
 * per-category goods fragments, edits quantities, deletes lines, parks the cart as a pending order
 * and reveals its restore button by a swipe, then changes SKU choices. The checkout tests apply a
 * member's balance, an offer and the self-pickup discount, pay by terminal and by cash with forced
 * network failures, and cancel orders. The helpers pump the main looper and poll: await idles and
 * sleeps until a condition holds, popup and popupText read whichever popup is showing, and tap
 * clicks adapter rows by position.
 */
package dravara.android.xiaomaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.CallBackOrder;
import dravara.android.xiaomaijia.bean.CartProduct;
import dravara.android.xiaomaijia.engine.AmountEngine;
import standin.Cashier;
import standin.StoreServer;

/** The sales screen and the checkout screen against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SalesAmountTest {
	/**
	 * Started before and stopped after every test; its url() becomes Constants.Weburl, and the
	 * tests swap that value mid-test to make single requests fail.
	 */
	private StoreServer server;

	@Before
	public void signIn() throws Exception {
		server = StoreServer.start();
		Constants.Weburl = server.url();
		Constants.appKey = Constants.privateKey = ""; // a fresh start
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Sign-in sets Constants.appKey once the server accepts the account, so a non-empty key
		// marks the session ready; the keys were emptied just above so a key left from an earlier
		// test cannot end the wait.
		await(() -> !Constants.appKey.isEmpty());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void salesCartAndPendingOrder() throws Exception {
		SalesActivity a = Robolectric.buildActivity(SalesActivity.class).setup().get();
		ListView sales = (ListView) a.findViewById(R.id.sales_lv), cart = (ListView) a.findViewById(R.id.select_lv);
		TextView total = (TextView) a.findViewById(R.id.totalmoney);
		// Waits for three sales categories and for the goods fragment tagged "0" to hold five
		// items; each category's goods appear in a fragment tagged with its position.
		await(() -> sales.getCount() == 3 && goods(a, "0") != null && goods(a, "0").getCount() == 5);
		tap(goods(a, "0"), 2); // 橙汁: 500ml (5.00) sold out, 1.25L at 9.80
		tap(sales, 1); // 服装
		await(() -> goods(a, "1") != null && goods(a, "1").getCount() == 4);
		tap(goods(a, "1"), 0); // 纯棉T恤 59.00
		await(() -> cart.getChildCount() == 2);
		// The cart holds the juice row and the T-shirt row, so the total is 9.80 + 59.00 = ￥68.80.
		assertEquals("9.80", ((TextView) cart.getChildAt(0).findViewById(R.id.price)).getText().toString());
		assertEquals("￥68.80", total.getText().toString());
		tap(cart, 0);
		cart.getChildAt(0).findViewById(R.id.add).performClick();
		// One more juice gives 9.80 × 2 + 59.00 = ￥78.60; the first minus below brings it back to
		// ￥68.80.
		assertEquals("￥78.60", total.getText().toString());
		cart.getChildAt(0).findViewById(R.id.minus).performClick();
		cart.getChildAt(0).findViewById(R.id.minus).performClick(); // at 1: asks to delete
		popup().findViewById(R.id.delete_sure).performClick();
		// Confirming the delete leaves only the T-shirt, at ￥59.00.
		assertEquals("￥59.00", total.getText().toString());
		a.findViewById(R.id.pending_order).performClick();
		popup().findViewById(R.id.addpending_order).performClick();
		// Parking the cart as a pending order empties it, so after the success toast the total is
		// back to ￥0.00.
		assertEquals("挂单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("￥0.00", total.getText().toString());

		a.findViewById(R.id.pending_order).performClick(); // empty cart: the pending list
		ListView pending = (ListView) popup().findViewById(R.id.today_lv);
		await(() -> pending.getChildCount() == 1);
		View row = pending.getChildAt(0);
		assertEquals("￥59.00", ((TextView) row.findViewById(R.id.order_totalmoney)).getText().toString());
		View restore = find(row, "恢复挂单");
		// The row's restore button has no visible area until the row is swiped; the touch stream
		// moves left from x 380 to 200 along the row's vertical middle, after which the button
		// shows.
		assertFalse(restore.getGlobalVisibleRect(new Rect()));
		float y = row.getY() + row.getHeight() / 2f;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 380 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } })
			pending.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], e[1], y, 0));
		assertTrue(restore.getGlobalVisibleRect(new Rect()));

		a.findViewById(R.id.clear_btn).performClick(); // nothing to clear: no confirmation
		tap(goods(a, "1"), 1); // 连帽卫衣 白色 L
		tap(goods(a, "1"), 3); // 棒球帽 红色 (10 left; 黑色 8)
		tap(cart, 1);
		cart.getChildAt(1).findViewById(R.id.change).performClick();
		// The second child of selectioncontent2 holds the colour choices, and both of them are
		// expected to show a picture.
		ViewGroup colours = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.selectioncontent2)).getChildAt(1);
		assertEquals("10", ((TextView) popup().findViewById(R.id.kucun)).getText().toString());
		assertTrue(((ImageView) colours.getChildAt(0)).getDrawable() != null && ((ImageView) colours.getChildAt(1)).getDrawable() != null);
		popup().findViewById(R.id.cancel_btn).performClick();
		tap(cart, 0);
		cart.getChildAt(0).findViewById(R.id.change).performClick();
		find(popup(), "XL").performClick(); // 白色 XL: no such SKU, confirm is refused
		// Because confirm is refused, the popup stays showing and popup() still finds its cancel
		// button; had it closed, popup() would return null here.
		popup().findViewById(R.id.sure_btn).performClick();
		popup().findViewById(R.id.cancel_btn).performClick();
		// With items in the cart, clearing asks for confirmation, unlike the empty case above.
		a.findViewById(R.id.clear_btn).performClick();
		popup().findViewById(R.id.delete_sure).performClick();
		assertEquals("￥0.00", total.getText().toString());

		tap(goods(a, "0"), 0); // 可乐 330ml 3.00
		tap(cart, 0);
		cart.getChildAt(0).findViewById(R.id.change).performClick();
		assertEquals("48", ((TextView) popup().findViewById(R.id.kucun)).getText().toString()); // 330ml's own stock
		find(popup(), "500ml").performClick(); // ￥4.50
		popup().findViewById(R.id.add_number).performClick();
		popup().findViewById(R.id.sure_btn).performClick();
		idle();
		// After switching to 500ml at 4.50 and adding one, the line price is 4.50 × 2 = 9.00 and
		// the total is ￥9.00; the static counters list_number and number read one cart line and
		// two items.
		assertEquals("9.00 ￥9.00 1 2", ((TextView) cart.getChildAt(0).findViewById(R.id.price)).getText() + " " + total.getText()
				+ " " + SalesActivity.list_number.getText() + " " + SalesActivity.number.getText());
		cart.getChildAt(0).findViewById(R.id.change).performClick();
		assertEquals("30", ((TextView) popup().findViewById(R.id.kucun)).getText().toString()); // now 500ml's
	}

	@Test
	public void checkoutWithMemberTerminalCashAndCancel() throws Exception {
		Activity a = Robolectric.buildActivity(AmountActivity.class, cart()).setup().get();
		// The cart extra holds two T-shirts at 59.00 and one cola at 3.00: 118.00 + 3.00 = 121.00.
		assertEquals("121.00", text(a, R.id.cart_totalprice));
		pick(a, R.id.province_sp, 1); // 广东省
		pick(a, R.id.city_sp, 1); // 深圳市
		pick(a, R.id.town_sp, 0); // 南山区
		pick(a, R.id.city_sp, 0); // 广州市: 深圳市's towns go
		// Changing the city clears the chosen town, so the town field reads empty.
		assertEquals("", text(a, R.id.town_sp));
		pick(a, R.id.town_sp, 1); // 越秀区
		assertEquals("广东省 广州市 越秀区", text(a, R.id.province_sp) + " " + text(a, R.id.city_sp) + " " + text(a, R.id.town_sp));

		((EditText) a.findViewById(R.id.phone_et)).setText("13900000001");
		// Entering a phone number makes the screen look up the member; when the answer arrives,
		// that member's name, address and balance replace the choices made above.
		await(() -> "张三".equals(text(a, R.id.name_et)));
		assertEquals("北京市 朝阳区 50.00", text(a, R.id.province_sp) + " " + text(a, R.id.town_sp) + " " + text(a, R.id.balance));
		pick(a, R.id.town_sp, 1); // the member's city's towns only
		assertEquals("海淀区", text(a, R.id.town_sp));
		assertTrue(text(a, R.id.offers_sp).endsWith("满100减20"));
		assertEquals("51.00", text(a, R.id.needtopay)); // 121 - 20 - 50
		a.findViewById(R.id.since_tv).performClick(); // self-pickup: 9折
		assertEquals("40.90", text(a, R.id.needtopay)); // (121 - 20) * 0.9 - 50

		Constants.Weburl = server.url().replace("router?", "img/x?"); // answers a picture, not the API's JSON
		a.findViewById(R.id.order_confirm).performClick();
		// The request fails because the answer is not JSON; the error toast and the closed
		// progress dialog must both hold before the test goes on.
		await(() -> "当前网络状况不佳,请检查网络".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		Constants.Weburl = server.url();
		a.findViewById(R.id.order_confirm).performClick();
		await(() -> "请选择支付方式".equals(popupText(R.id.payTitle)));
		popup().findViewById(R.id.paytype_other).performClick();
		// The terminal receives the amount in cents as a string, so 40.90 becomes "4090".
		assertEquals("4090", shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("transAmount"));
		assertTrue(Cashier.answer(a)); // unpaid
		await(() -> "支付失败，请重新支付".equals(popupText(R.id.payTitle)));
		popup().findViewById(R.id.paytype_cash).performClick();
		assertEquals("40.90", popupText(R.id.needpay));
		EditText guest = (EditText) popup().findViewById(R.id.guestpay);
		guest.setText("."); // not a number yet: counts as 0
		// An unreadable input counts as 0, so the change is 0 - 40.90 = -40.90; with 50 it becomes
		// 50 - 40.90 = 9.10.
		assertEquals("-40.90", popupText(R.id.changemoney));
		guest.setText("50");
		assertEquals("9.10", popupText(R.id.changemoney));
		Constants.Weburl = server.url().replace("router?", "img/x?");
		popup().findViewById(R.id.cash_sure).performClick();
		// A failed cash confirm drops back to the payment choice, so cash has to be picked again
		// before the retry.
		await(() -> "支付失败，请重新支付".equals(popupText(R.id.payTitle)) && !ShadowDialog.getLatestDialog().isShowing());
		Constants.Weburl = server.url();
		popup().findViewById(R.id.paytype_cash).performClick();
		popup().findViewById(R.id.cash_sure).performClick();
		await(() -> popupText(R.id.orderid2) != null);
		// The receipt shows the cart's 121.00, not the 40.90 actually paid after the offer, the
		// pickup discount and the balance.
		assertEquals("￥121.00", popupText(R.id.orderprice2));

		Activity b = Robolectric.buildActivity(AmountActivity.class, cart()).setup().get();
		// This is a fresh screen with no member entered; cancelling from the payment choice
		// finishes the activity.
		b.findViewById(R.id.order_confirm).performClick();
		await(() -> "请选择支付方式".equals(popupText(R.id.payTitle)));
		popup().findViewById(R.id.cancel_order).performClick();
		await(b::isFinishing);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());

		Activity c = Robolectric.buildActivity(AmountActivity.class, cart()).setup().get();
		c.findViewById(R.id.order_confirm).performClick();
		await(() -> "请选择支付方式".equals(popupText(R.id.payTitle)));
		// The created order is read from the private callBackOrder field and cancelled directly
		// through AmountEngine, so the screen's own cancel then meets an order that is already
		// cancelled.
		CallBackOrder order = ReflectionHelpers.getField(c, "callBackOrder"); // cancelled at another till first
		AmountEngine.getInstance().requestForCancelOrder(c, new Handler(Looper.getMainLooper()), Constants.shopID, order.getShopOrderID());
		await(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		popup().findViewById(R.id.cancel_order).performClick();
		await(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast())); // refused: the pay choice stays
		assertEquals("请选择支付方式", popupText(R.id.payTitle));
		// The refusal keeps the activity open, with the payment choice still showing.
		assertFalse(c.isFinishing());

		Activity t = Robolectric.buildActivity(AmountActivity.class, cart()).setup().get();
		t.findViewById(R.id.order_confirm).performClick();
		await(() -> "请选择支付方式".equals(popupText(R.id.payTitle)) && popup().getContext() == t); // not c's, still showing
		popup().findViewById(R.id.paytype_other).performClick();
		// This is set before Cashier.answer so that the answer reports a payment, unlike the
		// earlier unpaid one.
		Cashier.payNext("1");
		assertTrue(Cashier.answer(t)); // paid on the terminal: finishPay (stock left after the cancel)
		await(() -> popupText(R.id.orderid2) != null);
	}

	@Test
	@Config(qualifiers = "+de") // a decimal comma locale
	public void cashCheckoutInCommaLocale() throws Exception {
		SalesActivity s = Robolectric.buildActivity(SalesActivity.class).setup().get();
		ListView cart = (ListView) s.findViewById(R.id.select_lv);
		await(() -> goods(s, "0") != null && goods(s, "0").getCount() == 5);
		tap(goods(s, "0"), 0); // 可乐 3.00
		tap(cart, 0);
		cart.getChildAt(0).findViewById(R.id.add).performClick();
		// Even in the German locale the total is shown with a dot: 3.00 × 2 = ￥6.00.
		assertEquals("￥6.00", text(s, R.id.totalmoney));
		s.findViewById(R.id.pending_order).performClick();
		popup().findViewById(R.id.addpending_order).performClick(); // reads the total back
		assertEquals("挂单成功", ShadowToast.getTextOfLatestToast());

		Activity a = Robolectric.buildActivity(AmountActivity.class, cart()).setup().get();
		assertEquals("121.00 121.00", text(a, R.id.cart_totalprice) + " " + text(a, R.id.needtopay));
		a.findViewById(R.id.order_confirm).performClick();
		await(() -> "请选择支付方式".equals(popupText(R.id.payTitle)));
		popup().findViewById(R.id.paytype_cash).performClick();
		// Before any guest amount is typed, the change already reads 0.00.
		assertEquals("121.00 0.00", popupText(R.id.needpay) + " " + popupText(R.id.changemoney));
		popup().findViewById(R.id.cash_sure).performClick();
		await(() -> popupText(R.id.orderid2) != null);
		assertEquals("￥121.00", popupText(R.id.orderprice2));
	}

	/**
	 * Builds the intent that AmountActivity reads its cart from, with two CartProducts under
	 * "cartProductArrayList". Each row gives the name, product ID, SKU ID, props, property name
	 * (used for both propName and shuxing), price and quantity; the shop SKU ID is the SKU ID with
	 * "8" in front.
	 */
	private static Intent cart() {
		ArrayList<CartProduct> list = new ArrayList<CartProduct>();
		String[][] rows = { { "纯棉T恤", "2001", "200101", "1:11,2:21", "颜色:红色-尺码:M", "59.00", "2" }, { "可乐", "1001", "100101", "3:31", "容量:330ml", "3.00", "1" } };
		for (String[] r : rows) {
			CartProduct p = new CartProduct();
			p.setName(r[0]);
			p.setProductID(r[1]);
			p.setSkuID(r[2]);
			p.setShopSkuID("8" + r[2]);
			p.setProps(r[3]);
			p.setPropName(r[4]);
			p.setShuxing(r[4]);
			p.setPrice(r[5]);
			p.setNumber(r[6]);
			list.add(p);
		}
		return new Intent(RuntimeEnvironment.getApplication(), AmountActivity.class).putExtra("cartProductArrayList", list);
	}

	/** Opens a picker once its list has loaded and taps a row. */
	private void pick(Activity a, int id, int row) throws Exception {
		// The picker is clicked again on every poll until the latest popup is showing the
		// couponListView list, so a click made before that popup appears is simply repeated; then
		// the test waits for at least row + 1 children before tapping.
		await(() -> {
			a.findViewById(id).performClick();
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().getId() == R.id.couponListView;
		});
		ListView list = (ListView) popup();
		await(() -> list.getChildCount() > row);
		tap(list, row);
	}

	/**
	 * Looks up a category's goods list through the platform fragment manager by tag; it is null
	 * until that fragment exists, which the awaits above poll for.
	 */
	private static AdapterView<?> goods(Activity a, String tag) {
		android.app.Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		return f == null ? null : (AdapterView<?>) f.getView();
	}

	/**
	 * Idles before the click so pending layout has made the row's view, and after it so the
	 * click's posted work runs. The child is indexed relative to the first visible position
	 * because getChildAt counts only laid-out rows.
	 */
	private static void tap(AdapterView<?> list, int position) {
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		idle();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly; it returns
	 * null when none matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View hit = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (hit != null) return hit;
		}
		return null;
	}

	/** The latest popup while it shows; a dismissed one is null (it stays Robolectric's latest). */
	private static View popup() {
		idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p.getContentView() : null;
	}

	/**
	 * Returns null when no popup is showing or the popup has no such view, which lets await
	 * conditions wait for a popup to appear.
	 */
	private static String popupText(int id) {
		View p = popup(), v = p == null ? null : p.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper's clock by 20 ms, running delayed tasks that fall due within that
	 * time as well as those already due.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Polls up to 250 times with a real 20 ms sleep, about five seconds, because server answers
	 * arrive in real time; the check after the loop turns a timeout into a failure reading "timed
	 * out".
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}
}
