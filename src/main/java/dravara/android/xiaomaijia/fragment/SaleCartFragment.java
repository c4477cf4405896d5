/*
 * Runs a point-of-sale cart: addProductTwo receives each chosen product, merges repeats against
 * stock, keeps cartlist shown through CartAdapter and re-sums the total into total_pricetv.
 * Tapping pay_rl turns the cart into CartProduct rows, reads the total back from that label and
 * opens a cash-payment popup, where the entered cash, a toggled reduction amount (remembered in
 * preferences) and quick-pick amounts drive the due and change labels. Either pay button submits
 * the order through AmountEngine together with the handler; message 5 then shows a success popup
 * or a payment QR code, message 6 shows an error. Closing either result popup clears the cart
 * through cart_clear. The popup labels, not fields, carry the due amount between listeners, so
 * each listener parses them again.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.CartAdapter;
import dravara.android.xiaomaijia.bean.CallBackOrder;
import dravara.android.xiaomaijia.bean.CartProduct;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.engine.AmountEngine;
import dravara.android.xiaomaijia.utils.InitHelper;

/**
 * 销售页面购物车
 *
 */
public class SaleCartFragment extends Fragment {
	/**
	 * The format always has two decimals and at least one integer digit, with no grouping: 5 gives
	 * "5.00" and 1234.5 gives "1234.50", with a point whatever the locale. Amounts are parsed back
	 * from this text throughout.
	 */
	DecimalFormat to = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Static, so a single set of references is shared by every instance and is replaced each time
	 * initwidget runs.
	 */
	public static Button cart_clear;
	public static TextView cart_number, total_pricetv;
	private ListView cart_lv;
	private RelativeLayout clear_rl;
	private PopupWindow cashPayPopupWindow;
	private PopupWindow paySuccessPopupWindow;
	private RelativeLayout pay_rl;
	/**
	 * Live cart rows; this same list object is handed to CartAdapter, so any change here appears
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<ProductTwo> cartlist = new ArrayList<ProductTwo>();

	// 放置提交订单的商品数据
	private ArrayList<CartProduct> cartProductArrayList = new ArrayList<CartProduct>();

	/**
	 * Set in processLogic, so addProductTwo and the click handlers rely on onCreateView having run
	 * first.
	 */
	private CartAdapter cartAdapter;
	private AmountEngine amountEngine;
	/**
	 * Index of the row currently marked selected in the list, or -1 when none is; handed to
	 * initSelecteds whenever a new row is appended.
	 */
	private int currentTag2 = -1;

	/**
	 * Filled from the bundle of handler message 5 and read straight away for the success popup.
	 */
	CallBackOrder callBackOrder;
	/**
	 * Sum of quantity times SKU price; recomputed in addProductTwo, then replaced at checkout by
	 * the two-decimal value parsed from total_pricetv, and sent as both amount fields of the
	 * order.
	 */
	private double total = 0;
	// 折扣额,默认为0
	private String discountMoney = "0";
	// 会员卡ID，默认为空
	private String cardID = "";
	// 支付卡内金额,默认为0
	private String cardAmount = "0";
	// 实际需要支付金额
	private double needPayMoney = 0;
	// 减免状态,默认不减免
	private boolean attention = false;
	// 减免金额
	private EditText jianmian;
	/**
	 * Used only to show the fixed image at Constants.qrCode2 inside the cash popup.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * The order matters: initwidget must find the views before setListener and processLogic use
	 * them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart,container, false);
		initwidget(view);
		setListener();
		processLogic();
		return view;
	}

	/**
	 * Every view field stays null until this runs.
	 */
	private void initwidget(View containerView) {
		clear_rl = (RelativeLayout) containerView.findViewById(R.id.clear_rl);
		cart_clear = (Button) containerView.findViewById(R.id.cart_clear);
		cart_number = (TextView) containerView.findViewById(R.id.cart_number);
		total_pricetv = (TextView) containerView
				.findViewById(R.id.total_pricetv);
		cart_lv = (ListView) containerView.findViewById(R.id.cart_lv);
		pay_rl = (RelativeLayout) containerView.findViewById(R.id.pay_rl);
	}

