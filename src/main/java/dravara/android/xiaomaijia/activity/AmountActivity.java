/*
 * Checkout screen for a cart passed in the launching Intent. It totals the cart lines and lets the
 * user choose a delivery mode, with a store discount applied to mode 1. Entering an 11-digit phone
 * number looks up a member and fills in the address, account balance and coupons; the user can
 * then apply the balance and one coupon to the amount due. The screen then submits the order and
 * collects payment either in cash or through SmartPosPayEx. All server work goes through the
 * AmountEngine singleton, which receives the shared handler, and replies are dispatched by message
 * code in handleMessage. total, cardAmount, accountMoney, deliverTypeID, balanceFlag and
 * offersFlag are shared state; updateResultToPay recomputes needPayMoney and the due label from
 * them after any change.
 */
package dravara.android.xiaomaijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.pay.SmartPosPayEx;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.CartShowAdapter;
import dravara.android.xiaomaijia.adapter.CityAdapter;
import dravara.android.xiaomaijia.adapter.CouponAdapter;
import dravara.android.xiaomaijia.adapter.ProvinceAdapter;
import dravara.android.xiaomaijia.adapter.TownAdapter;
import dravara.android.xiaomaijia.bean.CallBackOrder;
import dravara.android.xiaomaijia.bean.CartProduct;
import dravara.android.xiaomaijia.bean.City;
import dravara.android.xiaomaijia.bean.Province;
import dravara.android.xiaomaijia.bean.Town;
import dravara.android.xiaomaijia.bean.UserInfo;
import dravara.android.xiaomaijia.engine.AmountEngine;
import dravara.android.xiaomaijia.fragment.SaleCartFragment;
import dravara.android.xiaomaijia.utils.Utils;
import dravara.android.xiaomaijia.widget.MyListView;

public class AmountActivity extends Activity implements View.OnClickListener{

	RelativeLayout back_rl, delivery1layout, delivery2layout, balance_layout, offer_layout;
	private ImageView back;
	private TextView cart_number,cart_totalprice;
	/**
	 * Fixed to Locale.US so the decimal separator is always '.'. Labels written with this format
	 * (balance, needtopay, change) are later read back with Double.valueOf, which would fail on a
	 * comma separator.
	 */
	DecimalFormat to = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	private MyListView cart_lv;
	private CartShowAdapter cartShowAdapter;
	/**
	 * Replaced wholesale in processLogic by the list carried in the Intent, so this initial empty
	 * list is only a placeholder.
	 */
	private ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();
	/**
	 * Sum of price × quantity over all cart lines, computed once in processLogic and never
	 * reduced; coupon, discount and balance deductions are applied to copies of it.
	 */
	private double total = 0.00;
	private int itemCount = 0;

	private ImageView since_pic, focus_pic, balance_img, offers_img;
	private TextView since_tv, focus_tv,balance;

	private ListView couponListView;
	private ArrayList<UserInfo.CouponListEntity> couponListEntities = new ArrayList<UserInfo.CouponListEntity>();
	private CouponAdapter couponAdapter;

	private ImageView gray_img;
	private PopupWindow payPopupWindow;
	private PopupWindow cashPayPopupWindow;
	private PopupWindow paySuccessPopupWindow;

	/**
	 * Only 1 receives the Constants.discount multiplier in updateResultToPay; processLogic fixes
	 * the initial value from the store's configured modes.
	 */
	private int deliverTypeID = 2;//自提1为抢单2 0为不存在，默认抢单
	/**
	 * True while the member's account balance is applied against the amount due; toggled only
	 * through onClick, including the performClick calls elsewhere.
	 */
	private boolean balanceFlag = false;
	private boolean offersFlag = false;
	private TextView offers_tv, balance_tv;
	RelativeLayout confirm_order;

	private EditText name_et,postcode_et,address_et, vip_et, phone_et;
	private TextView province_sp,city_sp,town_sp,offers_sp,needtopay,discount_tv;
	private ImageView province_spimg,city_spimg,town_spimg,offers_spimg;

	private UserInfo userInfo;
	private ArrayList<Province> provinceList = new ArrayList<Province>();
	private ProvinceAdapter provinceAdapter;
	private String provinceID = "";

	private ArrayList<City> cityList = new ArrayList<City>();
	private CityAdapter cityAdapter;
	private String cityID = "";

	private ArrayList<Town> townList = new ArrayList<Town>();
	private TownAdapter townAdapter;
	private String townID = "";

	/**
	 * Sent as-is with the order; nothing in this class reassigns it, so the order is always
	 * submitted with "0" here.
	 */
	private String discountMoney = "0";
	/**
	 * cardID/cardAmount are the coupon actually applied and are sent with the order.
	 * cardID1/cardAmount1 keep the last coupon picked, so turning the coupon switch off and on
	 * again restores it.
	 */
	private String cardID = "";//用户选择的礼券dijia卷ID
	private String cardAmount = "0";//用户选择的礼券dijia卷额
	private String cardID1 = "";//礼券抵价卷ID
	private String cardAmount1 = "0";//礼券抵价卷额

	/**
	 * Copy of the balance label text, refreshed at the start of every updateResultToPay;
	 * confirmOrder relies on that refresh having happened.
	 */
	private String accountMoney = "0";
	/**
	 * Amount due after coupon and discount but before the balance. Example: total 100, coupon 10,
	 * mode 1 with discount 0.9 gives 81.
	 */
	private double needPayMoney = 0.00;
	/**
	 * Part of the balance to spend on this order, min(needPayMoney, accountMoney), filled in by
	 * confirmOrder just before submission.
	 */
	private double usedMoney_result = 0.00;

