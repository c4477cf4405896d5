/*
 * Exercises SaleProductFragment and the cart of EasyShopActivity in a landscape tablet layout
 * against StoreServer. signIn logs in through LoginActivity, starts the shop with the Intent that
 * login produced, and waits until the categories have loaded. Every action that sends a request is
 * followed by net, which idles the main looper until the loading dialog closes, so the answers are
 * applied before anything is asserted. Native graphics mode draws the QR bitmap for real so it can
 * be decoded. The helpers read the grid, the cart list and the popups back through their views and
 * adapter items.
 */
package dravara.android.xiaomaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.activity.LoginActivity;
import dravara.android.xiaomaijia.bean.Category;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import standin.StoreServer;

/** The sale page, signed in through LoginActivity, against the stand-in store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SalePageTest {

	/**
	 * Set in signIn for each test; products is the sale fragment in frame1.
	 */
	private StoreServer server;
	private ActivityController<EasyShopActivity> shop;
	private SaleProductFragment products;

	@Before
	public void signIn() {
		server = StoreServer.start();
		Constants.Weburl = server.url();
		SaleProductFragment.siteProductTypeID = ""; // statics start empty in a new process
		SaleProductFragment.searchKey = "";
		Constants.appKey = Constants.privateKey = "";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		final Intent[] next = new Intent[1];
		// The Intent is kept from the peek, which does not consume it, so the shop starts with
		// login's extras.
		await(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null);
		shop = Robolectric.buildActivity(EasyShopActivity.class, next[0]).setup();
		products = (SaleProductFragment) shop.get().getSupportFragmentManager().findFragmentById(R.id.frame1);
		// Waits for the first request's dialog, then for the category list.
		net();
		await(() -> products.categoryList.size() > 0);
	}

	@After
	public void stop() {
		if (shop != null) shop.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void browse() throws Exception {
		// Page 1 of 2 with 12 products, so the second page holds the remaining 2.
		assertPage("1", "2", 12);
		click(R.id.nextpage);
		assertPage("2", "2", 2);
		// Binding port 0 takes a free loopback port; once the socket is closed nothing listens
		// there, so the next load is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Constants.Weburl = "http://127.0.0.1:" + closed.getLocalPort() + "/router?"; // nothing listens there once closed
		}
		pull();
		// A failed load shows reload and empties the grid.
		assertEquals(View.VISIBLE, shop.get().findViewById(R.id.reload).getVisibility());
		assertEquals(0, grid().getAdapter().getCount());
		Constants.Weburl = server.url();
		click(R.id.reload);
		assertPage("2", "2", 2);
		// A successful reload hides the reload view again.
		assertEquals(View.GONE, shop.get().findViewById(R.id.reload).getVisibility());
		click(R.id.previouspage);
		// Pulling on page 1 loads it again.
		pull();
		assertPage("1", "2", 12);
	}

	@Test
	public void filterByCategory() {
		click(R.id.categorytext);
		ListView list = (ListView) popup().findViewById(R.id.ctpoplistview);
		// The all-products choice comes first, followed by the categories.
		assertEquals("所有商品 饮料 服装 零食", names(list));
		// Position 2 picks the second category.
		list.performItemClick(null, 2, 2);
		net();
		assertEquals("服装", text(R.id.categorytext));
		// Four products fit on one page.
		assertPage("1", "1", 4);
		assertEquals("纯棉T恤 连帽卫衣 休闲裤 棒球帽", names(grid()));
	}

	@Test
	public void searchAndScan() {
		search("饼干", EditorInfo.IME_ACTION_SEARCH);
		assertEquals("苏打饼干 夹心饼干", names(grid()));
		search("600201", EditorInfo.IME_ACTION_SEARCH); // product code
		// A product code opens that product's SKU popup directly.
		assertEquals("纯棉T恤", text(popup(), R.id.product_name));
		popupWindow().dismiss();
		search("6901000001028", EditorInfo.IME_NULL); // a scanner's Enter
		// The barcode adds one item straight to the cart, here the 500ml SKU.
		assertCart("可乐 容量:500ml 1 4.50", "4.50");
		assertEquals("100102", line(0).getSkuID());
		search("没有的东西", EditorInfo.IME_ACTION_SEARCH);
		// No match gives an empty page 1 of 1.
		assertPage("1", "1", 0);
	}

	@Test
	public void addToCart() {
		tap("绿茶"); // no properties: straight in
		// The double space is the empty property name of a product without SKU options.
		assertCart("绿茶  1 3.50", "3.50");
		tap("纯棉T恤");
		View p = popup();
		// Price, stock 5 and a starting quantity of 1.
		assertEquals("59.00 5 1", text(p, R.id.product_price) + " " + text(p, R.id.kucun) + " " + text(p, R.id.number));
		// Six taps on plus stop at the stock of 5, and one minus brings the quantity to 4.
		for (int i = 0; i < 6; i++) p.findViewById(R.id.add_number).performClick();
		p.findViewById(R.id.minus_number).performClick();
		assertEquals("4", text(p, R.id.number));
		p.findViewById(R.id.sure_btn).performClick();
		tap("橙汁"); // first SKU (500ml) sold out
		p = popup();
		// A sold-out SKU shows stock 0 and quantity 0, and confirming must leave the popup open.
		assertEquals("0 0", text(p, R.id.kucun) + " " + text(p, R.id.number));
		p.findViewById(R.id.sure_btn).performClick();
		assertTrue(popupWindow().isShowing());
		chip(p, "1.25L");
		assertEquals("9.80 12", text(p, R.id.product_price) + " " + text(p, R.id.kucun));
		p.findViewById(R.id.sure_btn).performClick();
		// Total 3.50 + 4 × 59.00 + 9.80 = 249.30.
		assertCart("绿茶  1 3.50|纯棉T恤 颜色:红色-尺码:M 4 59.00|橙汁 容量:1.25L 1 9.80", "249.30");
		tap("连帽卫衣");
		chip(popup(), "XL"); // 白色 XL: no such SKU
		popup().findViewById(R.id.sure_btn).performClick();
		assertTrue(popupWindow().isShowing());
		// The missing SKU adds no line.
		assertEquals(3, cart_lv().getCount());
	}

	@Test
	public void editCart() {
		// Red L, then 可乐 with its default 330ml, then 可乐 500ml as a separate line.
		buy("纯棉T恤", "L");
		buy("可乐", null);
		buy("可乐", "500ml");
		// Tapping a line shows its edit buttons.
		cart_lv().performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.workbtn_rl).getVisibility());
		for (int i = 0; i < 3; i++) row(0).findViewById(R.id.add).performClick(); // stock 3
		// Three taps from 1 stop at the stock of 3: 3 × 59.00 + 3.00 + 4.50 = 184.50.
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00|可乐 容量:330ml 1 3.00|可乐 容量:500ml 1 4.50", "184.50");
		change(2, "330ml"); // now equal to line 1: merged
		// The merged quantities add up to 2 × 3.00, so the total is 177.00 + 6.00 = 183.00.
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00|可乐 容量:330ml 2 3.00", "183.00");
		change(1, "500ml");
		// The changed line shows quantity 1 at its new price: 177.00 + 4.50 = 181.50.
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00|可乐 容量:500ml 1 4.50", "181.50");
		assertEquals("100102", line(1).getSkuID());
		cart_lv().performItemClick(null, 0, 0);
		row(0).findViewById(R.id.change).performClick();
		net(); // the rows are bound again behind the popup
		popup().findViewById(R.id.sure_btn).performClick(); // confirmed as it is: keeps its own name and shop SKU
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00|可乐 容量:500ml 1 4.50", "181.50");
		assertEquals("8200102", line(0).getShopSkuID());
		cart_lv().performItemClick(null, 1, 1);
		row(1).findViewById(R.id.minus).performClick(); // at 1: removed
		// Only the shirt remains: 3 × 59.00 = 177.00.
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00", "177.00");
		buy("苏打水", null); // no properties: "change" keeps the line's own SKU and name
		change(1, null);
		// 177.00 + 2.50 = 179.50.
		assertCart("纯棉T恤 颜色:红色-尺码:L 3 59.00|苏打水  1 2.50", "179.50");
		assertEquals("8100501", line(1).getShopSkuID());
		click(R.id.cart_clear);
		assertCart("", "0.00");
	}

	@Test
	public void cashCheckout() {
		buy("绿茶", null);
		buy("可乐", null);
		buy("可乐", null);
		click(R.id.pay_rl);
		View p = popup();
		// Due 3.50 + 2 × 3.00 = 9.50, the tendered box filled with the amount due, change 0.00,
		// three suggested notes and 5 in the discount box.
		assertEquals("9.50 9.50 0.00 100 50 10 5", texts(p, R.id.needpay, R.id.guestpay, R.id.changemoney, R.id.comment1, R.id.comment2,
				R.id.comment3, R.id.jianmian));
		p.findViewById(R.id.jianmian_pic).performClick(); // fixed discount on
		((EditText) p.findViewById(R.id.jianmian)).setText("1");
		((EditText) p.findViewById(R.id.guestpay)).setText("5");
		// A discount of 1 makes the amount due 8.50; tendering 5 leaves change of 5 - 8.50 =
		// -3.50.
		assertEquals("8.50 -3.50", texts(p, R.id.needpay, R.id.changemoney));
		EditText guest = (EditText) p.findViewById(R.id.guestpay), off = (EditText) p.findViewById(R.id.jianmian);
		guest.setText(""); // an empty tendered box counts as 0
		off.setText("2");
		// A discount of 2: due 7.50 and change 0 - 7.50.
		assertEquals("7.50 -7.50", texts(p, R.id.needpay, R.id.changemoney));
		p.findViewById(R.id.jianmian_pic).performClick(); // off
		// With the discount off, the full 9.50 is due again.
		assertEquals("9.50 -9.50", texts(p, R.id.needpay, R.id.changemoney));
		off.setText(".");
		p.findViewById(R.id.jianmian_pic).performClick(); // no number: stays off
		assertEquals("9.50 -9.50", texts(p, R.id.needpay, R.id.changemoney));
		off.setText("1");
		p.findViewById(R.id.jianmian_pic).performClick();
		// Discount 1 again: 8.50 due.
		assertEquals("8.50 -8.50", texts(p, R.id.needpay, R.id.changemoney));
		guest.setText("5");
		p.findViewById(R.id.cash_sure).performClick(); // not enough: nothing sent
		assertTrue(popupWindow().isShowing());
		p.findViewById(R.id.comment3).performClick();
		// Note 10 replaces the tendered amount: change 10.00 - 8.50 = 1.50.
		assertEquals("10.00 1.50", texts(p, R.id.guestpay, R.id.changemoney));
		p.findViewById(R.id.cash_sure).performClick();
		net();
		View ok = popup();
		assertEquals("20151101006 ￥9.50", texts(ok, R.id.orderid2, R.id.orderprice2));
		// The discount amount used is saved under "price" in the jianmian preferences.
		assertEquals("1", shop.get().getSharedPreferences("jianmian", 0).getString("price", null));
		ok.findViewById(R.id.confirm).performClick();
		assertCart("", "0.00");
		tap("可乐");
		assertEquals("46", text(popup(), R.id.kucun)); // 48 - 2
		popup().findViewById(R.id.sure_btn).performClick();
		click(R.id.pay_rl); // the next sale starts with 减免 off, as shown: one tap takes the 1 off
		popup().findViewById(R.id.jianmian_pic).performClick();
		// The saved discount applied to one 可乐: 3.00 - 1 = 2.00.
		assertEquals("2.00", text(popup(), R.id.needpay));
	}

	@Test
	@Config(qualifiers = "+de") // a decimal comma locale
	public void cashCheckoutInCommaLocale() {
		buy("绿茶", null);
		cart_lv().performItemClick(null, 0, 0);
		row(0).findViewById(R.id.add).performClick();
		// 2 × 3.50 = 7.00.
		assertCart("绿茶  2 3.50", "7.00");
		click(R.id.pay_rl);
		// Amounts still print with a dot under the comma locale.
		assertEquals("7.00 7.00 0.00", texts(popup(), R.id.needpay, R.id.guestpay, R.id.changemoney));
		popup().findViewById(R.id.cash_sure).performClick();
		net();
		assertEquals("￥7.00", text(popup(), R.id.orderprice2));
	}

	@Test
	public void qrCheckout() throws Exception {
		buy("绿茶", null);
		click(R.id.pay_rl);
		popup().findViewById(R.id.weixin_pay).performClick();
		net();
		Bitmap qr = ((BitmapDrawable) ((ImageView) popup().findViewById(R.id.weixin_qtcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < px.length; i++) if (px[i] >>> 24 == 0) px[i] = 0xffffffff; // transparent shows the white popup
		BinaryBitmap b = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
		// Decoded as a pure code image, with no finder-pattern search.
		String url = new QRCodeReader().decode(b, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The pay page must carry an 18-digit number.
		assertTrue(url, url.matches("http://m\\.shop\\.example/xm101/pay/\\d{18}\\.html"));
	}

	// ---- helpers ----

	/** Taps a product, then confirms the SKU popup (if one opens) after choosing value v. */
	private void buy(String name, String v) {
		tap(name);
		// A product without SKU options goes straight into the cart and opens no popup; the latest
		// popup may be an earlier one that is already closed, so isShowing is checked.
		if (popupWindow() != null && popupWindow().isShowing()) {
			if (v != null) chip(popup(), v);
			popup().findViewById(R.id.sure_btn).performClick();
		}
	}

	/** "change" on a cart line, choosing value v in the reopened popup. */
	private void change(int i, String v) {
		// Selecting the line first shows its change button.
		cart_lv().performItemClick(null, i, i);
		row(i).findViewById(R.id.change).performClick();
		if (v != null) chip(popup(), v);
		popup().findViewById(R.id.sure_btn).performClick();
	}

	private void tap(String name) {
		GridView g = grid();
		// Taps every grid item with a matching name, then waits for the request that the tap
		// starts.
		for (int i = 0; i < g.getCount(); i++)
			if (((Product) g.getItemAtPosition(i)).getName().equals(name)) g.performItemClick(null, i, i);
		net();
	}

	private void search(String key, int action) {
		EditText et = (EditText) shop.get().findViewById(R.id.search_et);
		et.setText(key);
		et.onEditorAction(action);
		net();
	}

	private void chip(View popup, String value) {
		// getTouchables lists the popup's touchable views; each TextView whose text equals value
		// is clicked.
		for (View v : popup.getTouchables())
			if (v instanceof TextView && value.equals(((TextView) v).getText().toString())) v.performClick();
	}

	private void pull() {
		View v = products.productGridView;
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 60 and 400, up at 400: a 390 px drag down the grid.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		net();
	}

	private ListView cart_lv() {
		return (ListView) shop.get().findViewById(R.id.cart_lv);
	}

	private View row(int i) {
		// Waits until child i has been laid out; getChildAt counts only the visible children, so
		// line i must be on screen.
		await(() -> cart_lv().getChildCount() > i);
		return cart_lv().getChildAt(i);
	}

	private ProductTwo line(int i) {
		return (ProductTwo) cart_lv().getItemAtPosition(i);
	}

	/** Lines as "name propName number unit price" joined by "|", and the total shown. */
	private void assertCart(String lines, String total) {
		StringBuilder b = new StringBuilder();
		// getCount covers every line, not only the visible ones; an empty cart gives an empty
		// string.
		for (int i = 0; i < cart_lv().getCount(); i++)
			b.append(i > 0 ? "|" : "").append(line(i).getProduct().getName() + " " + line(i).getSkuPropName() + " " + line(i).getNumber() + " "
					+ line(i).getSkuPrice());
		assertEquals(lines, b.toString());
		assertEquals(total, text(R.id.total_pricetv));
	}

	private String names(AdapterView<?> list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Grid items are Product and category popup items are Category; anything else fails
			// the cast.
			b.append(i > 0 ? " " : "").append(o instanceof Product ? ((Product) o).getName() : ((Category) o).getName());
		}
		return b.toString();
	}

	private PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private View popup() {
		// Fails at once if the latest popup is not showing.
		assertTrue(popupWindow().isShowing());
		return popupWindow().getContentView();
	}

	private String texts(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(root, id));
		return b.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void assertPage(String n, String total, int count) {
		assertEquals(n, text(R.id.pagenumber));
		assertEquals(total, text(R.id.pagetotal));
		assertEquals(count, grid().getAdapter().getCount());
	}

	private GridView grid() {
		// The grid sits inside the pull-to-refresh wrapper.
		return products.productGridView.getRefreshableView();
	}

	private String text(int id) {
		return text(shop.get().getWindow().getDecorView(), id);
	}

	private void click(int id) {
		shop.get().findViewById(id).performClick();
		net();
	}

	/** Waits for the loading dialog of the request just sent to close, then runs what the answer posted. */
	private void net() {
		// Also true when no dialog was ever shown, so after a step that sends nothing await only
		// idles the looper once.
		await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void await(BooleanSupplier done) {
		// At most 1500 times 20 ms, about 30 s.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The last toast goes into the failure message to show why an answer never came.
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
	}
}