	private void setListener() {
		clear_rl.setOnClickListener(listener);
		cart_clear.setOnClickListener(listener);
		pay_rl.setOnClickListener(listener);
	}

	/**
	 * Binds the adapter to cartlist and makes a row tap toggle a single selection.
	 */
	private void processLogic() {
		amountEngine = AmountEngine.getInstance();
		cartAdapter = new CartAdapter(getActivity(), cartlist);
		cart_lv.setAdapter(cartAdapter);
		cartAdapter.notifyDataSetChanged();
		cart_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// At most one row ends up true. Tapping a selected row clears it and resets
				// currentTag2 to -1; tapping another row selects it and clears the rest. Example:
				// rows 0 to 2 with row 1 selected; tapping row 2 leaves only row 2 true and sets
				// currentTag2 to 2.
				for (int i = 0; i < cartlist.size(); i++) {
					if (i == position) {
						if (cartAdapter.getSelected().get(i)) {
							currentTag2 = -1;
							cartAdapter.getSelected().put(i, false);
						} else {
							currentTag2 = i;
							cartAdapter.getSelected().put(i, true);
						}
					} else {
						cartAdapter.getSelected().put(i, false);
					}

				}

				cartAdapter.notifyDataSetChanged();
			}
		});
	}

	// 获取提交订单的晒出数据
	private void getBuyProductList() {
		// Rebuilt from scratch at each checkout, so pressing pay again does not duplicate rows;
		// the clear button does not empty this list.
		cartProductArrayList.clear();
		for (int i = 0; i < cartlist.size(); i++) {
			CartProduct cartProduct = new CartProduct();

			cartProduct.setName(cartlist.get(i).getProduct().getName());
			cartProduct.setImgUrl(cartlist.get(i).getProduct().getImageUrl());
			cartProduct.setNumber(cartlist.get(i).getNumber());
			// Concatenates every value of every selected-SKU map, each prefixed by a space.
			// Example: maps holding "red" and "XL" give " red XL". The order within a map follows
			// that map's iteration order.
			String shuxing = "";
			if (cartlist.get(i).getSelectedSKUInfoList2() != null) {
				for (int y = 0; y < cartlist.get(i).getSelectedSKUInfoList2()
						.size(); y++) {
					Map<String, Object> map = cartlist.get(i)
							.getSelectedSKUInfoList2().get(y);
					for (Map.Entry<String, Object> entry : map.entrySet()) {
						shuxing = shuxing + " " + entry.getValue().toString();
					}
				}
			}
			cartProduct.setShuxing(shuxing);
			cartProduct.setPrice(cartlist.get(i).getSkuPrice());
			cartProduct.setShopSkuID((cartlist.get(i).getShopSkuID()));

			cartProduct.setProps(cartlist.get(i).getSkuProps());
			cartProduct.setPropName(cartlist.get(i).getSkuPropName());
			cartProduct
					.setProductID(cartlist.get(i).getProduct().getProductID());
			cartProduct.setSkuID(cartlist.get(i).getSkuID());

			cartProductArrayList.add(cartProduct);
		}
	}

	/**
	 * 接受到选中的商品数量
	 * 
	 * @param productTwo
	 */
	public void addProductTwo(ProductTwo productTwo) {
		// When productTwoAlreadyAdded finds a match it has already merged the quantity, or refused
		// it, so only an unmatched product is appended.
		boolean isExist = productTwoAlreadyAdded(productTwo);
		if (!isExist) {
			cartlist.add(productTwo);
			cartAdapter.initSelecteds(currentTag2);
			cartAdapter.notifyDataSetChanged();
			cart_number.setVisibility(View.VISIBLE);
			cart_number.setText("(" + cartlist.size() + ")");
		}
		// Recomputed over every row even when nothing was appended. getNumber must parse as an int
		// and getSkuPrice as a float, or valueOf throws. Example: rows 2 × "3.50" and 1 × "10"
		// give 17.0, shown as "17.00".
		total = 0;
		for (int i = 0; i < cartlist.size(); i++) {
			total = total
					+ Integer.valueOf(cartlist.get(i).getNumber())
					* Float.valueOf(cartlist.get(i).getSkuPrice());
		}
		total_pricetv.setText("" + to.format(total));
		needPayMoney = total;
	}

	// 判断选择的产品,是否已经添加过
	private boolean productTwoAlreadyAdded(ProductTwo product) {
		// A match needs equal getSkuProps and equal product name, and break stops at the first
		// one. It returns true even when stock refuses the increase, so a refused product is never
		// added as a new row.
		boolean isExist = false;
		for (int i = 0; i < cartlist.size(); i++) {
			if (product.getSkuProps().equals(cartlist.get(i).getSkuProps())&& product.getProduct().getName().equals(cartlist.get(i).getProduct().getName())) {
				isExist = true;
				int number = Integer.valueOf(product.getNumber()) + Integer.valueOf(cartlist.get(i).getNumber());
				// The combined quantity is checked against stock. Example: 3 in the cart plus 2
				// more with stock 4 gives 5 > 4, so the quantity stays at 3 and the shortage toast
				// appears.
				if (number > Integer.valueOf(cartlist.get(i).getSkuStock())) {
					Toast.makeText(getActivity(), "此类型的商品库存不足", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),"商品数量+" + Integer.valueOf(product.getNumber()),Toast.LENGTH_SHORT).show();
					cartlist.get(i).setNumber("" + number);
					cartAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
		return isExist;
	}

	// 购物车清空及结算
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Also reached through performClick after a result popup closes, which is how a
			// finished sale empties the cart.
			case R.id.clear_rl:
			case R.id.cart_clear:
				cartlist.clear();
				cartAdapter.notifyDataSetChanged();
				total_pricetv.setText("0.00");
				cart_number.setText("0");
				cart_number.setVisibility(View.GONE);
				break;

			case R.id.pay_rl: //结算
				getBuyProductList();
				// Reading the label rounds total to two decimals before the order amounts are
				// built. After a clear the label reads "0.00" and the list is empty, so no popup
				// opens.
				total = Double.valueOf(total_pricetv.getText().toString());
				needPayMoney = total;
				// The popup opens only when the cart had at least one row.
				if (cartProductArrayList.size() > 0) {
					showCashPayWindow();
				}
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Passed to every requestForSubmitOrder call. It handles what codes 1, 5 and 6, and ignores
	 * any other code.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showCashPayWindow();
				break;
			case 5:
				// Stores the reduction text under "price" so the next cash popup starts with it;
				// until a first save, showCashPayWindow falls back to "5".
				SharedPreferences sp=getActivity().getSharedPreferences("jianmian", Context.MODE_PRIVATE);
				Editor edit=sp.edit();
				edit.putString("price", jianmian.getText().toString()).commit();
				cashPayPopupWindow.dismiss();
				Bundle bundle = msg.getData();
				// finishFlag "1" means paid and opens the success popup; "0" means unpaid and
				// shows a QR code built from transactionID with the app icon in its centre. Any
				// other flag only closes the popup. A WriterException is only logged.
				callBackOrder = (CallBackOrder) bundle.getSerializable("callbackorder");
				String finishFlag = bundle.getString("finishFlag");
				String transactionID = bundle.getString("transactionID");				
				if ("1".equals(finishFlag)) { //已支付
					Toast.makeText(getActivity(), "订单支付成功", Toast.LENGTH_SHORT).show();
					showPaySuccessWindow(callBackOrder.getShopOrderID(),callBackOrder.getNeedPayMoney(),callBackOrder.getTotalPrice());
				} else if ("0".equals(finishFlag)) { //未支付
					String qtcode = "http://m.shop.example/" + Constants.code + "/pay/" + transactionID + ".html";
					try {
						Toast.makeText(getActivity(), "订单提交成功", Toast.LENGTH_SHORT).show();
						Bitmap bitmap = createCode(qtcode, BitmapFactory.decodeResource(getResources(), R.drawable.appicon), BarcodeFormat.QR_CODE);
						showWinXinPayWindow(bitmap);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				// The error text arrives under the "error" key.
				cashPayPopupWindow.dismiss();
				Toast.makeText(getActivity(), msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Each call inflates a fresh layout, so visibility changes from an earlier popup never carry
	 * over. The activity window is dimmed to alpha 0.7 while the popup shows, and onDismiss
	 * restores it.
	 */
	private void showCashPayWindow() {
		// Inflates through the static EasyShopActivity.easyShopActivity, so that activity must
		// already exist.
		View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(R.layout.popwindow_cashpay, null);
		cashPayPopupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		cashPayPopupWindow.setTouchable(true);
		cashPayPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's normal handling.
				return false;
			}
		});
		cashPayPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		cashPayPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);

		cashPayPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 解决当点击窗体,窗体关闭时,背景色不能恢复原颜色的问题
				android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});

		final TextView needMoney = (TextView) contentView.findViewById(R.id.needpay);
		final EditText guestMoney = (EditText) contentView.findViewById(R.id.guestpay);
		final TextView changeMoney = (TextView) contentView.findViewById(R.id.changemoney);
		Button cash_pay = (Button) contentView.findViewById(R.id.cash_sure);
		Button cash_cancel = (Button) contentView.findViewById(R.id.cash_cancel);
		final Button weixin_pay = (Button) contentView.findViewById(R.id.weixin_pay); // 微信扫码支付按钮
		final TextView commentPrice1 = (TextView) contentView.findViewById(R.id.comment1);
		final TextView commentPrice2 = (TextView) contentView.findViewById(R.id.comment2);
		final TextView commentPrice3 = (TextView) contentView.findViewById(R.id.comment3);
		ImageView qrCode=(ImageView) contentView.findViewById(R.id.qrCode);
		final ImageView jianmian_pic=(ImageView) contentView.findViewById(R.id.jianmian_pic);
		TextView since_tv=(TextView) contentView.findViewById(R.id.since_tv);
		jianmian=(EditText) contentView.findViewById(R.id.jianmian);
		// Prefills the reduction with the last submitted value, or "5" when none is saved.
		SharedPreferences sp=getActivity().getSharedPreferences("jianmian", Context.MODE_PRIVATE);
		String price=sp.getString("price","5");
		// The reduction always starts switched off, so the due label begins at the full
		// needPayMoney.
		attention=false; // 开关每次都显示为不减免，状态与之一致
		jianmian.setText(price);
		
		//实际需要支付金额
		needMoney.setText(to.format(needPayMoney));
		//用户输入的金额默认跟需要支付的金额相同
		guestMoney.setText(to.format(needPayMoney));
		changeMoney.setText("0.00");
		// 初始化评论所选择的价格
		initCommentPrice(needPayMoney, commentPrice1, commentPrice2, commentPrice3);


		imageLoader=ImageLoader.getInstance();
		options=InitHelper.getImageLoaderOption();
		// Shows a fixed image, unlike the per-order bitmap made by createCode.
		imageLoader.displayImage(Constants.qrCode2, qrCode, options);
		
		// Selecting everything on focus lets the cashier overwrite the prefilled amount in one go.
		guestMoney.setSelectAllOnFocus(true);
		guestMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparsable input counts as 0.
				Double guestMoneyD = Double.valueOf(0);
				if ("".equals(s.toString())) {
					guestMoneyD = 0d;
				} else {
					try {
						guestMoneyD =Double.valueOf(s.toString());
					} catch (Exception e) {
						guestMoneyD = 0d;
					}
				}
				
				// Change is entered amount minus due and can go negative. Example: due 17.00 and
				// entered 20 give "3.00"; entered 10 gives "-7.00".
				double needpayPrice=Double.valueOf(needMoney.getText().toString()).doubleValue();
				changeMoney.setText(""+to.format(guestMoneyD.doubleValue()-needpayPrice));				
			}
		});
		
		jianmian.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only while the reduction is on, due becomes needPayMoney minus the reduction,
				// floored at 0. Example: 17 - 5 gives 12.00, and 17 - 20 gives 0.00. Empty or
				// non-numeric text throws in valueOf; the catch then switches the reduction off
				// and restores the full due.
				try {
					if(attention){
						Double realpay=needPayMoney-Double.valueOf(s.toString());
						
						needMoney.setText(to.format(realpay>0?realpay:0)+"");							
					}
				} catch (Exception e) { //当输入值不为double型数值时，减免金额框取消
					jianmian_pic.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
					needMoney.setText(to.format(needPayMoney));
					attention=false;
				}
				
				//根据需支付金额控制可点击及背景状态
				if(Double.valueOf(needMoney.getText().toString())==0){
					weixin_pay.setClickable(false);
					weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shapes);
				}else{
					weixin_pay.setClickable(true);
					weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shape);
				}
				
				// Keeps the change consistent with the new due amount.
				changeMoney.setText(to.format(guestPay(guestMoney)-Double.valueOf(needMoney.getText().toString())));				
				
			}
		});
		
		OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.since_tv:
				case R.id.jianmian_pic:
					//减免超过应支付金额，实际支付金额变为0，找零额状态与减免状态无关
					if(!attention){
						jianmian_pic.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
						attention=true;	
						
					}else{
						//实际支付的金额
						needMoney.setText(to.format(needPayMoney));
						changeMoney.setText(to.format(guestPay(guestMoney)
								-Double.valueOf(needMoney.getText().toString())));
						
						jianmian_pic.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
						attention=false;
					}
					
					//输入框中输入的减免金额
					if(!"".equals(jianmian.getText().toString())){
						// An unparsable value switches the reduction back off, so the block below
						// is skipped. Example: needPayMoney 17 and reduction 5 give due 12.00, and
						// with 17 entered the change is 5.00.
						double jianmianPrice=0;
						try{
							jianmianPrice=Double.valueOf(jianmian.getText().toString());
						}catch(NumberFormatException e){ //当输入值不为double型数值时，减免取消
							jianmian_pic.setImageDrawable(getResources().getDrawable(R.drawable.gray_unselect));
							attention=false;
						}
						if(attention){						
							if(needPayMoney>jianmianPrice){
								needMoney.setText(to.format(needPayMoney-jianmianPrice));
								
							}else{
								needMoney.setText("0.00");
							}
							
							changeMoney.setText(to.format(guestPay(guestMoney)
									-Double.valueOf(needMoney.getText().toString())));
						}						
					}
					
					if(Double.valueOf(needMoney.getText().toString())==0){
						weixin_pay.setClickable(false);
						weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shapes);
					}else{
						weixin_pay.setClickable(true);
						weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shape);
					}				
					break;
				case R.id.cash_sure: // 现金支付
					// Cash is submitted only when the change label is not negative; otherwise the
					// toast shows the shortfall, e.g. change -7.00 displays "7.0".
					if (Double.valueOf(changeMoney.getText().toString()) >= 0) {
						// Built from cartProductArrayList as last filled by getBuyProductList at
						// checkout.
						Object products=getProducts();
						if(!attention){
							// The two calls differ only in the reduction argument: "0" when the
							// reduction is off, the entered text when it is on. The final "1"
							// marks a cash order, and weixin_pay sends "0" there.
							amountEngine.requestForSubmitOrder(
									getActivity(), 
									handler, 
									products.toString(), 
									"" + to.format(total),
									"" + to.format(total),
									"0",
									"" + to.format(Double.valueOf(needMoney.getText().toString())),
									Constants.shopID, "", "",
									cardID, 
									cardAmount, 
									"", "",
									"1");
						}else{
							amountEngine.requestForSubmitOrder(
									getActivity(), 
									handler, 
									products.toString(), 
									"" + to.format(total),
									"" + to.format(total),
									jianmian.getText().toString(),
									"" + to.format(Double.valueOf(needMoney.getText().toString())),
									Constants.shopID, "", "",
									cardID, 
									cardAmount,
									"", "",
									"1");
						}
					} else {
						Toast.makeText(
								getActivity(),
								"金额不足,需再支付"+ Math.abs(Double.valueOf(changeMoney.getText().toString()))+ "元",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case R.id.cash_cancel:
					cashPayPopupWindow.dismiss();
					break;
				// Setting the entered amount also fires its TextWatcher, which writes the same
				// change value.
				case R.id.comment1:
					//评论所选的价格
					guestMoney.setText(to.format(Double.valueOf(commentPrice1.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString())
							-Double.valueOf(needMoney.getText().toString())));					
					break;
				case R.id.comment2:
					guestMoney.setText(to.format(Double.valueOf(commentPrice2.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString())
							-Double.valueOf(needMoney.getText().toString())));												
					break;
				case R.id.comment3:
					guestMoney.setText(to.format(Double.valueOf(commentPrice3.getText().toString())));
					changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString())
							-Double.valueOf(needMoney.getText().toString())));												
					break;
				// No change check is made here; this button is made unclickable while the due is
				// 0.
				case R.id.weixin_pay:				
					Object products=getProducts();
					if(!attention){
						amountEngine.requestForSubmitOrder(
								getActivity(), 
								handler, 
								products.toString(), 
								"" + to.format(total),
								"" + to.format(total),
								"0",
								"" + to.format(Double.valueOf(needMoney.getText().toString())),
								Constants.shopID, "", "",
								cardID, 
								cardAmount, 
								"", "",
								"0");
					}else{
						amountEngine.requestForSubmitOrder(
								getActivity(), 
								handler, 
								products.toString(), 
								"" + to.format(total),
								"" + to.format(total),
								jianmian.getText().toString(),
								"" + to.format(Double.valueOf(needMoney.getText().toString())),
								Constants.shopID, "", "",
								cardID, 
								cardAmount,
								"", "",
								"0");
					}
					break;
				}
			}
		};
		cash_pay.setOnClickListener(listener);
		cash_cancel.setOnClickListener(listener);
		commentPrice1.setOnClickListener(listener);
		commentPrice2.setOnClickListener(listener);
		commentPrice3.setOnClickListener(listener);
		jianmian_pic.setOnClickListener(listener);
		since_tv.setOnClickListener(listener);
		weixin_pay.setOnClickListener(listener);
	}

	/**
	 * Each cart row becomes a map of six string fields. Callers call toString on the fastjson
	 * result to get the JSON text.
	 */
	public Object getProducts() {
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		for (int i = 0; i < cartProductArrayList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("number", cartProductArrayList.get(i).getNumber());
			map.put("price", cartProductArrayList.get(i).getPrice());
			map.put("productID", cartProductArrayList.get(i).getProductID());
			map.put("propName", cartProductArrayList.get(i).getPropName());
			map.put("props", cartProductArrayList.get(i).getProps());
			map.put("skuID", cartProductArrayList.get(i).getSkuID());
			products.add(map);
		}
		return JSON.toJSON(products);
	}

	// 实收金额,为空或不是数字时按0计
	private double guestPay(EditText guestMoney) {
		// Used by the reduction listeners so a bad entered amount counts as 0 instead of throwing.
		try {
			return Double.valueOf(guestMoney.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 初始化评论中的价格
	 * 
	 * @param needmoney
	 *            要支付的金额
	 * @param commit1
	 *            评论价格按钮1
	 * @param commit2
	 *            评论价格按钮2
	 * @param commit3
	 *            评论价格按钮3
	 */
	private void initCommentPrice(double needmoney, TextView commit1,
			TextView commit2, TextView commit3) {
		// 当总价为0,默认显示100,50,20
		if (needmoney == 0) {
			// With nothing due there is no amount to round up, so fixed notes are offered.
			commit1.setText("100");
			commit2.setText("50");
			commit3.setText("20");
		} else {
			// 如果needmoney小数位数大于0,最终结果向上取整,例如:161.1转换为162
			if (needmoney % 1.0 > 0) {
				// Whole amounts are left alone; 17.0 stays 17. Example: 99.5 becomes 100 and takes
				// the exactly-100 branch.
				needmoney = (int) (needmoney + 1);
			}

			// 当总价大于100,计算价格的规则(假如总价是649)
			if (needmoney > 100) {

				// 百的整数倍(6), xxx.00
				int bai_zhengshu = (int) (needmoney / 100);
				// 百的余数(49),余数
				int bai_shengyu = (int) (needmoney % 100);

				// 假如余数为0,例如200,300元
				if (bai_shengyu == 0) {
					// Example: 300 offers only 300.
					commit1.setText(String.valueOf(bai_zhengshu * 100));
					commit2.setVisibility(View.INVISIBLE);
					commit3.setVisibility(View.INVISIBLE);
				} else {// 假如余数大于0

					// 此时,commit1为整数倍加1,即为 (6+1)*100 -->700
					commit1.setText(String.valueOf((bai_zhengshu + 1) * 100));

					// 十的整数倍(4) xxx.00
					int shi_zhengshu = bai_shengyu / 10;
					// 十的余数(9) xxx.x
					int shi_shengyu = bai_shengyu % 10;
					// Example: 160 gives 200 and 160; 172 gives 200 and 180; 195 gives only 200,
					// because the next ten up would equal the next hundred.
					if (bai_shengyu > 50) {
						if (shi_shengyu == 0) {
							commit2.setText(String.valueOf(bai_zhengshu * 100
									+ shi_zhengshu * 10));
							commit3.setVisibility(View.INVISIBLE);
						} else if ((shi_zhengshu == 9)) {
							commit2.setVisibility(View.INVISIBLE);
							commit3.setVisibility(View.INVISIBLE);
						} else {
							commit2.setText(String.valueOf(bai_zhengshu * 100
									+ (shi_zhengshu + 1) * 10));
							commit3.setVisibility(View.INVISIBLE);
						}
					} else if (bai_shengyu == 50) {
						// Example: 150 gives 200 and 150. commit3 is neither set nor hidden here.
						commit2.setText(String.valueOf(bai_zhengshu * 100 + 50));
					} else if (bai_shengyu < 50) {
						// Example: 137 gives 200, 150 and 140.
						commit2.setText(String.valueOf(bai_zhengshu * 100 + 50));
						if (shi_shengyu == 0) {
							commit3.setText(String.valueOf(bai_zhengshu * 100
									+ shi_zhengshu * 10));
						} else {
							commit3.setText(String.valueOf(bai_zhengshu * 100
									+ (shi_zhengshu + 1) * 10));
						}
					}
				}
			} else if (needmoney == 100) {
				commit1.setText("100");
				commit2.setVisibility(View.INVISIBLE);
				commit3.setVisibility(View.INVISIBLE);
			} else if (needmoney < 100) {
				// Below 100 the amount is split into tens the same way. Example: 72 gives 100 and
				// 80, 80 gives 100 and 80, and 95 gives only 100.
				commit1.setText("100");
				// 十的整数倍(4) xxx.00
				int shi_zhengshu = (int) (needmoney / 10);
				// 十的余数(9) xxx.x
				int shi_shengyu = (int) (needmoney % 10);
				if (needmoney > 50) {
					if (shi_shengyu == 0) {
						commit2.setText(String.valueOf(shi_zhengshu * 10));
						commit3.setVisibility(View.INVISIBLE);
					} else if ((shi_zhengshu == 9)) {
						commit2.setVisibility(View.INVISIBLE);
						commit3.setVisibility(View.INVISIBLE);
					} else {
						commit2.setText(String.valueOf((shi_zhengshu + 1) * 10));
						commit3.setVisibility(View.INVISIBLE);
					}
				} else if (needmoney == 50) {
					// Example: 50 gives 100 and 50.
					commit2.setText("50");
					commit3.setVisibility(View.INVISIBLE);
				} else if (needmoney < 50) {
					// Example: 37 gives 100, 50 and 40; 30 gives 100, 50 and 30.
					commit2.setText("50");
					if (shi_shengyu == 0) {
						commit3.setText(String.valueOf(shi_zhengshu * 10));
					} else {
						commit3.setText(String.valueOf((shi_zhengshu + 1) * 10));
					}
				}

			}
		}
	}

	// 支付成功后的提示框
	private void showPaySuccessWindow(String orderid, String realpay, String totalpay) {
		// Uses the same dimming and popup setup as the cash popup, and shows the order id and the
		// total formatted with a currency sign.
		View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(R.layout.popwindow_paysuccess, null);
		paySuccessPopupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		paySuccessPopupWindow.setTouchable(true);
		paySuccessPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		paySuccessPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		paySuccessPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);

		paySuccessPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 解决当点击窗体,窗体关闭时,背景色不能恢复原颜色的问题
				android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
				// Dismissal by confirm or by a touch outside both end here, so the cart empties
				// after every successful sale.
				cart_clear.performClick();
			}
		});
		
		TextView orderid1=(TextView) contentView.findViewById(R.id.orderid2);
		TextView orderprice=(TextView) contentView.findViewById(R.id.orderprice2);
		orderid1.setText(orderid);
		orderprice.setText("￥"+to.format(Double.valueOf(totalpay)));
		Button confirm=(Button) contentView.findViewById(R.id.confirm);
		OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.confirm:
					paySuccessPopupWindow.dismiss();
					break;
					
				}
			}
		};
		confirm.setOnClickListener(listener);
	}
	
	  private static final int IMAGE_HALFWIDTH = 30;// 宽度值，影响中间图片大小
	  /**
	   * Scales the logo to 60 × 60, asks ZXing for a 400 × 400 matrix using UTF-8, and then works
	   * with the matrix's own width and height.
	   */
	  public Bitmap createCode(String str, Bitmap mBitmap,BarcodeFormat format) throws WriterException {
	        Matrix m = new Matrix();
	        float sx = (float) 60 / mBitmap.getWidth();
	        float sy = (float) 60 / mBitmap.getHeight();
	        m.setScale(sx, sy);// 设置缩放信息
	        // 将logo图片按martix设置的信息缩放
	        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),mBitmap.getHeight(), m, false);
	        MultiFormatWriter writer = new MultiFormatWriter();
	        Hashtable hst = new Hashtable();
	        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 设置字符编码
	        // Throws WriterException when encoding fails; handler message 5 catches it.
	        BitMatrix matrix = writer.encode(str, format, 400, 400, hst);
	        int width = matrix.getWidth();
	        int height = matrix.getHeight();
	        // 二维矩阵转为一维像素数组,也就是一直横着排了
	        int halfW = width / 2;
	        int halfH = height / 2;

	        int[] pixels = new int[width * height];

	        for (int y = 0; y < height; y++) {
	            for (int x = 0; x < width; x++) {
	                // Pixels strictly within 30 of the centre on both axes come from the logo,
	                // shifted by halfW - 30. Example: width 400 gives halfW 200, so x from 171 to
	                // 229 reads logo columns 1 to 59.
	                if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
	                        && y > halfH - IMAGE_HALFWIDTH
	                        && y < halfH + IMAGE_HALFWIDTH) {
	                    // 该位置用于存放图片信息
	                    // 记录图片每个像素信息
	                    pixels[y * width + x] = mBitmap.getPixel(x - halfW
	                            + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
	                } else {
	                    // 二维码黑色像素
	                    if (matrix.get(x, y)) {
	                        // Set modules become opaque black; other pixels stay 0, which is
	                        // transparent in ARGB_8888.
	                        pixels[y * width + x] = 0xff000000;
	                    }
	                }
	            }
	        }
	        // The array holds one int per pixel, row by row, so the stride equals the width.
	        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	        return bitmap;
	    }
	  
	  //用二维码展示微信扫码支付(动态的)
	  public void showWinXinPayWindow(Bitmap bitmap){
		  View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(R.layout.popwindow_weixinpay, null);
			PopupWindow mPopupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// A fully transparent background for the popup.
			ColorDrawable cd = new ColorDrawable(0x00000000); 
			mPopupWindow.setBackgroundDrawable(cd); 
			mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			mPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
			android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			params.alpha = 0.7f;
			getActivity().getWindow().setAttributes(params);

			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// 解决当点击窗体,窗体关闭时,背景色不能恢复原颜色的问题
					android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
					params.alpha = 1f;
					getActivity().getWindow().setAttributes(params);
					// Closing the QR popup clears the cart whether or not the scan payment has
					// finished.
					cart_clear.performClick();
				}
			});
			ImageView weixin_qtcode=(ImageView) contentView.findViewById(R.id.weixin_qtcode);
			weixin_qtcode.setImageBitmap(bitmap);
	  }
	  
}
