/*
 * Exercises the EasyShopActivity shell under Robolectric against a StoreServer: password sign-in,
 * the menu and page switching, the help and exit popups, double Back, the lock popup on return and
 * password reset, the update download, the web console URL and the new-order badge. Each test
 * starts the server, points Constants.Weburl at it and clears the keys. signIn runs LoginActivity,
 * follows the EasyShopActivity intent it starts, and keeps that controller in main so the teardown
 * can destroy it before stopping the server. Helpers sleep in real time between looper idles
 * because the server's answers do not run on the looper's simulated clock.
 */
package dravara.android.xiaomaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.ImportFragment;
import dravara.android.xiaomaijia.fragment.MenuLeftFragment;
import dravara.android.xiaomaijia.fragment.OrderDetailFragment;
import dravara.android.xiaomaijia.fragment.OrderListFragment;
import dravara.android.xiaomaijia.fragment.ProductDetailFragment;
import dravara.android.xiaomaijia.fragment.ProductListFragment;
import dravara.android.xiaomaijia.fragment.ReceivingCartFragment;
import dravara.android.xiaomaijia.fragment.ReceivingListOrderDetailFragment;
import dravara.android.xiaomaijia.fragment.ReceivingListOrderFragment;
import dravara.android.xiaomaijia.fragment.ReceivingProductFragment;
import dravara.android.xiaomaijia.fragment.SaleCartFragment;
import dravara.android.xiaomaijia.fragment.SaleProductFragment;
import dravara.android.xiaomaijia.fragment.VipDetailFragment;
import dravara.android.xiaomaijia.fragment.VipListFragment;
import dravara.android.xiaomaijia.fragment.WebConsoleFragment;
import dravara.android.xiaomaijia.service.UpdateService;
import dravara.android.xiaomaijia.utils.MD5;
import standin.StoreServer;

