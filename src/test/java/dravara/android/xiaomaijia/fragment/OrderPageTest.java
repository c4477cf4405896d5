/*
 * Drives the order list and detail fragments of EasyShopActivity end to end against StoreServer.
 * Before each test the account is signed in through LoginActivity's form, EasyShopActivity is
 * started with the Intent that login produced, and the order page is opened from the left menu.
 * Requests run off the main thread while Robolectric's main looper stays paused, so every step
 * that needs an answer goes through await, which idles the looper until a condition holds. call
 * adds orders and refunds through the store API signed as the engines sign, and stop resets the
 * static state that tests share.
 */
package dravara.android.xiaomaijia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.activity.LoginActivity;
import dravara.android.xiaomaijia.utils.MD5;
import standin.StoreServer;

/** The order page against the stand-in store: signed in through LoginActivity, opened from the menu row. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageTest {

	/**
	 * Set in signInAndOpenOrders: list and detail are the fragments in frame1 and frame2, and rows
	 * is the ListView inside the pull-to-refresh wrapper, where position 0 is the pull header.
	 */
	StoreServer server;
	ActivityController<EasyShopActivity> shop;
	EasyShopActivity activity;
	OrderListFragment list;
	OrderDetailFragment detail;
	ListView rows;

	@Before
	public void signInAndOpenOrders() {
		// A new server for every test, so each test starts from the same five orders.
		server = StoreServer.start();
		Constants.Weburl = server.url();
		Constants.appKey = Constants.privateKey = ""; // as at process start
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.account_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Login answers asynchronously; it is done once it has started the next activity.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the Intent that login started, so the shop activity
		// receives its extras.
		shop = Robolectric.buildActivity(EasyShopActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		activity = shop.get();
		await(() -> EasyShopActivity.newOrder == 2); // the new-order poll: 2 paid online orders
		activity.leftMenuOnclick(); // the menu button, then the menu's order row
		activity.findViewById(R.id.orderpage).performClick();
		idle();
		// The fragments are looked up only after idle() has run the transaction that the menu tap
		// queued.
		list = (OrderListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame1);
		detail = (OrderDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame2);
		rows = list.orderListView.getRefreshableView();
		// The first page holds the five orders that every test starts from.
		await(() -> list.orderList.size() == 5);
	}

	@After
	public void stop() {
		if (shop != null) shop.pause().stop().destroy();
		server.stop();
		// searchtext is static, so a search made in one test would otherwise filter the next
		// test's list.
		OrderListFragment.searchtext = "";
	}

	@Test
	public void listPagesRefreshesAndReloads() throws Exception {
		// The order page is open by now, so the new-order count, its saved copy in preferences and
		// both badges are expected to be cleared.
		assertEquals(0, EasyShopActivity.newOrder);
		assertEquals(0, activity.getSharedPreferences("onLineOrder", 0).getInt("ordernumber", -1));
		assertEquals(View.GONE, MenuLeftFragment.neworder.getVisibility());
		assertEquals(View.GONE, SaleProductFragment.badgeView.getVisibility());
		// Rows go newest first, so the first seeded order is row 5 of 5.
		assertEquals("20151101001 2015-11-01 09:30:00 张三 线上 待发货 ￥65.00", row(5));
		// An in-store order has no guest name, which leaves two spaces between the time and the
		// mode.
		assertEquals("20151101004 2015-11-01 14:00:00  线下 未付款 ￥10.30", row(2));
		// another till sells 7 times (12 orders, two pages) and a refund is asked for 20151101003; pulling down reloads
		for (int i = 0; i < 7; i++)
			call("ShopOrderService.submitShopOrder", "shopID", Constants.shopID, "finishFlag", "1", "products", "[{\"skuID\":\"100101\",\"number\":\"1\"}]");
		// Asks for a return on 20151101003, which the list must then show as refund in progress.
		call("DmbOrderService.returnGoods", "shopOrderID", "20151101003", "returnGoodsTypeID", "1");
		pull();
		// 12 orders at ten per page: a full first page and two pages in all.
		await(() -> list.orderList.size() == 10);
		assertEquals("2", text(list.getView(), R.id.totalpage));
		// Newest first: the seven new orders fill rows 1 to 7 and the three newest seeded orders
		// follow, so 20151101003 lands on row 10 and page 2 keeps 20151101002 and 20151101001.
		assertEquals("20151101003 2015-11-01 11:20:00 张三 线上 退款中 ￥129.00", row(10));
		list.getView().findViewById(R.id.nextpage).performClick();
		await(() -> list.orderList.size() == 2);
		assertEquals("2", text(list.getView(), R.id.currentpage));
		assertEquals("20151101001 2015-11-01 09:30:00 张三 线上 待发货 ￥65.00", row(2));
		list.getView().findViewById(R.id.previouspage).performClick();
		await(() -> list.orderList.size() == 10);
		// a failed load empties the list and offers reload
		String url = Constants.Weburl;
		// Nothing is expected to listen on loopback port 9, so the next load fails.
		Constants.Weburl = "http://127.0.0.1:9/router?";
		pull();
		await(() -> list.getView().findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		assertEquals(0, list.orderList.size());
		// Restored before reload is tapped, so the retry reaches the server again.
		Constants.Weburl = url;
		list.getView().findViewById(R.id.reload).performClick();
		await(() -> list.orderList.size() == 10);
		// an answer that is no order data (here an image) ends the loading too: a notice for the detail, reload for the list
		Constants.Weburl = url.replace("router?", "img/x.png?");
		ShadowToast.reset();
		// Position 1 is the first order; its detail request gets the image answer.
		rows.performItemClick(null, 1, 1);
		await(() -> "返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed even though the answer could not be read.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pull();
		await(() -> list.getView().findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Constants.Weburl = url;
	}

	@Test
	public void filtersByStatusAndSearches() {
		list.orderlisttext.performClick();
		pickInPopup(3); // 已发货
		// Only one order has the shipped state.
		await(() -> list.orderList.size() == 1);
		assertEquals("已发货", list.orderlisttext.getText().toString());
		assertTrue(row(1).startsWith("20151101003"));
		OrderListFragment.search_et.setText("20151101004");
		list.getView().findViewById(R.id.search_img).performClick(); // still 已发货: nothing
		await(() -> list.orderList.isEmpty());
		assertEquals(1, rows.getAdapter().getCount()); // only the pull header
		list.orderlisttext.performClick();
		pickInPopup(0); // 所有订单, search cleared
		await(() -> list.orderList.size() == 5);
		OrderListFragment.search_et.setText("张三");
		// The keyboard's search action runs the same search as the search icon.
		OrderListFragment.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> list.orderList.size() == 2);
		// Both of 张三's orders, newest first.
		assertTrue(row(1).startsWith("20151101003") && row(2).startsWith("20151101001"));
	}

	@Test
	public void showsDetail() {
		open(5); // 20151101001
		View d = detail.getView();
		// The fields are joined with spaces, so one assert shows all of them when it fails.
		assertEquals("张三 13900000001 北京市朝阳区朝阳路1号 100020", text(d, R.id.order_guest) + " " + text(d, R.id.order_mobile) + " "
				+ text(d, R.id.order_address) + " " + text(d, R.id.order_postcode));
		assertEquals("￥65.00 ￥0.00 ￥0.00 微信支付: ￥65.00", text(d, R.id.order_totalmoney) + " " + text(d, R.id.order_amount) + " "
				+ text(d, R.id.order_payoffers) + " " + text(d, R.id.payway_tv) + " " + text(d, R.id.order_paycash));
		// The order has two product lines.
		assertEquals(2, ((ListView) d.findViewById(R.id.orderdetail_list)).getAdapter().getCount());
		// A paid online order offers shipping, and its action row is visible.
		assertEquals("完成发货", text(d, R.id.changetext));
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_rl).getVisibility());
		open(2); // 20151101004, in-store, unpaid
		// An unpaid in-store order offers payment instead, with cash as its pay label.
		assertEquals("支付", text(d, R.id.changetext));
		assertEquals("现金支付:", text(d, R.id.payway_tv));
	}

	@Test
	public void shipsWithChosenCarrier() {
		Constants.Weburl = "http://127.0.0.1:9/router?"; // the page opened offline: no carriers yet
		// Reopening the page through the menu callback replaces the fragments, so the fields are
		// fetched again below.
		activity.onMenuItemClick("orderpage");
		idle();
		Constants.Weburl = server.url();
		list = (OrderListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame1);
		detail = (OrderDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame2);
		rows = list.orderListView.getRefreshableView();
		// The offline load fails and shows reload; the test then retries with the server back.
		await(() -> list.getView().findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		list.getView().findViewById(R.id.reload).performClick();
		await(() -> list.orderList.size() == 5);
		open(5); // 20151101001
		detail.getView().findViewById(R.id.order_rl).performClick();
		View pop = popup().getContentView();
		pop.findViewById(R.id.trans_name).performClick(); // the carriers are asked for again and fill the open list
		ListView carriers = (ListView) pop.findViewById(R.id.trans_list);
		// Three carriers appear once the repeated request has been answered.
		await(() -> carriers.getChildCount() == 3);
		carriers.performItemClick(null, 1, 1); // 圆通速递
		pop.findViewById(R.id.send_sure).performClick(); // no tracking number: nothing sent
		assertTrue(popup().isShowing());
		((EditText) pop.findViewById(R.id.trans_code)).setText("YT0001");
		pop.findViewById(R.id.send_sure).performClick();
		// Order 20151101001 turns shipped once the carrier and tracking number have been sent.
		await(() -> row(5).contains("已发货"));
		open(4); // 20151101002: the carrier is remembered
		detail.getView().findViewById(R.id.order_rl).performClick();
		assertEquals("圆通速递", text(popup().getContentView(), R.id.trans_name));
	}

	@Test
	@Config(qualifiers = "+de") // a decimal comma locale: the popup's amounts are read back
	public void takesCash() {
		open(2); // 20151101004, 10.30 due
		detail.getView().findViewById(R.id.order_rl).performClick();
		View pop = popup().getContentView();
		// The due amount and three suggested notes; under the comma locale the amounts are still
		// expected with a dot.
		assertEquals("10.30 100 50 20", text(pop, R.id.needpay) + " " + text(pop, R.id.comment1) + " " + text(pop, R.id.comment2) + " "
				+ text(pop, R.id.comment3));
		pop.findViewById(R.id.comment2).performClick();
		// Note 50 is chosen: change is 50 - 10.30 = 39.70.
		assertEquals("39.70", text(pop, R.id.changemoney));
		pop.findViewById(R.id.cash_sure).performClick();
		// After the cash payment is answered, a result popup replaces the cash popup.
		await(() -> popup().getContentView().findViewById(R.id.orderid2) != null);
		View ok = popup().getContentView();
		assertEquals("20151101004 ￥10.30", text(ok, R.id.orderid2) + " " + text(ok, R.id.orderprice2));
		ok.findViewById(R.id.confirm).performClick();
		// Confirming the result refreshes row 2 as completed.
		await(() -> row(2).contains("交易成功"));
	}

	@Test
	public void showsPayQr() throws Exception {
		open(2);
		detail.getView().findViewById(R.id.order_rl).performClick();
		popup().getContentView().findViewById(R.id.weixin_pay).performClick();
		await(() -> popup().getContentView().findViewById(R.id.weixin_qtcode) != null);
		Bitmap qr = ((BitmapDrawable) ((ImageView) popup().getContentView().findViewById(R.id.weixin_qtcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < px.length; i++) if (px[i] >>> 24 == 0) px[i] = 0xffffffff; // transparent = light
		// PURE_BARCODE tells ZXing that the image holds only the code, so no finder-pattern search
		// is run.
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// transactionID is a private field of OrderDetailFragment, so it is read by reflection;
		// the QR must carry exactly this value.
		String txn = ReflectionHelpers.getField(detail, "transactionID");
		assertTrue(txn.length() > 0);
		assertEquals("http://m.paysite.example/xm101/pay/" + txn + ".html", url);
	}

	/** Rule under the cash popup: a suggested note that adds nothing is hidden (150 due: 200 and 150 only). */
	@Test
	public void cashNotesHideEmptySlot() {
		TextView[] notes = { new TextView(activity), new TextView(activity), new TextView(activity) };
		// initCommentPrice is private, so it is called by reflection with the amount due and the
		// three note views.
		ReflectionHelpers.callInstanceMethod(detail, "initCommentPrice", ClassParameter.from(double.class, 150.0),
				ClassParameter.from(TextView.class, notes[0]), ClassParameter.from(TextView.class, notes[1]), ClassParameter.from(TextView.class, notes[2]));
		assertEquals("200 150", notes[0].getText() + " " + notes[1].getText());
		// The third view only has to be not visible, so either GONE or INVISIBLE passes.
		assertNotEquals(View.VISIBLE, notes[2].getVisibility());
	}

	/** Rule under every answer: async-http 1.4.4 holds its callback only weakly, yet the answer must survive a GC before the main thread takes it. */
	@Test
	public void answerSurvivesGc() throws Exception {
		// Cleared first, so await sees only this tap's answer.
		OrderListFragment.orderDetail = null;
		rows.performItemClick(null, 5, 5);
		Thread.sleep(2000); // answered and queued by now
		// System.gc is only a request to the JVM, so the test can pass even if no collection ran.
		System.gc();
		await(() -> OrderListFragment.orderDetail != null);
	}

	// ---- helpers ----

	/** The store API called as the engines call it (signed form POST), answered 200. */
	static void call(String method, String... kv) throws Exception {
		// A fixed timestamp is enough because the sign covers it; the parts are joined in the
		// order the engines use: appKey, method, timestamp, then the private key.
		String ts = "2015-11-02 10:00:00", sign = "appKey" + Constants.appKey + "method" + method + "timestamp" + ts + Constants.privateKey;
		// The timestamp holds a space and colons, so it is URL-encoded; the sign is sent as
		// upper-case hex.
		StringBuilder b = new StringBuilder("method=" + method + "&timestamp=" + URLEncoder.encode(ts, "UTF-8") + "&sign="
				+ MD5.getMessageDigest(sign.getBytes()).toUpperCase());
		// kv holds name and value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// Weburl ends with '?', so the query is appended directly.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.Weburl + "module=router&action=rest").openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the body written below.
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		// Reading the whole reply with the \A delimiter also completes the request; the test fails
		// unless the answer carries status "200".
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"status\":\"200\""));
	}

	/** Taps list row pos (1 = first order; 0 is the pull header) and waits for its detail. */
	void open(int pos) {
		// Cleared first, so the wait cannot be met by an earlier order's detail.
		OrderListFragment.orderDetail = null;
		rows.performItemClick(null, pos, pos);
		await(() -> OrderListFragment.orderDetail != null);
	}

	/** A row's shown texts, as the list's adapter draws them. */
	String row(int pos) {
		// Binds a new row view through the adapter, so the row need not be on screen; positions
		// count the header as 0.
		View v = rows.getAdapter().getView(pos, null, rows);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.orderid, R.id.ordertime, R.id.orderguest, R.id.transmode, R.id.orderstate, R.id.ordermoney })
			s.append(s.length() > 0 ? " " : "").append(text(v, id));
		return s.toString();
	}

	void pickInPopup(int pos) {
		// The latest popup is the status list opened from orderlisttext.
		ListView states = (ListView) popup().getContentView().findViewById(R.id.ctpoplistview);
		states.performItemClick(null, pos, pos);
	}

	/** Drags the list down past the threshold and lets go. */
	void pull() {
		long t = SystemClock.uptimeMillis();
		float y = 0;
		// Down, two moves and up at the same x; each event lies 150 dp below the one before (y 10,
		// then +150, +300, +450 dp in pixels), past the pull threshold.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.orderListView.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100, 10 + y, 0));
			y += 150 * activity.getResources().getDisplayMetrics().density;
		}
	}

	PopupWindow popup() {
		// Popups are tracked by the application's shadow; the latest is the one the last tap
		// opened.
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	void idle() {
		// Runs everything already posted to the paused main looper, including answers handed over
		// from network threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, at most 30 s (the machine may be busy). */
	void await(BooleanSupplier done) {
		// The deadline is kept by wall-clock time rather than a count, so a slow machine still
		// gets the full 30 s.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after the loop, so work posted during the last sleep runs before the final
		// check.
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