	private AmountEngine amountEngine;
	CallBackOrder callBackOrder;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount);
		findID();
		setOnClickListener();
		processLogic();
	}

	/**
	 * Binds every view field from activity_amount. All later methods assume these are non-null, so
	 * it must run before anything else touches the views.
	 */
	private void findID() {
		gray_img = (ImageView)findViewById(R.id.gray_img);
		back = (ImageView)findViewById(R.id.back);
		cart_number = (TextView)findViewById(R.id.cart_number);
		cart_totalprice = (TextView)findViewById(R.id.cart_totalprice);
		cart_lv = (MyListView)findViewById(R.id.cart_lv);

		since_pic = (ImageView)findViewById(R.id.since_pic);
		since_tv = (TextView)findViewById(R.id.since_tv);
		focus_pic = (ImageView)findViewById(R.id.focus_pic);
		focus_tv = (TextView)findViewById(R.id.focus_tv);
		discount_tv = (TextView)findViewById(R.id.discount_tv);

		vip_et = (EditText)findViewById(R.id.vip_et);
		phone_et = (EditText)findViewById(R.id.phone_et);

		name_et = (EditText)findViewById(R.id.name_et);
		address_et = (EditText)findViewById(R.id.address_et);
		postcode_et = (EditText)findViewById(R.id.postcode_et);

		province_sp = (TextView)findViewById(R.id.province_sp);
		province_spimg = (ImageView)findViewById(R.id.province_spimg);
		city_sp = (TextView)findViewById(R.id.city_sp);
		city_spimg = (ImageView)findViewById(R.id.city_spimg);
		town_sp = (TextView)findViewById(R.id.town_sp);
		town_spimg = (ImageView)findViewById(R.id.town_spimg);

		balance = (TextView)findViewById(R.id.balance);
		balance_img = (ImageView)findViewById(R.id.balance_img);

		offers_img = (ImageView)findViewById(R.id.offers_img);
		offers_sp = (TextView)findViewById(R.id.offers_sp);
		offers_spimg = (ImageView)findViewById(R.id.offers_spimg);
		needtopay = (TextView)findViewById(R.id.needtopay);
		confirm_order = (RelativeLayout)findViewById(R.id.order_confirm);

		offers_tv = (TextView)findViewById(R.id.offers_tv);
		balance_tv = (TextView)findViewById(R.id.balance_tv);
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		delivery1layout = (RelativeLayout)findViewById(R.id.delivery1layout);
		delivery2layout = (RelativeLayout)findViewById(R.id.delivery2layout);
		balance_layout = (RelativeLayout)findViewById(R.id.balance_layout);
		offer_layout = (RelativeLayout)findViewById(R.id.offers_layout);
	}
	
	/**
	 * One listener (this activity's onClick) serves all views. Icon, text and surrounding layout
	 * of each option are registered together so a tap anywhere on the row has the same effect.
	 */
	private void setOnClickListener() {
		back_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		since_tv.setOnClickListener(this);
		since_pic.setOnClickListener(this);
		focus_tv.setOnClickListener(this);
		focus_pic.setOnClickListener(this);

		province_spimg.setOnClickListener(this);
		city_spimg.setOnClickListener(this);
		town_spimg.setOnClickListener(this);
		offers_spimg.setOnClickListener(this);
		
		balance_img.setOnClickListener(this);
		offers_img.setOnClickListener(this);
		confirm_order.setOnClickListener(this);

		offers_tv.setOnClickListener(this);
		balance_tv.setOnClickListener(this);
		offers_sp.setOnClickListener(this);

		province_sp.setOnClickListener(this);
		city_sp.setOnClickListener(this);
		town_sp.setOnClickListener(this);

		delivery1layout.setOnClickListener(this);
		delivery2layout.setOnClickListener(this);
		balance_layout.setOnClickListener(this);
		offer_layout.setOnClickListener(this);
	}

	/**
	 * Reads Constants.deliverTypeID as a comma-separated list of supported delivery modes. Only
	 * when both "1" and "2" are present are the choice rows left tappable; otherwise the single
	 * supported mode is fixed.
	 */
	private void processLogic() {
		String deliveryInfo = Constants.deliverTypeID;
		Log.e("deliveryInfo", deliveryInfo);

		//店铺配送方式为空，视为不支持自提
		if("".equals(deliveryInfo)){
			since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
			focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
			since_pic.setClickable(false);
			since_tv.setClickable(false);
			focus_pic.setClickable(false);
			focus_tv.setClickable(false);
			delivery1layout.setClickable(false);
			delivery2layout.setClickable(false);
			discount_tv.setVisibility(View.INVISIBLE);

			deliverTypeID = 2;
		}else{
			//店铺配送方式不为空
			String[] deliverys = deliveryInfo.split(",");
			List<String> deliveryList = Arrays.asList(deliverys);

			//支持自提和抢单 1，2，默认选择抢单
			if(deliveryList.contains("1") && deliveryList.contains("2")){
				since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
				focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
				since_pic.setClickable(true);
				since_tv.setClickable(true);
				focus_pic.setClickable(true);
				focus_tv.setClickable(true);
				delivery1layout.setClickable(true);
				delivery2layout.setClickable(true);

				//1时折扣
				String discount = Constants.discount;
				discount_tv.setVisibility(View.VISIBLE);
				// Constants.discount is a fraction turned into the tenths shown in the label.
				// Example: "0.8" becomes 8.0 and displays as "(8.0折)". A non-numeric value would
				// throw NumberFormatException here.
				discount_tv.setText("("+String.valueOf(Double.valueOf(discount) * 10)+"折)");
				deliverTypeID = 2;
			}else if(deliveryList.contains("1")){
				//支持自提 1，选自提
				since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
				focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
				since_pic.setClickable(false);
				since_tv.setClickable(false);
				focus_pic.setClickable(false);
				focus_tv.setClickable(false);
				delivery1layout.setClickable(false);
				delivery2layout.setClickable(false);

				//1时折扣
				String discount = Constants.discount;
				discount_tv.setVisibility(View.VISIBLE);
				discount_tv.setText("("+String.valueOf(Double.valueOf(discount) * 10)+"折)");
				// Only mode 1 supported: it is preselected, so the discount applies from the
				// start, yet needtopay is first written with the undiscounted total further down.
				// It is updated once updateResultToPay runs.
				deliverTypeID = 1;
			}else if(deliveryList.contains("2")){
				//支持抢单，不支持自提 2，默认选择抢单
				since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
				focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
				since_pic.setClickable(false);
				since_tv.setClickable(false);
				focus_pic.setClickable(false);
				focus_tv.setClickable(false);
				delivery1layout.setClickable(false);
				delivery2layout.setClickable(false);

				discount_tv.setVisibility(View.INVISIBLE);
				deliverTypeID = 2;
			}
		}
		
		// Balance and coupon controls stay disabled until a member lookup succeeds (handler case
		// 1), and are disabled again by case 8.
		balance_img.setClickable(false);
		balance_tv.setClickable(false);
		offers_img.setClickable(false);
		offers_tv.setClickable(false);
		offers_spimg.setClickable(false);
		offers_sp.setClickable(false);

		
		amountEngine = AmountEngine.getInstance();
		// Provinces are requested right away so the province picker usually has data by the time
		// the user taps it; the reply arrives as message 2.
		amountEngine.requestForProvince(AmountActivity.this,handler);
		provinceAdapter = new ProvinceAdapter(AmountActivity.this,provinceList);
		cityAdapter=new CityAdapter(AmountActivity.this,cityList);
		townAdapter=new TownAdapter(AmountActivity.this,townList);
		
		cartProducts.clear();
		// The launching Intent must carry "cartProductArrayList". Everything below, including the
		// adapter, count label and totals, reads this list directly.
		cartProducts = (ArrayList<CartProduct>) getIntent().getSerializableExtra("cartProductArrayList");
		cartShowAdapter = new CartShowAdapter(this, cartProducts);
		cart_lv.setAdapter(cartShowAdapter);
		cartShowAdapter.notifyDataSetChanged();
		cart_number.setText("("+cartProducts.size()+")");
		// Worked example: lines priced "12.50" × "2" and "3.00" × "1" give total 28.00 and
		// itemCount 3. Price and number are strings and must parse as a double and an int
		// respectively.
		for(int i=0; i<cartProducts.size();i++){
			total += Double.valueOf(cartProducts.get(i).getPrice()) * Integer.valueOf(cartProducts.get(i).getNumber());
			itemCount = itemCount + Integer.valueOf(cartProducts.get(i).getNumber());
			// Assigned inside the loop, so with an empty cart needPayMoney stays 0.00.
			needPayMoney = total;
		}
			cart_totalprice.setText(""+to.format(total));
			needtopay.setText(""+to.format(total));

		phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires each time the text reaches exactly 11 characters. The current
				// total is sent as plain double text, e.g. "28.0", not through the two-decimal
				// format.
				if(s.length() == 11){
					amountEngine.requestForUserInfo(AmountActivity.this,handler, s.toString(), total+"");
				}else if(s.length() < 11){
					name_et.setText("");
					postcode_et.setText("");
					address_et.setText("");
					balance.setText("0.00");
					province_sp.setText("");
					city_sp.setText("");
					town_sp.setText("");
					provinceList.clear();
					cityList.clear();
					townList.clear();
					offers_sp.setText("请选择优惠券");
					offers_img.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
					cardID = "";
					cardAmount = "0";
					cardID1 = "";
					cardAmount1 = "0";
					offersFlag = false;

					// Goes through onClick so that balanceFlag, the checkbox image and the amount
					// due are all reset together.
					if(balanceFlag)balance_tv.performClick();
					couponListEntities.clear();
				}
			}
		});

		// Created last but used only once a popup is opened; couponListEntities is shared by
		// reference, so later edits to the list show up after notifyDataSetChanged.
		couponAdapter = new CouponAdapter(AmountActivity.this,couponListEntities);

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hides the soft keyboard if it is showing, using the focused view's window token, before
		// the slide-out transition runs.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),0);
		}

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_rl:
		case R.id.back:
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),0);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Each delivery row only reacts when switching away from the other mode, so repeated taps
		// on the current choice do nothing. It then re-prices, because the discount depends on the
		// mode.
		case R.id.delivery2layout:
		case R.id.focus_pic:
		case R.id.focus_tv:
			if(deliverTypeID == 1){
				since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
				focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
				deliverTypeID = 2;
				updateResultToPay();
			}
			break;
		case R.id.delivery1layout:
		case R.id.since_pic:
		case R.id.since_tv:
			if (deliverTypeID == 2) {
				since_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bgs));
				focus_pic.setImageDrawable(getResources().getDrawable(R.drawable.num_bg));
				deliverTypeID = 1;
				updateResultToPay();
			}
			break;

		case R.id.province_sp:
		case R.id.province_spimg:
			// Only the province picker re-requests its data when empty; city and town lists are
			// fetched solely after a province or city is chosen or a member is loaded, so here
			// they just show the loading toast.
			if(provinceList.size() == 0){
				amountEngine.requestForProvince(AmountActivity.this,handler);
				Toast.makeText(AmountActivity.this,"数据加载中，请稍后...",Toast.LENGTH_SHORT).show();
			}else{
				showProvincePopWindow(province_sp);
			}
			break;
		case R.id.city_sp:
		case R.id.city_spimg:
			if(cityList.size() == 0){
				Toast.makeText(AmountActivity.this,"数据加载中，请稍后...",Toast.LENGTH_SHORT).show();
			}else{
				showCityPopWindow(city_sp);
			}
			break;
		case R.id.town_sp:
		case R.id.town_spimg:
			if(townList.size() == 0){
				Toast.makeText(AmountActivity.this,"数据加载中，请稍后...",Toast.LENGTH_SHORT).show();
			}else{
				showTownPopWindow(town_sp);
			}
			break;

		// Toggles applying the account balance. updateResultToPay then shows either the shortfall
		// or 0.00.
		case R.id.balance_layout:
		case R.id.balance_img:
		case R.id.balance_tv:
			if(balanceFlag){
				balance_img.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
				balanceFlag = false;
				updateResultToPay();
			}else{
				balance_img.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
				balanceFlag = true;
				updateResultToPay();
			}
			break;
		case R.id.offers_layout:
		case R.id.offers_img:
		case R.id.offers_tv:
			// Switching the coupon off zeroes only cardID/cardAmount. Switching it back on copies
			// from cardID1/cardAmount1, so the previous choice returns without reopening the list.
			if (offersFlag) {
				offers_img.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
				offersFlag = false;
				//撤消选择优惠卷，cardAmount=0,cardId=""
				cardAmount = "0";
				cardID = "";
				updateResultToPay();
			} else {
				//恢复选择的优惠卷状态
				offers_img.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
				offersFlag = true;
				cardAmount = cardAmount1;
				cardID = cardID1;
				updateResultToPay();
			}
			break;
		case R.id.offers_sp:
		case R.id.offers_spimg:
			showOffersPopWindow(offers_sp);
			break;

		//提交订单
		case R.id.order_confirm:
			confirmOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Order of deductions: coupon first, then the mode-1 discount, then the balance. Example:
	 * total 100, coupon 10, discount 0.9 gives 81. With balance 50 the label shows 31.00; with
	 * balance 90 it shows 0.00, because the due amount is never shown negative.
	 */
	private void updateResultToPay(){
				// balance holds either "0.00" or the member's balance formatted by `to`, so
				// Double.valueOf can parse it.
				accountMoney = balance.getText().toString();
				if(offersFlag){
					needPayMoney = total - Double.valueOf(cardAmount);
				}else {
					needPayMoney = total;
				}
		if(deliverTypeID == 1)
			needPayMoney = needPayMoney*Double.valueOf(Constants.discount);
				if(balanceFlag){
					if(needPayMoney - Double.valueOf(accountMoney) > 0){
						needtopay.setText(to.format(needPayMoney - Double.valueOf(accountMoney)));
					}else if(needPayMoney - Double.valueOf(accountMoney) <= 0){
						needtopay.setText("0.00");
					}
				}else{
					needtopay.setText(to.format(needPayMoney));
				}
	}
	
	/**
	 * Both inner branches compute the same thing: usedMoney_result = min(needPayMoney,
	 * accountMoney). Example: due 81 with balance 50 spends 50; with balance 90 it spends 81.
	 * needPayMoney and accountMoney must be fresh from the last updateResultToPay.
	 */
	private void confirmOrder(){
		getProducts();
		if(balanceFlag){
			if(offersFlag){
				//算上优惠卷,抵扣总额
				double toPay = needPayMoney;
				//抵扣（用户账户-总额）来比较，预算账号支取还是 账户抵扣完应付
				if(toPay - Double.valueOf(accountMoney) >= 0){
					usedMoney_result = Double.valueOf(accountMoney);
				}else {
					usedMoney_result = toPay;
				}
			}else{
				//使用用户账户余额抵扣的情况
				if(needPayMoney - Double.valueOf(accountMoney) >= 0){
					usedMoney_result = Double.valueOf(accountMoney);
				}else{
					usedMoney_result = needPayMoney;
				}
			}
		}else{
			usedMoney_result = 0.00;
		}
		// The amount due is taken from the needtopay label, i.e. after the balance is deducted.
		// The products argument is the JSON text of getProducts. The reply arrives as message 5 on
		// success or 6 with an error string.
		amountEngine.requestForSubmitOrder(AmountActivity.this, handler, getProducts().toString(), to.format(total), to.format(total), discountMoney,
				needtopay.getText().toString(), Constants.shopID, "", to.format(usedMoney_result), cardID, cardAmount, phone_et.getText().toString(), name_et.getText().toString(), "0");
	}
	
	
	
	/**
	 * 弹出支付方式选择框
	 */
	private void showPaysPopWindow(final CallBackOrder callBackOrder,String title){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_paytype, null);
		// The last argument makes the popup focusable so it receives touches and key input; the
		// interceptor returns false, so touches are never swallowed and reach the popup's views
		// normally.
		payPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		payPopupWindow.setTouchable(true);
		payPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		payPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果
		payPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

		// gray_img dims the screen behind the popup and is hidden again from the dismiss listener,
		// however the popup closes.
		gray_img.setVisibility(View.VISIBLE);
		payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				gray_img.setVisibility(View.GONE);
			}
		});

		TextView payTitle = (TextView) contentView.findViewById(R.id.payTitle);
		payTitle.setText(title);

		RelativeLayout pay_cash = (RelativeLayout)contentView.findViewById(R.id.paytype_cash);
		RelativeLayout pay_online = (RelativeLayout)contentView.findViewById(R.id.paytype_other);
		RelativeLayout cancel_order = (RelativeLayout)contentView.findViewById(R.id.cancel_order);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					switch (v.getId()) {
					case R.id.paytype_cash:
						payPopupWindow.dismiss();
						/**
						 * 现金支付
						 */
						showCashPayWindow();
						break;
					case R.id.paytype_other:
						payPopupWindow.dismiss();
						//智能pos接口
						SmartPosPayEx.startPay(AmountActivity.this, Utils.getMoneyOfFen(Double.valueOf(callBackOrder.getNeedPayMoney())));

						break;
					case R.id.cancel_order:
						// The chooser is not dismissed here; this only sends the cancel request
						// with the shop and order IDs.
						amountEngine.requestForCancelOrder(AmountActivity.this,handler, Constants.shopID, callBackOrder.getShopOrderID());
						break;

					default:
						break;
					}
			}
		};
		pay_cash.setOnClickListener(listener);
		pay_online.setOnClickListener(listener);
		cancel_order.setOnClickListener(listener);
	}

	/**
	 * 弹出现金支付框
	 */
	private void showCashPayWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_cashpay, null);
		cashPayPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		cashPayPopupWindow.setTouchable(true);
		cashPayPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		cashPayPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果
		cashPayPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

		gray_img.setVisibility(View.VISIBLE);
		cashPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				gray_img.setVisibility(View.GONE);
			}
		});

		final TextView needMoney = (TextView)contentView.findViewById(R.id.needpay);
		final EditText guestMoney = (EditText) contentView.findViewById(R.id.guestpay);
		final TextView changeMoney = (TextView)contentView.findViewById(R.id.changemoney);
		Button cash_pay = (Button) contentView.findViewById(R.id.cash_sure);
		Button cash_cancel = (Button) contentView.findViewById(R.id.cash_cancel);
		final TextView commentPrice1 = (TextView) contentView.findViewById(R.id.comment1);
		final TextView commentPrice2 = (TextView) contentView.findViewById(R.id.comment2);
		final TextView commentPrice3 = (TextView) contentView.findViewById(R.id.comment3);

		// Parsed from the server's string; the received and change amounts below are computed
		// against this fixed value.
		final double need = Double.valueOf(callBackOrder.getNeedPayMoney());
		needMoney.setText(to.format(need));
		guestMoney.setText(to.format(need));
		changeMoney.setText("0.00");
		initCommentPrice(need, commentPrice1, commentPrice2, commentPrice3);

		//获得焦点时全选实收金额
		guestMoney.setSelectAllOnFocus(true);

		guestMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				Double price = 0.00;
				if("".equals(s.toString()))
					price = 0.00;
				else try {
					price = Double.valueOf(s.toString());
				} catch (NumberFormatException e) {
					price = 0.00;
				}
				changeMoney.setText(""+to.format(price-need));

			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cash_sure:
					// A negative change means the customer has not paid enough. Example: change
					// "-24.00" produces a toast asking for 24.0 more, and the order stays open.
					if(Double.valueOf(changeMoney.getText().toString()) >= 0){
						cashPayPopupWindow.dismiss();
						// Enough cash: the popup closes and the order is reported as paid; the
						// success window follows on message 9.
						amountEngine.requestForCompletePay(AmountActivity.this,handler,callBackOrder.getShopOrderID(), "");
					}else{
						Toast.makeText(AmountActivity.this, "金额不足,需再支付"+Math.abs(Double.valueOf(changeMoney.getText().toString()))+"元", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.cash_cancel:
					cashPayPopupWindow.dismiss();
					// Hides the keyboard left open by the received-amount field, then returns to
					// the payment chooser.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					//弹出支付选择框
					showPaysPopWindow(callBackOrder,"请选择支付方式");
					break;

				case R.id.comment1:
					// Setting the text already triggers the TextWatcher, which fills in the
					// change; the explicit recompute gives the same result.
					guestMoney.setText(to.format(Double.valueOf(commentPrice1.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - need));
					break;
				case R.id.comment2:
					guestMoney.setText(to.format(Double.valueOf(commentPrice2.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - need));
					break;
				case R.id.comment3:
					guestMoney.setText(to.format(Double.valueOf(commentPrice3.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - need));
					break;

				default:
					break;
				}
			}
		};
		cash_pay.setOnClickListener(listener);
		cash_cancel.setOnClickListener(listener);
		commentPrice1.setOnClickListener(listener);
		commentPrice2.setOnClickListener(listener);
		commentPrice3.setOnClickListener(listener);
	}
	
	/**
	 * 支付成功页面
	 */
	private void showPaySuccessWindow(String orderNo,String money,String total){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_paysuccess, null);
		paySuccessPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		paySuccessPopupWindow.setTouchable(true);
		paySuccessPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		paySuccessPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果
		paySuccessPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

		gray_img.setVisibility(View.VISIBLE);
		paySuccessPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				gray_img.setVisibility(View.GONE);
			}
		});
		
		TextView orderid = (TextView)contentView.findViewById(R.id.orderid2);
		TextView orderprice = (TextView)contentView.findViewById(R.id.orderprice2);
		orderid.setText(orderNo);
		orderprice.setText("￥"+to.format(Double.valueOf(total)));
		Button confirm = (Button)contentView.findViewById(R.id.confirm);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					switch (v.getId()) {
					case R.id.confirm:
						paySuccessPopupWindow.dismiss();
						finish();
						// cart_clear is a static view on SaleCartFragment, so that fragment's view
						// must still exist when this runs.
						SaleCartFragment.cart_clear.performClick();
						break;
						default:
							break;
					}
			}
		};
		confirm.setOnClickListener(listener);
	}
	
	/**
	 * Fills up to three quick-pick cash amounts at or above the amount due. A zero amount gets
	 * 100, 50 and 20. Otherwise buttons that would repeat a smaller or equal suggestion are
	 * hidden, and suggestions are always integers.
	 */
	private void initCommentPrice(double needmoney,TextView commit1,TextView commit2,TextView commit3){
		if(needmoney == 0){
			commit1.setText("100");
			commit2.setText("50");
			commit3.setText("20");
		}else{
			//保留个位整数实收金额
			if(needmoney % 1 > 0) needmoney = needmoney - needmoney % 1 + 1;
			// Above 100, suggestions are the next hundred, then the next multiple of 50 or 10
			// within that hundred. Example: 123 has remainder 23, giving 200, 150 and 130. 187
			// gives 200 and 190. 300 shows only 300.
			if(needmoney > 100){
				
				int bai_zhengshu = (int) (needmoney / 100);
				int bai_shengyu = (int) (needmoney % 100);
				if(bai_shengyu == 0){
					commit1.setText(String.valueOf(bai_zhengshu * 100));
					commit2.setVisibility(View.INVISIBLE);
					commit3.setVisibility(View.INVISIBLE);
				}else{
					commit1.setText(String.valueOf((bai_zhengshu + 1) * 100));
					
					int shi_zhengshu = bai_shengyu / 10;
					int shi_shengyu = bai_shengyu % 10;
					if(bai_shengyu > 50){
						if(shi_shengyu == 0){
							commit2.setText(String.valueOf(bai_zhengshu*100+shi_zhengshu*10));
							commit3.setVisibility(View.INVISIBLE);
						}else{
							if(shi_zhengshu == 9){
								commit2.setVisibility(View.INVISIBLE);
							}else{
								commit2.setText(String.valueOf(bai_zhengshu*100+(shi_zhengshu+1) * 10));
							}
							commit3.setVisibility(View.INVISIBLE);
						}
					}else if(bai_shengyu == 50){
						commit2.setText(String.valueOf(bai_zhengshu*100+50));
					}else if(bai_shengyu < 50){
						commit2.setText(String.valueOf(bai_zhengshu*100+50));
						if(shi_shengyu == 0){
							commit3.setText(String.valueOf(bai_zhengshu*100+shi_zhengshu * 10));
						}else{
							commit3.setText(String.valueOf(bai_zhengshu*100+(shi_zhengshu+1) * 10));
						}
					}
				}
			} else if(needmoney == 100){
				commit1.setText("100");
				commit2.setVisibility(View.INVISIBLE);
				commit3.setVisibility(View.INVISIBLE);
			}else if(needmoney < 100){
				commit1.setText("100");
				
				int shi_zhengshu = (int) (needmoney / 10);
				int shi_shengyu = (int) (needmoney % 10);
				if(needmoney > 50){
					if(shi_shengyu == 0){
						commit2.setText(String.valueOf(shi_zhengshu * 10));
						commit3.setVisibility(View.INVISIBLE);
					}else if(shi_zhengshu == 9){
						commit2.setVisibility(View.INVISIBLE);
						commit3.setVisibility(View.INVISIBLE);
					}else{
						commit2.setText(String.valueOf((shi_zhengshu + 1) * 10));
						commit3.setVisibility(View.INVISIBLE);
					}
				}else if(needmoney == 50){
					commit2.setText("50");
					commit3.setVisibility(View.INVISIBLE);
				}else if(needmoney < 50){
					commit2.setText("50");
					if(shi_shengyu == 0){
						commit3.setText(String.valueOf(shi_zhengshu * 10));
					}else{
						commit3.setText(String.valueOf((shi_zhengshu + 1) * 10));
					}
				}
			}
		}
	}

	/**
	 * Converts each cart line into a map with the same seven string keys and returns fastjson's
	 * JSON form of the list. Its toString is the JSON array text sent with the order.
	 */
	public Object getProducts() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < cartProducts.size(); i++) {
			Map<String, String> selectedSkuProduct = new HashMap<String, String>();
			selectedSkuProduct.put("number", cartProducts.get(i).getNumber());
			selectedSkuProduct.put("price", cartProducts.get(i).getPrice());
			selectedSkuProduct.put("productID", cartProducts.get(i).getProductID());
			selectedSkuProduct.put("propName", cartProducts.get(i).getPropName());
			selectedSkuProduct.put("props", cartProducts.get(i).getProps());
			selectedSkuProduct.put("shopSkuID", cartProducts.get(i).getShopSkuID());
			selectedSkuProduct.put("skuID", cartProducts.get(i).getSkuID());
			list.add(selectedSkuProduct);

		}
		return JSON.toJSON(list);
	}



	/**
	 * Coupon picker anchored at the offers label's screen position. Picking an entry both applies
	 * it and remembers it in cardID1/cardAmount1, turns the coupon switch on and re-prices.
	 */
	private void showOffersPopWindow(View v){
		View contentView = LayoutInflater.from(this).inflate(R.layout.offers_popwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, 300, 180, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd );
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果

		int[] location = new int[2]; 
		v.getLocationOnScreen(location);//获得控件在屏幕位置坐标
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-v.getMeasuredHeight()+60);
		
		// couponListView is one shared field that each picker popup reassigns to its own freshly
		// inflated list.
		couponListView = (ListView)contentView.findViewById(R.id.couponListView);

		couponListView.setAdapter(couponAdapter);
		couponAdapter.notifyDataSetChanged();
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries with money "0", such as the placeholder added in handler case 1, show
				// only their title; others are prefixed with the amount.
				if("0".equals(couponListEntities.get(position).getMoney())){
					offers_sp.setText(couponListEntities.get(position).getTitle());
				}else{
					offers_sp.setText("( ￥"+couponListEntities.get(position).getMoney()+" )\t"+couponListEntities.get(position).getTitle());
				}
				cardID = couponListEntities.get(position).getCardID();
				cardAmount = couponListEntities.get(position).getMoney();

				cardID1 = couponListEntities.get(position).getCardID();
				cardAmount1 = couponListEntities.get(position).getMoney();

				offersFlag = true;
				updateResultToPay();
				offers_img.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Province picker over provinceList. Choosing a province empties the city and town selections
	 * and lists before requesting that province's cities, so no stale lower level survives.
	 */
	private void showProvincePopWindow(View v){
		View contentView = LayoutInflater.from(this).inflate(R.layout.offers_popwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, 150, 180, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd );
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果

		int[] location = new int[2]; 
		v.getLocationOnScreen(location);//获得控件在屏幕位置坐标
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-v.getMeasuredHeight()+60);
		
		couponListView = (ListView)contentView.findViewById(R.id.couponListView);

		couponListView.setAdapter(provinceAdapter);
		couponAdapter.notifyDataSetChanged();
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province_sp.setText(provinceList.get(position).getName());
				cityList.clear();
				cityID = "";
				city_sp.setText("");
				townList.clear();
				townID = "";
				town_sp.setText("");

				provinceID = provinceList.get(position).getProvinceID();
				amountEngine.requestForCity(AmountActivity.this, handler, provinceID);
				popupWindow.dismiss();
			}
		});
	}


	/**
	 * City picker. Choosing a city clears the town level and requests its towns (message 4), in
	 * the same way the province picker clears cities.
	 */
	private void showCityPopWindow(View v){
		View contentView = LayoutInflater.from(this).inflate(R.layout.offers_popwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, 150, 180, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd );
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果

		int[] location = new int[2];
		v.getLocationOnScreen(location);//获得控件在屏幕位置坐标
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-v.getMeasuredHeight()+60);
		
		couponListView = (ListView)contentView.findViewById(R.id.couponListView);

		couponListView.setAdapter(cityAdapter);
		couponAdapter.notifyDataSetChanged();
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city_sp.setText(cityList.get(position).getName());
				cityID = cityList.get(position).getCityID();
				townList.clear();
				townID = "";
				town_sp.setText("");
				amountEngine.requestForTown(AmountActivity.this, handler, cityID);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Town picker. It only records the chosen name and townID; nothing is requested afterwards.
	 */
	private void showTownPopWindow(View v){
		View contentView = LayoutInflater.from(this).inflate(R.layout.offers_popwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, 150, 180, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd );
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置窗口动画效果

		int[] location = new int[2];
		v.getLocationOnScreen(location);//获得控件在屏幕位置坐标
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-v.getMeasuredHeight()+60);
		
		couponListView = (ListView)contentView.findViewById(R.id.couponListView);

		couponListView.setAdapter(townAdapter);
		couponAdapter.notifyDataSetChanged();
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				town_sp.setText(townList.get(position).getName());
				townID = townList.get(position).getTownID();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 默认选择金额最大的优惠券
	 * @param couponListEntities
	 */
	private void selectMaxOffers(ArrayList<UserInfo.CouponListEntity> couponListEntities){
		double maxMoney = 0.00;
		int position=0;
		for(int i=0;i<couponListEntities.size();i++){
			if(maxMoney < Double.valueOf(couponListEntities.get(i).getMoney())){
				maxMoney = Double.valueOf(couponListEntities.get(i).getMoney());
				position = i;
			}
		}
		if("0".equals(couponListEntities.get(position).getMoney())){
			offers_sp.setText(couponListEntities.get(position).getTitle());
		}else{
			offers_sp.setText("( ￥"+couponListEntities.get(position).getMoney()+" )\t"+couponListEntities.get(position).getTitle());
		}
		cardID = couponListEntities.get(position).getCardID();
		cardAmount = couponListEntities.get(position).getMoney();

		cardID1 = couponListEntities.get(position).getCardID();
		cardAmount1 = couponListEntities.get(position).getMoney();
	}

	/**
	 * Receives engine replies by code: 1 member info, 2 provinces, 3 cities, 4 towns, 5 submitted
	 * order, 6 error text, 7 dismiss the chooser and close, 8 clear member data, 9 paid, 10
	 * payment failed. It is created on the main thread, so it can update views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				userInfo = (UserInfo)msg.getData().getSerializable("userinfo");
				// Cities and towns are cleared first because messages 3 and 4 append with addAll;
				// without clearing, the saved region's lists would mix with earlier ones.
				cityList.clear();
				townList.clear();
				amountEngine.requestForCity(AmountActivity.this,handler, userInfo.getAddressInfo().getProvinceID());
				amountEngine.requestForTown(AmountActivity.this,handler, userInfo.getAddressInfo().getCityID());
				name_et.setText(userInfo.getAddressInfo().getShouHuoRen());
				postcode_et.setText(userInfo.getAddressInfo().getPostalCode());
				address_et.setText(userInfo.getAddressInfo().getAddress());


				province_sp.setText(userInfo.getAddressInfo().getProvinceName());
				provinceID = userInfo.getAddressInfo().getProvinceID();

				city_sp.setText(userInfo.getAddressInfo().getCityName());
				cityID =userInfo.getAddressInfo().getCityID();

				town_sp.setText(userInfo.getAddressInfo().getTownName());
				townID = userInfo.getAddressInfo().getTownID();

				//账户余额默认显示到界面
				balance.setText(to.format(Double.valueOf(userInfo.getUserMoney())));

				couponListEntities.clear();
				ArrayList<UserInfo.CouponListEntity> datas = (ArrayList<UserInfo.CouponListEntity>) userInfo.getCouponList();
				// A placeholder with money "0" always sits at index 0, so the picker offers an
				// empty choice and selectMaxOffers falls back to it when no coupon is worth
				// anything.
				UserInfo.CouponListEntity couponListData = new UserInfo.CouponListEntity();
				couponListData.setTitle("请选择优惠券");
				couponListData.setCardID("");
				couponListData.setCardTypeID("");
				couponListData.setMoney("0");
				couponListEntities.add(couponListData);
				couponListEntities.addAll(datas);
				couponAdapter.notifyDataSetChanged();

				//默认优惠券选择
				if(couponListEntities.size()>1){
					offers_img.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
					offersFlag = true;
					selectMaxOffers(couponListEntities);
				}

				//默认使用账户余额支付
				if(balanceFlag){

				}else{
					balance_tv.performClick();
				}
				// Runs after the coupon and balance defaults are set, so the shown amount due
				// already includes both.
				updateResultToPay();

				balance_img.setClickable(true);
				balance_tv.setClickable(true);
				offers_img.setClickable(true);
				offers_tv.setClickable(true);
				offers_spimg.setClickable(true);
				offers_sp.setClickable(true);
				break;
				
			case 2:
				// Appended rather than replaced; the province request is repeated only while
				// provinceList is empty.
				provinceList.addAll((List<Province>) msg.getData().getSerializable("province"));
				provinceAdapter.notifyDataSetChanged();
				break;
			case 3:
				cityList.addAll((List<City>) msg.getData().getSerializable("city"));
				cityAdapter.notifyDataSetChanged();
				break;
			case 4:
	               townList.addAll((List<Town>) msg.getData().getSerializable("town"));
	               townAdapter.notifyDataSetChanged();
	               break;
				//提交订单
			case 5:
				callBackOrder = (CallBackOrder) msg.getData().getSerializable("callbackorder");
				// A zero or negative amount due, e.g. fully covered by balance and coupon, skips
				// the payment chooser and reports completion at once.
				if(Double.valueOf(callBackOrder.getNeedPayMoney()) > 0){
					showPaysPopWindow(callBackOrder, "请选择支付方式");
				}else{
					amountEngine.requestForCompletePay(AmountActivity.this, handler, callBackOrder.getShopOrderID(), "");
				}
				break;

				//提交订单错误信息
			case 6:
				Toast.makeText(AmountActivity.this, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
				break;

			case 7:
				// Assumes the payment chooser was shown earlier, since payPopupWindow is only
				// assigned in showPaysPopWindow.
				payPopupWindow.dismiss();
				finish();
				break;

				//清除用户信息、余额及优惠券状态
			case 8:
				name_et.setText("");
				postcode_et.setText("");
				address_et.setText("");
				balance.setText("0.00");
				province_sp.setText("");
				city_sp.setText("");
				town_sp.setText("");

				offers_sp.setText("请选择优惠券");
				couponListEntities.clear();
				UserInfo.CouponListEntity couponListData1 = new UserInfo.CouponListEntity();
				couponListData1.setTitle("请选择优惠券");
				couponListData1.setCardID("");
				couponListData1.setCardTypeID("");
				couponListData1.setMoney("0");
				couponListEntities.add(couponListData1);
				couponAdapter.notifyDataSetChanged();

				// Coupon state is reset only if a coupon was applied. The balance switch is turned
				// off through onClick, and both controls are then locked again as at startup.
				if(offersFlag) {
					offers_img.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
					offersFlag = false;
					cardID = "";
					cardAmount = "0";
					cardID1 = "";
					cardAmount1 = "0";
				}

				if(balanceFlag)balance_tv.performClick();


				balance_img.setClickable(false);
				balance_tv.setClickable(false);
				offers_img.setClickable(false);
				offers_tv.setClickable(false);
				offers_spimg.setClickable(false);
				offers_sp.setClickable(false);
				break;

				//支付成功，弹出支付成功框
			case 9:
				// Uses the field callBackOrder from message 5; the success window displays its
				// total price.
				showPaySuccessWindow(callBackOrder.getShopOrderID(),callBackOrder.getNeedPayMoney(),callBackOrder.getTotalPrice());
				break;

				//支付失败，再弹出
			case 10:
				// Reopens the chooser with the failure title so the user can choose another way to
				// pay the same order.
				showPaysPopWindow(callBackOrder, "支付失败，请重新支付");
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data==null){
			Toast.makeText(AmountActivity.this, "支付失败 !", Toast.LENGTH_LONG).show();
			handler.sendEmptyMessage(10);
		}else {
			String result = "";
			try {
				Bundle bundle = data.getExtras();
				String action = bundle.getString("ex_action");

				if(action.equalsIgnoreCase("pay")){
					result = bundle.getString("result");
					if ("0".equals(result)) {
						handler.sendEmptyMessage(10);
					} else if ("1".equals(result)) {
					} else if ("2".equals(result)) {
						MyLog.i("--------------" + result);
						String totalAmount = bundle.getString("totalAmount");
						String paidAmount = bundle.getString("actualAmount");
						String orderNo = bundle.getString("orderNo");

						// totalAmount and actualAmount arrive in hundredths and are divided by 100
						// into units. Example: "2450" becomes 24.5.
						double paidMoney = Double.valueOf(paidAmount)/100;
						String paidMoneyLog = paidMoney + "";

						double totalMoney = Double.valueOf(totalAmount)/100;
						String totalMoneyLog = totalMoney + "";
						amountEngine.requestForCompletePay(AmountActivity.this, handler, callBackOrder.getShopOrderID(), "");
					}
				}else if (!TextUtils.isEmpty(action)){
					if(action.equalsIgnoreCase("reverse")){
					}
				}
			} catch (Exception e) {
				Toast.makeText(AmountActivity.this, "error", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
