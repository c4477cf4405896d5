/*
 * Hosts the shop's main screen: a SlidingMenu activity whose left menu fragment calls back here to
 * swap between page objects. A daemon Timer asks OrderEngine for order updates once a minute, and
 * a Handler turns message 1 into new-order marks on the menu and on the badges of pages already
 * built. The static newOrder count and the static badgeView fields of the page fragments are the
 * state those parts share. Coming back to the foreground after leaving raises a password lock
 * popup, and the static lockflag keeps keys blocked and the popup reappearing until the stored
 * password hash matches.
 */
package dravara.android.xiaomaijia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.InterFace.LeftMenuOnclickInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.engine.LoginEngine;
import dravara.android.xiaomaijia.engine.OrderEngine;
import dravara.android.xiaomaijia.fragment.ImportFragment;
import dravara.android.xiaomaijia.fragment.MenuLeftFragment;
import dravara.android.xiaomaijia.fragment.OrderListFragment;
import dravara.android.xiaomaijia.fragment.SaleProductFragment;
import dravara.android.xiaomaijia.fragment.WebConsoleFragment;
import dravara.android.xiaomaijia.page.IPage;
import dravara.android.xiaomaijia.page.ImportPage;
import dravara.android.xiaomaijia.page.OrderPage;
import dravara.android.xiaomaijia.page.ProductPage;
import dravara.android.xiaomaijia.page.ReceivingListPage;
import dravara.android.xiaomaijia.page.ReceivingPage;
import dravara.android.xiaomaijia.page.SalePage;
import dravara.android.xiaomaijia.page.VipPage;
import dravara.android.xiaomaijia.page.WebConsolePage;
import dravara.android.xiaomaijia.utils.InitHelper;

public class EasyShopActivity extends SlidingFragmentActivity implements LeftMenuInterface, LeftMenuOnclickInterface {

	/*************************************************************************************************************** 变量 */
	public static EasyShopActivity easyShopActivity;
	/**
	 * Pending online order count shared with the handler; restored from preferences in onCreate
	 * and mapped to badges by reFreshOrderNumber.
	 */
	public static int newOrder = 0;

	/**
	 * True while the lock popup must stay up; set in onRestart, cleared only by a matching
	 * password, read by onKeyDown and the popup's dismiss listener.
	 */
	public static boolean lockflag = false;
	/**
	 * Time of the back press that last showed the exit toast; starts at 0 so the first press
	 * always counts as outside the 2000 ms window.
	 */
	private long firstTime=0;

	/*************************************************************************************************************** 控件 */
	public SlidingMenu menu;
	ProductPage productPage;			//商品页
	SalePage salePage;					//销售页
	OrderPage orderPage;                //订单页
	VipPage vipPage;					//会员页
	ImportPage importPage;				//导入页

	WebConsolePage webConsolePage;		//web后台

	ReceivingPage receivingPage;		//收货单
	ReceivingListPage receivingListPage;//收货列表

	/**
	 * Set to the sale page at startup and by the vip, product and receiving branches of
	 * onMenuItemClick; the other branches leave it as it was.
	 */
	IPage currentPage;


	DisplayImageOptions options;
	ImageLoader imageLoader; //初始化图片加载
	SharedPreferences sp;
	/**
	 * Daemon timer, so its thread does not keep the process alive; it runs work off the UI thread
	 * and is cancelled in onDestroy.
	 */
	Timer timer = new Timer(true);

	private void initwidget() {
	}

