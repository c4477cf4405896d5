/*
 * Drives five shop pages end to end under Robolectric against a local StoreServer. Each test signs
 * in through LoginActivity, builds EasyShopActivity from the intent that login started, and opens
 * a page by passing its name to onMenuItemClick. Server answers arrive on other threads, so the
 * tests poll with idleUntil, which sleeps and drains the main looper until a condition holds.
 * Small static helpers find views, unwrap pull-to-refresh lists and header adapters, tap, pull and
 * read toasts, so each test reads as a sequence of user steps. The state shared across a test is
 * the server, the activity controller and the static Constants URL and keys, which start sets and
 * stop releases.
 */
package dravara.android.xiaomaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.time.Duration;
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

/** The import, product, member, receiving and receiving-list pages, each opened from the menu handler. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShopPagesTest {

	/**
	 * Started fresh for every test. Its URL goes into Constants.Weburl, so every request the app
	 * makes reaches it.
	 */
	private StoreServer server;
	/**
	 * Only open assigns this, so it is still null when a test fails before the activity is built.
	 * That is why stop checks it.
	 */
	private ActivityController<EasyShopActivity> main;
	/**
	 * The activity under test. The tests reach its fragment manager and menu handler through it,
	 * for example to switch pages while an answer is still pending.
	 */
	private EasyShopActivity a;

	@Before
	public void start() {
		server = StoreServer.start();
		// Constants fields are static and outlive a test, so the URL must be set before any
		// activity reads it.
		Constants.Weburl = server.url();
		Constants.appKey = Constants.privateKey = ""; // a fresh start: not signed in yet
	}

	@After
	public void stop() {
		if (main != null) main.destroy();
		server.stop();
	}

	/** Signs in as the app does and opens a page through the menu handler. */
	private void open(String page) throws Exception {
		// The login screen is built and filled as a user would fill it, so sign-in goes through
		// the app's own request to the server.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login answer comes from another thread. The activity finishing is the sign that it
		// arrived and that the next screen was started.
		idleUntil(login::isFinishing);
		// EasyShopActivity is built from the very intent login started, so whatever that intent
		// carries reaches it.
		Intent next = shadowOf(login).getNextStartedActivity();
		main = Robolectric.buildActivity(EasyShopActivity.class, next).setup();
		a = main.get();
		// Idling after the menu call lets the page's fragment transactions and its first posted
		// work run before the test looks at the panes.
		a.onMenuItemClick(page);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls at most 250 times, 20 ms apart, so roughly five seconds. Each round idles the main
	 * looper so that callbacks posted from server threads run. The final assert fails with "timed
	 * out" instead of letting the test continue on a state that never came.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private View pane(int frame) {
		return a.getSupportFragmentManager().findFragmentById(frame).getView();
	}

	/**
	 * Robolectric records the most recently shown popup per application. Comparing it before and
	 * after a tap tells whether the tap opened a new one.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view until it opens a new popup (its data may still be on the way). */
	private static View openPopup(View v) throws InterruptedException {
		// Taps only while no new popup has appeared, because a tap made before the data arrives
		// may open nothing. Once a popup shows, the taps stop, so a second popup is never stacked
		// on top.
		PopupWindow before = popup();
		idleUntil(() -> {
			if (popup() == before) tap(v);
			return popup() != before;
		});
		return popup().getContentView();
	}

	private static void tap(View v) {
		// Fails at once on a view that is not clickable, so a disabled control shows up as an
		// assertion failure rather than a silent no-op.
		assertTrue(v.isClickable());
		v.performClick();
	}

	private static void tap(View root, int id) {
		tap(root.findViewById(id));
	}

	private static void set(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static AbsListView list(View root, int id) {
		View v = root.findViewById(id);
		// Pull-to-refresh widgets wrap the real AbsListView. The tests need that inner view for
		// its adapter and its item clicks.
		return v instanceof PullToRefreshAdapterViewBase ? (AbsListView) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : (AbsListView) v;
	}

	/** The list's own adapter, without the pull-to-refresh header. */
	private static Adapter items(AbsListView l) {
		Adapter ad = l.getAdapter();
		// A list with a header wraps its adapter in HeaderViewListAdapter. Unwrapping it keeps
		// indexes aligned with the data items.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static View row(AbsListView l, int i) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so the row
		// reflects the current data even if the list has not redrawn.
		return items(l).getView(i, null, l);
	}

	/** Taps item i (a header row shifts list positions by one). */
	private static void pick(AbsListView l, int i) {
		// For example, item 0 in a list with a header is position 1. The id passed is the same
		// number.
		int pos = i + (l.getAdapter() instanceof HeaderViewListAdapter ? 1 : 0);
		l.performItemClick(null, pos, pos);
	}

	private static void pull(View p, boolean fromStart) {
		// From the start, the finger moves from y 0 to 400, pulling down from the top. Otherwise
		// it moves from 400 to 0, pulling up at the end. All three events share one timestamp.
		float y0 = fromStart ? 0 : 400, y1 = 400 - y0;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			p.onTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y0 : y1, 0));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Value i of property row r in a receiving popup. */
	private static TextView value(View popup, int r, int i) {
		// Each child of selectioncontent2 is a property row whose second child holds its value
		// views. For example, value(p, 1, 1) is the second value of the second property.
		ViewGroup rows = (ViewGroup) popup.findViewById(R.id.selectioncontent2);
		return (TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(r)).getChildAt(1)).getChildAt(i);
	}

	/** Text size in sp of a receiving popup's first value. */
	private static float valueSize(View popup) {
		TextView t = value(popup, 0, 0);
		// Dividing pixels by scaledDensity gives sp, so the 18 sp check holds at any density,
		// including the xhdpi test.
		return t.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity;
	}

	private static String category(AbsListView l, int i) {
		// Items of a category popup are Category beans, so the name is read from the data rather
		// than from the row view.
		return ((Category) items(l).getItem(i)).getCategoryname();
	}

	@Test
	public void importPageImportsAProductAndReimportsAFailedJob() throws Exception {
		open("importPage");
		View v = pane(R.id.fullframe);
		ViewGroup web = (ViewGroup) v.findViewById(R.id.import_ll);
		// The page starts with the first site already loaded in the first WebView child of
		// import_ll.
		assertEquals("https://www.taobao.com", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
		WebView first = (WebView) web.getChildAt(0); // a Taobao product open: a new site starts with import off
		shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://item.taobao.com/item.htm?id=70001");
		String[] sites = { "https://www.jd.com", "https://www.tmall.com" };
		// Round 0 picks item 2 and expects sites[0]. Round 1 picks item 1 and expects sites[1].
		// The WebView is looked up again each round because the page may replace it.
		for (int i = 0; i < 2; i++) {
			AbsListView platforms = list(openPopup(v.findViewById(R.id.importTitle)), R.id.ctpoplistview);
			pick(platforms, 2 - i);
			assertEquals(sites[i], shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
		}
		assertEquals("天猫导入", text(v, R.id.importTitle));
		WebView w = (WebView) web.getChildAt(0);
		WebViewClient client = shadowOf(w).getWebViewClient();
		// A finished load of the site's home page must leave import off.
		client.onPageFinished(w, "https://www.tmall.com");
		assertFalse(v.findViewById(R.id.import_tv).isClickable());
		String url = "https://detail.tmall.com/item.htm?id=52001"; // the seed's failed job 2
		client.shouldOverrideUrlLoading(w, url);
		// The client loads the product URL itself, in the same WebView.
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		// A page that is not a product page turns import off again.
		client.shouldOverrideUrlLoading(w, "https://www.tmall.com/list.htm");
		assertFalse(v.findViewById(R.id.import_tv).isClickable());
		shadowOf(w).pushEntryToHistory(url); // the two pages, as the WebView keeps them
		shadowOf(w).pushEntryToHistory("https://www.tmall.com/list.htm");
		tap(v, R.id.webview_back); // back on the product page: import on again

		// Import opens its popup synchronously, so popup() is read directly and openPopup is not
		// needed.
		tap(v, R.id.import_tv);
		View imp = popup().getContentView();
		assertEquals(url, text(imp, R.id.url_name));
		// Indexes 3 and 4 revisit the second and third levels after the first pass, so a changed
		// second level must reload the third.
		int[] levels = { R.id.bigtype_rl, R.id.smalltype_rl, R.id.tinytype_rl, R.id.smalltype_rl, R.id.tinytype_rl };
		for (int i = 0; i < 5; i++) { // each level loaded from the one above; then another second level
			AbsListView types = list(openPopup(imp.findViewById(levels[i])), R.id.typeList);
			idleUntil(() -> types.getAdapter().getCount() > 0);
			// Item 1 is picked on the first level and on the second-level revisit. Item 0 is
			// picked everywhere else.
			pick(types, i == 0 || i == 3 ? 1 : 0);
		}
		assertEquals("服饰 下装配饰 裤装", text(imp, R.id.bigtype_name) + " " + text(imp, R.id.smalltype_name) + " " + text(imp, R.id.tinytype_name));
		tap(imp, R.id.import_cancel); // opened again: no category chosen, none sent
		tap(v, R.id.import_tv);
		// The window is kept so that its closing can be checked after the submission.
		PopupWindow impWin = popup();
		imp = impWin.getContentView();
		// Confirming before any category is chosen only warns. The popup stays open for the picks
		// that follow.
		tap(imp, R.id.import_sure);
		assertEquals("请选择商品分类", toast());
		for (int i = 0; i < 3; i++) {
			AbsListView types = list(openPopup(imp.findViewById(levels[i])), R.id.typeList);
			idleUntil(() -> types.getAdapter().getCount() > 0);
			pick(types, i == 0 ? 1 : 0);
		}
		assertEquals("服饰 上装 T恤", text(imp, R.id.bigtype_name) + " " + text(imp, R.id.smalltype_name) + " " + text(imp, R.id.tinytype_name));
		tap(imp, R.id.import_sure);
		idleUntil(() -> "导入任务已提交".equals(toast()));
		// A successful submission closes the import popup.
		assertFalse(impWin.isShowing());

		View rec = openPopup(v.findViewById(R.id.importRecord));
		AbsListView jobs = list(rec, R.id.importrecord_list);
		// Row 0 must be the job just submitted, because its category checked below is the one
		// chosen above.
		idleUntil(() -> items(jobs).getCount() == 3);
		String[] status = { "导入中", "导入失败", "导入成功" };
		int[] icon = { R.drawable.tmall, R.drawable.tmall, R.drawable.jd };
		for (int i = 0; i < 3; i++) {
			assertEquals(status[i], text(row(jobs, i), R.id.import_status));
			assertEquals(icon[i], shadowOf(((ImageView) row(jobs, i).findViewById(R.id.platform_img)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("T恤", text(row(jobs, 0), R.id.typename));
		PullToRefreshAdapterViewBase<?> pulled = (PullToRefreshAdapterViewBase<?>) rec.findViewById(R.id.importrecord_list);
		pull(pulled, false); // next page (empty)
		// Refreshing turns on as soon as the finger lifts. The wait then checks that the empty
		// page added no rows.
		assertTrue(pulled.isRefreshing());
		idleUntil(() -> !pulled.isRefreshing() && items(jobs).getCount() == 3);
		popup().dismiss(); // opened again: page 1 again
		View rec2 = openPopup(v.findViewById(R.id.importRecord));
		AbsListView jobs2 = list(rec2, R.id.importrecord_list);
		idleUntil(() -> items(jobs2).getCount() == 3);
		PullToRefreshAdapterViewBase<?> pulled2 = (PullToRefreshAdapterViewBase<?>) rec2.findViewById(R.id.importrecord_list);
		pull(pulled2, true); // page 1 again
		assertTrue(pulled2.isRefreshing());
		idleUntil(() -> !pulled2.isRefreshing() && items(jobs2).getCount() == 3);
		pick(jobs2, 1); // job 2 failed: re-import; the server refuses, the same link being imported as job 3
		// The row shows the in-progress status at once, before the server answers. It returns to
		// the failed status when the refusal arrives.
		assertEquals("导入中", text(row(jobs2, 1), R.id.import_status));
		idleUntil(() -> "导入失败".equals(text(row(jobs2, 1), R.id.import_status)));
	}

	@Test
	public void productPageListsFiltersAndUpdatesSkus() throws Exception {
		open("productpage");
		// The product list is on the left and the selected product's detail is on the right.
		View v = pane(R.id.frame1), d = pane(R.id.frame2);
		AbsListView products = list(v, R.id.product_lv);
		idleUntil(() -> items(products).getCount() > 0);
		// A page never holds more than 12 products.
		assertTrue(items(products).getCount() <= 12);
		assertEquals("可乐", text(row(products, 0), R.id.p_name));
		// The first product is shown in the detail pane without any tap.
		assertEquals("可乐", text(d, R.id.goods_name));
		// Previous on page 1 sends no request and only shows a toast.
		tap(v, R.id.previouspage);
		assertEquals("已到第一页", toast());
		// The total page count decides which outcome next must have.
		int pages = Integer.parseInt(text(v, R.id.totalpage));
		tap(v, R.id.nextpage); // the seed fills one page or more
		if (pages > 1) idleUntil(() -> "2".equals(text(v, R.id.currentpage)));
		else assertEquals("已到最后一页", toast());

		set(v, R.id.search_et, "薯");
		tap(v, R.id.search_img);
		idleUntil(() -> items(products).getCount() == 1);
		assertEquals("薯片", text(row(products, 0), R.id.p_name));

		AbsListView types = list(openPopup(v.findViewById(R.id.categorytext)), R.id.ctpoplistview);
		assertEquals(18, items(types).getCount()); // all, then 3 site types each with its small and tiny types
		String[] first = { "所有商品", "饮料", "饮品", "碳酸饮料", "茶饮料" };
		for (int i = 0; i < first.length; i++) assertEquals(first[i], category(types, i));
		// Index 3 is the third-level type under the first site type, counted after the all entry,
		// its big type and its small type.
		pick(types, 3);
		assertEquals("碳酸饮料", text(v, R.id.categorytext));
		idleUntil(() -> items(products).getCount() >= 2 && "柠檬汽水".equals(text(row(products, 1), R.id.p_name)));

		pick(products, 1);
		assertEquals("柠檬汽水", text(d, R.id.goods_name));
		AbsListView skus = list(d, R.id.sku_lv);
		// The selected product has two SKU rows in the detail pane.
		assertEquals(2, items(skus).getCount());
		View sku = row(skus, 0);
		assertEquals("3.50", text(sku, R.id.sku_price));
		set(sku, R.id.sku_price, "2.80");
		set(sku, R.id.sku_stock, "25");
		tap(d, R.id.update_product);
		// The list item is updated from the answer. Its price string is 2.80 while its row shows
		// 2.8 with a currency sign.
		idleUntil(() -> "2.80".equals(((Product) items(products).getItem(1)).getPrice()));
		assertEquals("￥2.8", text(row(products, 1), R.id.p_price));
		assertEquals("40", ((Product) items(products).getItem(1)).getStock());

		PullToRefreshAdapterViewBase<?> lv = (PullToRefreshAdapterViewBase<?>) v.findViewById(R.id.product_lv);
		// A refresh from the top keeps the same order, so row 1 is still the product just changed.
		pull(lv, true);
		idleUntil(() -> !lv.isRefreshing());
		assertEquals("柠檬汽水", text(row(products, 1), R.id.p_name));

		set(v, R.id.search_et, "6901000001011"); // a barcode: a SKU, no product rows
		tap(v, R.id.search_img);
		idleUntil(() -> "没有相关结果".equals(toast()));
		pull(lv, true);
		idleUntil(() -> !lv.isRefreshing());
		String store = Constants.Weburl;
		Constants.Weburl = "http://127.0.0.1:1/router?"; // the network gone: the list offers to reload
		pull(lv, true);
		// The reload view is checked only after the failed refresh has ended.
		idleUntil(() -> !lv.isRefreshing() && v.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		// The URL is restored before the last step so the update below reaches the server.
		Constants.Weburl = store;

		tap(d, R.id.update_product); // the page left before the answer comes
		// The progress dialog shown for the update must close even though its page has been
		// replaced.
		Dialog updating = ShadowDialog.getLatestDialog();
		a.onMenuItemClick("salepage");
		// Runs the page swap now, so the old fragment is gone before the update answer arrives.
		a.getSupportFragmentManager().executePendingTransactions();
		idleUntil(() -> !updating.isShowing());
	}

	@Test
	public void memberPageListsSearchesAndShowsDetail() throws Exception {
		open("vippage");
		View v = pane(R.id.frame1), d = pane(R.id.frame2);
		AbsListView vips = list(v, R.id.vip_listview);
		// Both members fit on one page, so next below has nowhere to go and only warns.
		idleUntil(() -> items(vips).getCount() == 2);
		assertEquals("张三", text(row(vips, 0), R.id.vipname));
		tap(v, R.id.nextpage);
		assertEquals("已到最后一页", toast());

		pick(vips, 1);
		// The detail is filled from a separate server answer after the tap.
		idleUntil(() -> "李四".equals(text(d, R.id.vip_nick)));
		assertEquals("广州市天河区天河路8号", text(d, R.id.vip_address));
		// The selected row is marked by this background colour.
		assertEquals(0xFFF0F0F0, ((ColorDrawable) row(vips, 1).findViewById(R.id.viplist_ll).getBackground()).getColor());

		pull(v.findViewById(R.id.vip_listview), true); // reloading clears the detail
		idleUntil(() -> text(d, R.id.vip_nick).isEmpty());
		assertEquals(2, items(vips).getCount());
		set(v, R.id.search_et, "13900000001");
		tap(v, R.id.search_img);
		idleUntil(() -> items(vips).getCount() == 1);
		assertEquals("张三", text(row(vips, 0), R.id.vipname));

		// The search tap and the page switch both run while the test holds the server's monitor.
		synchronized (server) { // the next answer comes after the page is left for the orders
			tap(v, R.id.search_img);
			a.onMenuItemClick("orderpage");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The check uses the list object kept from before the page switch.
		idleUntil(() -> items(vips).getCount() == 2);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-xhdpi") // a dense screen: the popups' values stay 18sp
	public void receivingPageFillsCartAndConfirms() throws Exception {
		open("receivingpage");
		// The product grid is on the left and the cart is on the right.
		View v = pane(R.id.frame1), c = pane(R.id.frame2);
		AbsListView grid = list(v, R.id.product_gridview), cart = list(c, R.id.cart_lv);
		idleUntil(() -> items(grid).getCount() > 0);
		set(v, R.id.search_et, "绿茶");
		tap(v, R.id.search_img);
		idleUntil(() -> items(grid).getCount() == 1);
		// Picking a product opens its popup at once, so popup() is read directly.
		pick(grid, 0);
		set(popup().getContentView(), R.id.product_price, "2");
		tap(popup().getContentView(), R.id.sure_btn);
		// 2.00 is a price of 2 times a quantity of 1, the default when no quantity is typed.
		assertEquals("2.00", text(c, R.id.total_pricetv));
		tap(c, R.id.cart_clear);
		assertEquals(0, items(cart).getCount());
		assertEquals("0.00", text(c, R.id.total_pricetv));

		AbsListView types = list(openPopup(v.findViewById(R.id.categorytext)), R.id.ctpoplistview);
		assertEquals("T恤", category(types, 8));
		pick(types, 8);
		idleUntil(() -> items(grid).getCount() == 1 && "纯棉T恤".equals(((Product) items(grid).getItem(0)).getName()));
		// 2 + 1 gives a quantity of 3, and 3 × 30 = 90.00.
		for (String n : new String[] { "2", "1" }) { // the same SKU twice: one merged line
			pick(grid, 0);
			View p = popup().getContentView();
			// The value stays 18 sp at xhdpi as well.
			assertEquals(18f, valueSize(p), 0.01f);
			set(p, R.id.number, n);
			set(p, R.id.product_price, "30");
			tap(p, R.id.sure_btn);
		}
		assertEquals(1, items(cart).getCount());
		assertEquals("3", text(row(cart, 0), R.id.goods_number));
		assertEquals("90.00", text(c, R.id.total_pricetv));

		set(v, R.id.search_et, "6901000001011"); // a barcode: that SKU straight into the cart
		tap(v, R.id.search_img);
		idleUntil(() -> items(cart).getCount() == 2);
		// The barcode line adds 3.00 (93.00 − 90.00) without opening any popup.
		assertEquals("93.00", text(c, R.id.total_pricetv));
		// The attribute text begins with a space.
		assertEquals(" 330ml", text(row(cart, 1), R.id.goods_shuxing));

		// Selecting a line shows its add, minus and change buttons.
		pick(cart, 1);
		assertEquals(View.VISIBLE, row(cart, 1).findViewById(R.id.workbtn_rl).getVisibility());
		tap(row(cart, 1), R.id.add);
		// Adding raises the line to 2 at 3.00 each, giving 96.00.
		assertEquals("96.00", text(c, R.id.total_pricetv));
		tap(row(cart, 1), R.id.minus);
		// Two minuses take the line from 2 to 0, which removes it: 96 → 93 → 90, leaving one line.
		tap(row(cart, 1), R.id.minus);
		assertEquals(1, items(cart).getCount());
		assertEquals("90.00", text(c, R.id.total_pricetv));

		pick(cart, 0);
		tap(row(cart, 0), R.id.change);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list redraws under the popup
		View p = popup().getContentView();
		assertEquals(18f, valueSize(p), 0.01f);
		set(p, R.id.product_price, "28");
		tap(p, R.id.sure_btn);
		// 3 × 28 = 84.00.
		assertEquals("84.00", text(c, R.id.total_pricetv));
		ProductTwo line = (ProductTwo) items(cart).getItem(0); // confirmed as it opened: the line keeps its SKU
		assertEquals("8200101 颜色:红色-尺码:M", line.getShopSkuID() + " " + line.getSkuPropName());
		// The default quantity of 1 at 28 merges into the line: 4 × 28 = 112.00.
		pick(grid, 0); // that SKU once more: still merged into the line
		p = popup().getContentView();
		set(p, R.id.product_price, "28");
		tap(p, R.id.sure_btn);
		assertEquals(1, items(cart).getCount());
		assertEquals("112.00", text(c, R.id.total_pricetv));

		types = list(openPopup(v.findViewById(R.id.categorytext)), R.id.ctpoplistview);
		assertEquals("卫衣", category(types, 9));
		pick(types, 9);
		idleUntil(() -> items(grid).getCount() == 1 && "连帽卫衣".equals(((Product) items(grid).getItem(0)).getName()));
		pick(grid, 0);
		p = popup().getContentView();
		tap(value(p, 1, 1)); // 白色 (first) with XL: no such SKU, so none carried over from 白色 L
		set(p, R.id.product_price, "100");
		tap(p, R.id.sure_btn);
		// The line carries no SKU id when the chosen values match no SKU.
		assertNull(((ProductTwo) items(cart).getItem(1)).getShopSkuID());
		pick(cart, 1); // the same in its change popup: L (白色 L's SKU), then XL again
		tap(row(cart, 1), R.id.change);
		p = popup().getContentView();
		tap(value(p, 1, 0));
		tap(value(p, 1, 1));
		tap(p, R.id.sure_btn);
		assertNull(((ProductTwo) items(cart).getItem(1)).getShopSkuID());

		tap(c, R.id.pay_rl);
		View info = popup().getContentView();
		// 212.00 is the 112.00 line plus 100.00 for the second product at quantity 1.
		assertEquals("212.00", text(info, R.id.receiving_pay));
		set(info, R.id.provider, "麦田服饰");
		tap(info, R.id.receiving_sure);
		assertEquals("收货完成，可在收获明细中查看", toast());
		// Confirming the receipt empties the cart and resets the total.
		assertEquals(0, items(cart).getCount());
		assertEquals("0.00", text(c, R.id.total_pricetv));
	}

	@Test
	public void receivingListPageSelectsARow() throws Exception {
		open("receivinglistpage");
		View v = pane(R.id.frame1);
		AbsListView orders = list(v, R.id.product_lv);
		// The first page holds 20 receiving orders.
		idleUntil(() -> items(orders).getCount() == 20);
		AbsListView types = list(openPopup(v.findViewById(R.id.categorytext)), R.id.ctpoplistview);
		assertEquals("本月收货单", category(types, 1));
		pick(types, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The chosen filter name replaces the category label.
		assertEquals("本月收货单", text(v, R.id.categorytext));
		pick(orders, 2);
		// The selected row gets the same highlight colour as the member list.
		assertEquals(0xFFF0F0F0, ((ColorDrawable) row(orders, 2).findViewById(R.id.rcOrderItem_ll).getBackground()).getColor());
		assertEquals("3", text(row(orders, 2), R.id.rcOrderItem_orderId));
	}
}