/** The shell: sign-in, menu and pages, exit/help/back, lock and reset, update, web console, new-order badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShopShellTest {

	private StoreServer server;
	/**
	 * Controller of the EasyShopActivity started by signIn; it stays null in tests that never sign
	 * in, which is why stop() checks it.
	 */
	private ActivityController<EasyShopActivity> main;

	@Before
	public void start() {
		server = StoreServer.start();
		Constants.Weburl = server.url();
		Constants.appKey = ""; // a fresh process: no keys before sign-in
		Constants.privateKey = "";
	}

	@After
	public void stop() {
		if (main != null) {
			main.destroy(); // stops the new-order timer
		}
		server.stop();
	}

	/**
	 * Sleeps and idles the main looper until the condition holds, for at most 250 rounds. It
	 * returns quietly on timeout, so callers must assert the outcome themselves.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private LoginActivity login(String password) throws InterruptedException {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.account_et)).setText("13800138000");
		((EditText) a.findViewById(R.id.password_et)).setText(password);
		// The toast record is reset so that a toast from an earlier step cannot end the wait; the
		// wait ends when the login screen finishes or shows a toast.
		ShadowToast.reset();
		a.findViewById(R.id.login_btn).performClick();
		idleUntil(() -> a.isFinishing() || toast() != null);
		return a;
	}

	private EasyShopActivity signIn(String password) throws InterruptedException {
		LoginActivity a = login(password);
		// A successful sign-in must have started EasyShopActivity, and that exact intent is
		// replayed to build the main screen, so its extras reach it.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EasyShopActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(EasyShopActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get();
	}

	/**
	 * Robolectric keeps a dismissed popup as the latest one, so callers check isShowing
	 * themselves.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static boolean shows(EasyShopActivity a, int frame, Class<?> type) {
		// Looks up the support-library fragment in the given container; the result is true only
		// when it has the expected type and is visible.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentById(frame);
		return type.isInstance(f) && f.isVisible();
	}

	@Test
	public void signInWithWrongThenRightPassword() throws Exception {
		LoginActivity wrong = login("000000");
		assertEquals("用户名或密码错误", toast());
		// A wrong password leaves the login screen open and starts no activity.
		assertFalse(wrong.isFinishing());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		EasyShopActivity a = signIn("123456");
		assertTrue(shows(a, R.id.frame1, SaleProductFragment.class));
		assertTrue(shows(a, R.id.frame2, SaleCartFragment.class));
		assertEquals("王小麦", ((TextView) a.findViewById(R.id.assitantname)).getText().toString());
		assertEquals("小麦家便利店", ((TextView) a.findViewById(R.id.brand_name)).getText().toString());
		// Sign-in stores the shop's ID in Constants.shopID.
		assertEquals("101", Constants.shopID);
	}

	@Test
	public void menuTogglesAndEveryPageShowsItsFragments() throws Exception {
		EasyShopActivity a = signIn("123456");
		// switching is the shell's part; the pages' own server answers are tested elsewhere (network down here)
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		Constants.Weburl = "http://127.0.0.1:" + closed.getLocalPort() + "/router?";
		closed.close();
		View menuView = a.findViewById(R.id.framelayout);
		assertFalse(menuView.isShown());
		a.leftMenuOnclick();
		assertTrue(menuView.isShown());
		a.leftMenuOnclick();
		// The second toggle hides the menu only after the looper has run a second's worth of time,
		// so the check waits for that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menuView.isShown());

		a.findViewById(R.id.orderpage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(a, R.id.frame1, OrderListFragment.class) && shows(a, R.id.frame2, OrderDetailFragment.class));
		String[] pages = { "vippage", "productpage", "receivingpage", "receivinglistpage" };
		Class<?>[][] panes = { { VipListFragment.class, VipDetailFragment.class },
				{ ProductListFragment.class, ProductDetailFragment.class },
				{ ReceivingProductFragment.class, ReceivingCartFragment.class },
				{ ReceivingListOrderFragment.class, ReceivingListOrderDetailFragment.class } };
		for (int i = 0; i < pages.length; i++) {
			// These pages are opened through onMenuItemClick with the page's name rather than by
			// clicking a view.
			a.onMenuItemClick(pages[i]);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(pages[i], shows(a, R.id.frame1, panes[i][0]) && shows(a, R.id.frame2, panes[i][1]));
		}
		a.findViewById(R.id.webConsolePage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(a, R.id.fullframe, WebConsoleFragment.class));
		a.findViewById(R.id.importPage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(a, R.id.fullframe, ImportFragment.class));
		a.findViewById(R.id.salepage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(a, R.id.frame1, SaleProductFragment.class) && shows(a, R.id.frame2, SaleCartFragment.class));
		// Returning to sales must hide the import page that had filled the full-width frame.
		assertFalse(a.findViewById(R.id.fullframe).findViewById(R.id.import_ll).isShown());
	}

	@Test
	public void exitAndHelpPopupsAndBackTwice() throws Exception {
		EasyShopActivity a = signIn("123456");
		a.findViewById(R.id.help).performClick();
		PopupWindow help = popup();
		assertTrue(help.isShowing());
		help.getContentView().findViewById(R.id.exit_sure).performClick();
		// The help popup is closed by its own exit_sure button.
		assertFalse(help.isShowing());

		a.findViewById(R.id.exit).performClick();
		PopupWindow exit = popup();
		exit.getContentView().findViewById(R.id.exit_cancel).performClick();
		assertFalse(exit.isShowing());
		a.findViewById(R.id.exit).performClick();
		popup().getContentView().findViewById(R.id.exit_sure).performClick();
		// Confirming exit sends the user to the home screen and kills the process, both as
		// recorded by Robolectric's shadows.
		assertEquals(Intent.CATEGORY_HOME, shadowOf(a).getNextStartedActivity().getCategories().iterator().next());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The reset makes sure the assertion sees only the toast from the first Back.
		ShadowToast.reset();
		back(a);
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
		back(a);
		// A second Back after the toast finishes the activity.
		assertTrue(a.isFinishing());
	}

	private static void back(EasyShopActivity a) {
		// A press is sent as a down event followed by an up event, as a real key would be.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void lockScreenAndPasswordResetThenSignInWithNewPassword() throws Exception {
		EasyShopActivity a = signIn("123456");
		assertNotEquals(MD5.getMessageDigest("123456".getBytes()).toUpperCase(), // the lock's password is kept salted, not as plain MD5
				a.getSharedPreferences("userinfo", 0).getString("password", ""));
		main.pause().stop().restart().start().resume(); // left, then back to the front: locked
		View v = popup().getContentView();
		shadowOf(Looper.getMainLooper()).idle(); // the popup's window attached, as Back needs
		v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PopupWindow lock = popup(); // Back leaves the lock showing
		v = lock.getContentView();
		assertEquals("13800138000", ((TextView) v.findViewById(R.id.lockuser)).getText().toString());
		EditText pw = (EditText) v.findViewById(R.id.lock_password);
		pw.setText("111111");
		v.findViewById(R.id.login).performClick();
		// A wrong lock password shows a toast, clears the field and leaves the lock up.
		assertEquals("输入密码错误", toast());
		assertEquals("", pw.getText().toString());
		assertTrue(lock.isShowing());
		pw.setText("123456");
		v.findViewById(R.id.login).performClick();
		assertFalse(popup().isShowing());

		main.pause().stop().restart().start().resume();
		lock = popup();
		lock.getContentView().findViewById(R.id.forgetpsd).performClick();
		// The shell is paused and stopped, as it would be while ResetPasswordActivity, started by
		// the forgot link, is in front of it.
		main.pause().stop();
		final ResetPasswordActivity r = Robolectric
				.buildActivity(ResetPasswordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) r.findViewById(R.id.phone_et);
		// A seven-digit number is rejected before any code is requested.
		phone.setText("1380013");
		r.findViewById(R.id.random_btn).performClick();
		assertEquals("不是合法的手机号", toast());

		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The verification code is printed to standard output, so the output is captured here and
		// restored in finally; the regex then picks out the digits that follow the phone number
		// and "(type 2):".
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			phone.setText("13800138000");
			r.findViewById(R.id.random_btn).performClick();
			idleUntil(() -> "验证码已发送".equals(toast()));
		} finally {
			System.setOut(console);
		}
		Matcher code = Pattern.compile("13800138000 \\(type 2\\): (\\d+)").matcher(sms.toString("UTF-8"));
		assertTrue(code.find());
		((EditText) r.findViewById(R.id.randomCode_et)).setText(code.group(1));
		((EditText) r.findViewById(R.id.newpassword_et)).setText("654321");
		r.findViewById(R.id.resetpassword_btn).performClick();
		idleUntil(r::isFinishing);
		assertEquals("密码重置成功", toast());
		main.restart().start().resume(); // the same lock, now opened by the new password
		// The lock shown before the reset is the same PopupWindow object and is still up.
		assertTrue(lock.isShowing() && lock == popup());
		v = lock.getContentView();
		((EditText) v.findViewById(R.id.lock_password)).setText("654321");
		v.findViewById(R.id.login).performClick();
		assertFalse(lock.isShowing());

		login("123456");
		// After the reset the server refuses the old password and accepts the new one.
		assertEquals("用户名或密码错误", toast());
		signIn("654321");
	}

	@Test
	public void newerVersionIsDownloadedToTheEnd() throws Exception {
		// The server is made to report version 2, and external storage is set as mounted before
		// the login screen starts.
		server.publishVersion(2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Starting the login screen is enough to start UpdateService once a newer version is
		// published.
		idleUntil(() -> shadowOf(a).peekNextStartedService() != null);
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals("xiaomaijia.apk", Constants.apkName);

		// Only create() is called, and the service then runs until it stops itself. It then starts
		// an ACTION_VIEW intent for the downloaded file, and the file's 4096 bytes show that the
		// whole download arrived.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create();
		idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		Intent install = shadowOf(service.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(4096, new File(install.getData().getPath()).length());
	}

	@Test
	public void webConsoleLoadsConsoleWithCodeAndToken() throws Exception {
		EasyShopActivity a = signIn("123456");
		a.findViewById(R.id.webConsolePage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Sign-in must have produced a token. The URL loaded into the static webView must be
		// exactly ConUrl with the code and that token appended.
		assertTrue(Constants.token.length() > 0);
		assertEquals(Constants.ConUrl + "&code=xm101&token=" + Constants.token,
				shadowOf(WebConsoleFragment.webView).getLastLoadedUrl());
	}

	@Test
	public void newPaidOnlineOrderRaisesTheBadges() throws Exception {
		// the pad has already seen order 20151101001; the seed's 20151101002 is paid, online and new
		RuntimeEnvironment.getApplication().getSharedPreferences("onLineOrder", 0).edit()
				.putInt("onlineordernumber", 1).putString("onlineorder0", "20151101001").commit();
		// The seen-order list is written before sign-in, so the new-order check that starts after
		// sign-in reads it. Once the badge shows, the static newOrder count and the menu's
		// new-order marker must have been raised with it.
		signIn("123456");
		idleUntil(() -> SaleProductFragment.badgeView.isShown());
		assertEquals(1, EasyShopActivity.newOrder);
		assertEquals("1", SaleProductFragment.badgeView.getText().toString());
		assertEquals(View.VISIBLE, MenuLeftFragment.neworder.getVisibility());
	}
}