	private void setListener() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easyshop);

		// Restores the order count saved under "ordernumber"; 0 when nothing was stored, which
		// hides every badge.
		sp = getSharedPreferences("onLineOrder", Context.MODE_PRIVATE);
		newOrder = sp.getInt("ordernumber", 0);

		imageLoader = ImageLoader.getInstance();
		options = InitHelper.getImageLoaderOption();

		// Must be set before any lock popup is shown, since showLockPopWindow dims and restores
		// the window through this static reference.
		easyShopActivity = this;
		initwidget();
		setListener();

		initLeftMenu();
		setDefaultFragments();
		// Delay 0 and period 60 * 1000 = 60000 ms: the first order poll runs at once, then every
		// minute until onDestroy cancels the timer.
		timer.schedule(new work(), 0, 60 * 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only after the activity was stopped; the flag check keeps a second popup
		// from stacking on one still waiting for a password.
		if (!lockflag) { // 离开后回到前台：锁屏
			lockflag = true;
			showLockPopWindow();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super stops further polls from posting to the handler of a destroyed
		// activity.
		timer.cancel();
		super.onDestroy();
	}

	// 设置侧滑
	private void initLeftMenu() {
		MenuLeftFragment leftMenuFragment = new MenuLeftFragment();
		// The behind view must be set first so R.id.framelayout exists when the menu fragment is
		// added into it.
		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction().add(R.id.framelayout, leftMenuFragment).commit();

		// add a listener
		leftMenuFragment.setLeftMenuOnclickInterface(this);

		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// The above view keeps screenWidthPx - 400 px visible, so the open menu is 400 px wide; on
		// a 1280 px screen the offset is 880 px.
		menu.setBehindOffset(Constants.screenWidthPx - 400);
		menu.setFadeDegree(0.35f);
		// Scale 1.0 makes the menu scroll at the same rate as the content as it slides in.
		menu.setBehindScrollScale(1.0f);
	}

	private void setDefaultFragments() {
		// 默认界面
		salePage = new SalePage(this, this);
		// The sale page is what the user sees first; no menu pick is needed to show it.
		currentPage = salePage;
	}

	/**
	 * Closes the soft keyboard, if a focused view has a window token, then pauses the calling
	 * thread 200 ms before animating the toggle, so the menu does not slide while the keyboard is
	 * still closing.
	 */
	@Override
	public void leftMenuOnclick() {
		// 隐藏软键盘后再切换侧滑菜单
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && this.getCurrentFocus()!=null){
			if (this.getCurrentFocus().getApplicationWindowToken()!=null){
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 0);
			}
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		menu.toggle(true);
	}

	/**
	 * Keys are matched exactly and case-sensitively ("webConsolePage" and "importPage" are camel
	 * case). Sale, order, web console and import pages get a new instance on every pick and hide
	 * the web or import page, while vip, product and receiving pages are built once and reused. An
	 * unknown key changes nothing but still toggles the menu.
	 */
	@Override
	public void onMenuItemClick(String page) {
		if ("salepage".equals(page)) {
			salePage = new SalePage(this, this);
			if (webConsolePage != null) {
				webConsolePage.hide();
			}
			if (importPage != null) {
				importPage.hide();
			}
		} else if ("orderpage".equals(page)) {
			orderPage = new OrderPage(this,this);
			if (webConsolePage != null) {
				webConsolePage.hide();
			}
			if (importPage != null) {
				importPage.hide();
			}
		} else if ("vippage".equals(page)) {
			if (vipPage == null) {
				vipPage = new VipPage(this, this);
			}
			currentPage = vipPage;
		} else if ("productpage".equals(page)){
			if (productPage == null) {
				productPage = new ProductPage(this,this);
			}
			currentPage = productPage;
		} else if ("receivingpage".equals(page)){
			if(receivingPage == null){
				receivingPage = new ReceivingPage(this,this);
			}
			currentPage = receivingPage;
		} else if ("receivinglistpage".equals(page)){
			if(receivingListPage == null){
				receivingListPage = new ReceivingListPage(this,this);
			}
			currentPage = receivingListPage;
		} else if ("webConsolePage".equals(page)) {
			webConsolePage = new WebConsolePage(this, this);
			if (importPage != null) {
				importPage.hide();
			}
		} else if ("importPage".equals(page)) {
			importPage = new ImportPage(this, this);
			if (webConsolePage != null) {
				webConsolePage.hide();
			}
		}
		// Runs for every key, so a pick always closes the menu it came from.
		menu.toggle(true);
	}

	// 刷新订单数量
	private Handler handler = new Handler() {

		// The Handler is created with the activity on the main thread, so this runs on the UI
		// thread and may touch views that the timer thread must not.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 1 is the only one handled; the menu's new-order marker shows for any
				// count above 0 before the page badges are refreshed.
				case 1:
					if (newOrder > 0){
						MenuLeftFragment.neworder.setVisibility(View.VISIBLE);
					}else {
						MenuLeftFragment.neworder.setVisibility(View.GONE);
					}
					reFreshOrderNumber();
					break;

			}
		};
	};

	/**
	 * Only pages whose field is non-null are touched, because their fragments' static badgeView is
	 * used directly.
	 */
	private void reFreshOrderNumber(){
		// Counts 1 to 9 are shown as the number itself, e.g. 7 gives "7".
		if( newOrder > 0 && newOrder < 10){
			if(salePage != null){
				SaleProductFragment.badgeView.setText(newOrder+"");
				SaleProductFragment.badgeView.show();
			}

			if(orderPage != null){
					OrderListFragment.badgeView.setText(newOrder+"");
				OrderListFragment.badgeView.show();
			}
			if(importPage != null){
				ImportFragment.badgeView.setText(newOrder+"");
				ImportFragment.badgeView.show();
			}
			if(webConsolePage != null){
				WebConsoleFragment.badgeView.setText(newOrder+"");
				WebConsoleFragment.badgeView.show();
			}
		}else if (newOrder >= 10){
			if(salePage != null){
				SaleProductFragment.badgeView.setText("9+");
				SaleProductFragment.badgeView.show();
			}
			if(orderPage != null){
				OrderListFragment.badgeView.setText("9+");
				OrderListFragment.badgeView.show();
			}
			if(importPage != null){
				ImportFragment.badgeView.setText("9+");
				ImportFragment.badgeView.show();
			}
			if(webConsolePage != null){
				WebConsoleFragment.badgeView.setText("9+");
				WebConsoleFragment.badgeView.show();
			}
		}else if (newOrder == 0){
			if(salePage != null){
				SaleProductFragment.badgeView.hide();
			}
			if(orderPage != null){
				OrderListFragment.badgeView.hide();
			}
			if(importPage != null){
				ImportFragment.badgeView.hide();
			}
			if(webConsolePage != null){
				WebConsoleFragment.badgeView.hide();
			}
		}
	}

	/**
	 * Runs on the timer's thread every 60 s; it only starts the request and does no UI work
	 * itself.
	 */
	class work extends TimerTask {

		@Override
		public void run() {
			// Passes the handler so a result can reach handleMessage, where case 1 updates the
			// marks.
			OrderEngine.getInstance().requestForUpdateOrder(handler, Constants.shopID);
		}
	}

	/**
	 * Returning true consumes the key; any key not caught here falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, back, call, star, volume and sym keys are swallowed so they cannot leave
		// or alter the lock screen.
		if (lockflag) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_CALL:
				case KeyEvent.KEYCODE_STAR:
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_SYM:
					return true;
			}
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					long secondTime = System.currentTimeMillis();
					// Double back to exit: presses at t=0 and t=1500 ms let the second through to
					// super; presses at t=0 and t=2500 ms show the toast again and restart the
					// window.
					if (secondTime - firstTime > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						firstTime = secondTime;
						return true;
					}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	// 展示锁屏pop
	public void showLockPopWindow() {

		// The final true in the PopupWindow constructor makes it focusable, so the password field
		// can take keyboard input.
		View view = LayoutInflater.from(EasyShopActivity.this).inflate(R.layout.lock_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the popup's own views as normal.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画


		popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0); // 设置pop显示位置

		// Dims the activity behind the popup to 20 % opacity; the dismiss listener puts it back to
		// 1.
		WindowManager.LayoutParams lp = easyShopActivity.getWindow()
				.getAttributes();
		lp.alpha = 0.2f;
		easyShopActivity.getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = easyShopActivity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				easyShopActivity.getWindow().setAttributes(lp);
				// A dismiss while still locked, such as by the back key, builds and shows a fresh
				// popup, so only a correct password ends the lock.
				if (lockflag) showLockPopWindow(); // 返回键关掉的锁屏重新显示
			}
		});

		ImageView lockpic = (ImageView) view.findViewById(R.id.lockpic);
		TextView lockuser = (TextView) view.findViewById(R.id.lockuser);
		final EditText lock_password = (EditText) view.findViewById(R.id.lock_password);
		Button forgetpsd = (Button) view.findViewById(R.id.forgetpsd);
		Button login = (Button) view.findViewById(R.id.login);



		// Preferences also give the photo URL and account name shown on the lock screen.
		final SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		imageLoader.displayImage(sp.getString("imageURL",""), lockpic, options);
		lockuser.setText(sp.getString("account",""));

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.forgetpsd://忘记密码
						startActivity(new Intent(EasyShopActivity.this, ResetPasswordActivity.class));
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;

					case R.id.login: //解锁
						// With a stored value S:H, lockHash(typed, S) must return exactly S:H for
						// the unlock to succeed.
						if (sp.getString("password","").equals(LoginEngine.lockHash(lock_password.getText().toString(),
								sp.getString("password","").split(":")[0]))){
							// The flag is cleared before dismiss so the dismiss listener sees the
							// unlocked state and does not reopen the popup.
							lockflag = false;
							popupWindow.dismiss();
						}else {
							Toast.makeText(EasyShopActivity.this, "输入密码错误", Toast.LENGTH_SHORT).show();
							lock_password.setText("");//清除
						}
						break;
					default:
						break;
				}
			}
		};
		lock_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Next action runs the same check as the login button; other
				// actions return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT){
					if (sp.getString("password","").equals(LoginEngine.lockHash(lock_password.getText().toString(),
							sp.getString("password","").split(":")[0]))){
						lockflag = false;
						popupWindow.dismiss();
					}else {
						Toast.makeText(EasyShopActivity.this, "输入密码错误", Toast.LENGTH_SHORT).show();
						lock_password.setText("");//清除
					}
					return true;
				}
				return false;
			}
		});
		// Forgot password opens ResetPasswordActivity while lockflag stays set, so the lock is
		// still in force afterwards.
		forgetpsd.setOnClickListener(listener);
		login.setOnClickListener(listener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

}
