/*
 * Binds shopping-cart rows of ProductTwo items, lets the user raise, lower or remove a row's
 * quantity, and opens a popup to change a row's quantity, price and SKU property choices.
 * creatView fills each row and routes its three buttons to onClick, which edits the list,
 * recomputes the count and total shown in ReceivingCartFragment's static views, and refreshes the
 * rows. The popup path runs reSelectPopupWindow, which sets the shared fields number,
 * product_price, selectContentRootLayout, skuStockNumbers, shopSkuID, props and propName before
 * updateUIS builds one selector row per SkuInfo. Value taps rebuild props and propName and look up
 * the matching Sku, and the confirm button copies these fields back into the row.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.bean.SkuInfo;
import dravara.android.xiaomaijia.bean.ValuesOfSkuProp;
import dravara.android.xiaomaijia.fragment.ReceivingCartFragment;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.utils.Utils;
import dravara.android.xiaomaijia.widget.InnerScrollViewXCFlowLayout;

/**
 * Registers itself as the click listener for every row's buttons, so onClick tells them apart by
 * view id and finds the row from the view's tag.
 */
public class ReceivingCartAdapter extends MyAdapter<ProductTwo> implements
		OnClickListener {
	/**
	 * Formats money with exactly two decimals, so 7.5 becomes "7.50"; used for row prices and the
	 * cart total.
	 */
	DecimalFormat to = new DecimalFormat("0.00");// 保留两位小数

	ImageLoader imageLoader;
	DisplayImageOptions options;
	// 控制每一项的操作按钮是否显示
	private HashMap<Integer, Boolean> selected;

	public HashMap<Integer, Boolean> getSelected() {
		return selected;
	}

	public void setSelected(HashMap<Integer, Boolean> selected) {
		this.selected = selected;
	}

	/**
	 * Set by a value tap in updateUIS from the Sku whose props match the full choice; shopSkuID
	 * also starts as the row's own value each time the popup opens.
	 */
	private String skuID, shopSkuID;
	/**
	 * props holds the choice as "propID:valueID" pairs joined by commas and propName as
	 * "name:value" pairs joined by '-'; the confirm button stores both on the row.
	 */
	private String props;
	private String propName;
	/**
	 * The product's Sku list, set when the popup opens and searched for an exact props match after
	 * each full choice.
	 */
	ArrayList<Sku> skuStockNumbers;

	/**
	 * Container in the current popup that updateUIS fills with one selector row per SkuInfo.
	 */
	private LinearLayout selectContentRootLayout;
	/**
	 * Per-property flags for the open popup, rebuilt by updateUIS; the same map object is added
	 * once per value and once more per property, so checkAllSelected always sees each property's
	 * current flag.
	 */
	List<Map<String, Boolean>> isSelectedList;

	/**
	 * Both inputs belong to the most recently opened popup; readyToReceiving and the confirm
	 * button read them through these fields.
	 */
	EditText number; // 数量输入框
	EditText product_price;

	/**
	 * The selection map starts empty, so initSelecteds must run before rows are bound, because
	 * creatView unboxes an entry for each position.
	 */
	public ReceivingCartAdapter(Context context, ArrayList<ProductTwo> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance();
		options = InitHelper.getImageLoaderOption();

		selected = new HashMap<Integer, Boolean>();

	}

	/**
	 * 设置被选中的position
	 * 
	 * @param currentTag
	 */

	public void initSelecteds(int currentTag) {
		// Writes an entry for every index from 0 to size-1, true only at currentTag; with
		// currentTag outside that range every entry is false and no row shows its buttons.
		for (int i = 0; i < list.size(); i++) {
			if (i == currentTag) {
				getSelected().put(i, true);
			} else {
				getSelected().put(i, false);

			}
		}
	}

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_receivingcart, parent,
					false);
			holder = new ViewHolder(convertView); // holder初始化变量
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// 得到对象
		}

		// The check depends only on position, so each pass of the loop sets the same visibility.
		for (int i = 0; i < list.size(); i++) {
			if (getSelected().get(position)) {
				holder.workbtn_rl.setVisibility(View.VISIBLE);
			} else if (!getSelected().get(position)) {
				holder.workbtn_rl.setVisibility(View.GONE);
			}
		}

		holder.goods_name.setText(list.get(position).getProduct().getName());
		// 购买数量
		int number = Integer.valueOf(list.get(position).getNumber());
		// 商品单价
		float price = Float.valueOf(list.get(position).getSkuPrice());
		holder.goods_number.setText(list.get(position).getNumber());
		// Row price is quantity times unit price: number "3" and skuPrice "2.50" give "7.50"; both
		// strings must parse or valueOf throws.
		holder.goods_price.setText(to.format(number * price));

		// A local, so binding a row leaves the popup's propName as it is.
		String propName = "";
		// Labels from a confirmed popup choice take priority; each stored value is appended after
		// a space, so maps holding Red and L give " Red L".
		if (list.get(position).getSelectedSKUInfoList2() != null) {
			for (int y = 0; y < list.get(position).getSelectedSKUInfoList2()
					.size(); y++) {
				Map<String, Object> selectedMap = list.get(position)
						.getSelectedSKUInfoList2().get(y);
				for (Entry<String, Object> entry : selectedMap.entrySet()) {
					propName += " " + (entry.getValue().toString());
				}
			}
		} else if (list.get(position).getSkuPropName() != null) {
			// Otherwise a name such as "Color:Red-Size:L" is cut down to its values: a ':' moves
			// the start just past it, and a '-' or the last character ends a value, giving " Red
			// L".
			int index1 = 0, index2 = 0;
			String s = list.get(position).getSkuPropName();
			for (int k = 0; k < s.length(); k++) {

				if (s.subSequence(k, k + 1).equals(":")) {
					index1 = k + 1;
				}
				if (s.subSequence(k, k + 1).equals("-") || k == s.length() - 1) {
					index2 = s.subSequence(k, k + 1).equals("-") ? k : k + 1;
					propName += " " + s.subSequence(index1, index2);
				}
			}

		}
		holder.goods_shuxing.setText(propName);

		imageLoader.displayImage(list.get(position).getProduct().getImageUrl(),
				holder.goods_img, options);

		// Tags carry the row position so the shared onClick can find the row.
		holder.change.setTag(position);
		holder.add.setTag(position);
		holder.minus.setTag(position);

		holder.goods_shuxing.setTag(position);

		holder.change.setOnClickListener(this);
		holder.add.setOnClickListener(this);
		holder.minus.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Holds the row's child views found once at inflation, so binding a recycled row skips the
	 * lookups.
	 */
	public class ViewHolder {
		private TextView goods_name;
		private TextView goods_shuxing;
		private TextView goods_number;
		private TextView goods_price;
		private ImageView goods_img;

		private Button minus;
		private Button add;
		private Button change;

		private RelativeLayout workbtn_rl;

		public ViewHolder(View view) {
			goods_name = (TextView) view.findViewById(R.id.goods_name);
			goods_shuxing = (TextView) view.findViewById(R.id.goods_shuxing);
			goods_number = (TextView) view.findViewById(R.id.goods_number);
			goods_price = (TextView) view.findViewById(R.id.goods_price);
			goods_img = (ImageView) view.findViewById(R.id.goods_img);

			minus = (Button) view.findViewById(R.id.minus);
			add = (Button) view.findViewById(R.id.add);
			change = (Button) view.findViewById(R.id.change);

			workbtn_rl = (RelativeLayout) view.findViewById(R.id.workbtn_rl);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in creatView gives the row; its quantity string must parse as an integer.
		int position = (Integer) v.getTag();
		int goods_number = Integer
				.valueOf(list.get(position).getNumber().toString()).intValue();

		switch (v.getId()) {
		case R.id.minus:
			// Lowering a quantity of 1 removes the whole row instead of going to 0.
			if (goods_number > 1) {
				goods_number = goods_number - 1;
				list.get(position).setNumber("" + goods_number);

			} else {
				list.remove(position);
			}
			updateTotalPrice();
			break;
		case R.id.add:

			goods_number = goods_number + 1;
			list.get(position).setNumber("" + goods_number);
			updateTotalPrice();
			break;
		case R.id.change:
			reSelectPopupWindow(v);

			break;
		default:
			break;
		}
		// Refreshes rows after every click, including the change button, whose popup edits the row
		// later on confirm.
		notifyDataSetChanged();
	}

	/**
	 * Recomputes from the whole list rather than by difference: rows of 2 at 3.00 and 1 at 4.50
	 * give "(2)" and "10.50"; an empty list shows "(0)", hides the count and sets the total to
	 * "0.00".
	 */
	private void updateTotalPrice() {

		if (list.size() > 0) {
			ReceivingCartFragment.cart_number.setText("(" + list.size() + ")");
		} else {
			ReceivingCartFragment.cart_number.setText("(0)");
			ReceivingCartFragment.cart_number.setVisibility(View.GONE);
		}
		float price = 0;
		for (int j = 0; j < list.size(); j++) {
			float skuPrice = Float.valueOf(list.get(j).getSkuPrice());
			int salenumber = (int) Integer.valueOf(list.get(j).getNumber());
			price += salenumber * skuPrice;
		}
		ReceivingCartFragment.total_pricetv.setText(to.format(price));
	}

	/**
	 * 设置数量-- 弹窗
	 * 
	 * @param v
	 */
	private void reSelectPopupWindow(View v) {

		// 弹窗
		final int position = (Integer) v.getTag();
		// Two parallel per-property lists: the first maps propID to valueID, the second maps
		// property name to value name; updateUIS puts one map per property at the same index in
		// each, and the confirm button stores both on the row.
		final LinkedList<Map<String, Object>> selectedSKUInfoList1 = new LinkedList<Map<String, Object>>();
		final LinkedList<Map<String, Object>> selectedSKUInfoList2 = new LinkedList<Map<String, Object>>();

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_receiving, null);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ColorDrawable cd = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(cd);

		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity
				.getWindow().getAttributes();
		// Dims the activity window while the popup is open; the dismiss listener below puts alpha
		// back to 1 however the popup closes.
		params.alpha = 0.7f;
		EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity
						.getWindow().getAttributes();
				params.alpha = 1f;
				EasyShopActivity.easyShopActivity.getWindow().setAttributes(
						params);

			}
		});

		ImageView product_img = (ImageView) contentView
				.findViewById(R.id.product_img);
		TextView product_name = (TextView) contentView
				.findViewById(R.id.product_name);
		ImageView add_number = (ImageView) contentView
				.findViewById(R.id.add_number);
		number = (EditText) contentView.findViewById(R.id.number);
		product_price = (EditText) contentView
				.findViewById(R.id.product_price);
		ImageView minus_number = (ImageView) contentView
				.findViewById(R.id.minus_number);
		ImageView cancel_btn = (ImageView) contentView
				.findViewById(R.id.cancel_btn);
		ImageView sure_btn = (ImageView) contentView
				.findViewById(R.id.sure_btn);

		selectContentRootLayout = (LinearLayout) contentView
				.findViewById(R.id.selectioncontent2);

		// 设置数量
		number.setText(list.get(position).getNumber());

		Product product = list.get(position).getProduct();

		imageLoader.displayImage(product.getImageUrl(), product_img, options);
		product_name.setText(product.getName());
		product_price.setText(list.get(position).getSkuPrice());

		final List<SkuInfo> skuInfos = list.get(position).getProduct()
				.getSkuInfo();
		skuStockNumbers = (ArrayList<Sku>) list.get(position).getProduct()
				.getSkus();
		// shopSkuID, props and propName start as the row's own, so confirming without a new choice
		// keeps them.
		shopSkuID = list.get(position).getShopSkuID();
		props = list.get(position).getSkuProps();
		propName = list.get(position).getSkuPropName();
		// Only products with SKU info get selector rows; updateUIS must run after
		// selectContentRootLayout and skuStockNumbers are set above, since it and its tap
		// listeners use them.
		if (list.get(position).getProduct().getSkuInfo() != null) {
			updateUIS(product_img, skuInfos, selectedSKUInfoList1,
					selectedSKUInfoList2, v);
		} else {
			number.setText(list.get(position).getNumber());

		}

		// 按钮点击事件
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty quantity field counts as 0; minus stops at 1, while plus has no upper
				// bound.
				int i = 0;
				if (!"".equals(number.getText().toString())) {
					i = Integer.valueOf(number.getText().toString());
				}
				switch (v.getId()) {
				case R.id.minus_number:
					if (i > 1) {

						i = i - 1;
						number.setText(i + "");
					}
					break;
				case R.id.add_number:

					i++;
					number.setText(i + "");
					break;
				case R.id.sure_btn:

					// Nothing is saved unless the price field holds more than an empty string or a
					// lone dot.
					if (readyToReceiving()) {
						if (list.get(position).getProduct().getSkuInfo() != null) {
							if (skuInfos.size() > 0) {
								// With properties to choose, every property needs a value and the
								// quantity must be positive; otherwise the popup stays open and
								// the row keeps its old data.
								if (checkAllSelected() && i > 0) {
									list.get(position).setNumber(
											String.valueOf(i));
									// The row keeps the popup's own lists, so the maps the value
									// listeners filled become the row's stored choice, read by
									// creatView and the next updateUIS.
									list.get(position)
											.setSelectedSKUInfoList1(
													selectedSKUInfoList1);
									list.get(position)
											.setSelectedSKUInfoList2(
													selectedSKUInfoList2);
									// 添加价格
									list.get(position).setSkuPrice(
											product_price.getText().toString());

									list.get(position).setShopSkuID(shopSkuID);
									list.get(position).setSkuProps(props);
									list.get(position).setSkuPropName(propName);

									updateTotalPrice();

									popupWindow.dismiss();
								}
							} else {
								if (i > 0) {
									list.get(position).setNumber(
											String.valueOf(i));

									// 添加价格
									list.get(position).setSkuPrice(
											product_price.getText().toString());

									list.get(position).setShopSkuID(shopSkuID);
									list.get(position).setSkuProps(props);
									list.get(position).setSkuPropName(propName);

									popupWindow.dismiss();
								}
							}
						} else {
							if (i > 0) {
								list.get(position).setNumber(String.valueOf(i));

								// 添加价格
								list.get(position).setSkuPrice(
										product_price.getText().toString());

								list.get(position).setShopSkuID(shopSkuID);
								list.get(position).setSkuProps(props);
								list.get(position).setSkuPropName(propName);

								popupWindow.dismiss();
							}
						}

						// Runs even when a check above failed and the popup stayed open,
						// refreshing rows and total from the current list.
						notifyDataSetChanged();

						updateTotalPrice();
					}

					break;
				case R.id.cancel_btn:
					popupWindow.dismiss();
					break;
				}
			}
		};
		cancel_btn.setOnClickListener(listener);
		sure_btn.setOnClickListener(listener);
		add_number.setOnClickListener(listener);
		minus_number.setOnClickListener(listener);

	}

	/**
	 * 下单前置条件
	 * 
	 */
	private boolean readyToReceiving() {
		// Saved prices are later parsed by Float.valueOf in creatView and updateTotalPrice; this
		// check screens out only empty text and a lone '.'.
		if ("".equals(product_price.getText().toString())
				|| ".".equals(product_price.getText().toString())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Depth-first, each child before its own descendants, leaving out the given view itself; a
	 * view that is not a ViewGroup yields an empty list.
	 */
	private List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allchildren;
	}

	// 验证全部选中
	private boolean checkAllSelected() {

		// True when every flag is true, and also when the list is empty; repeated entries for the
		// same map don't change the result.
		boolean allselected = true;
		for (int i = 0; i < isSelectedList.size(); i++) {

			Map<String, Boolean> sMap = isSelectedList.get(i);
			for (Iterator<Entry<String, Boolean>> it = sMap.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, Boolean> entry = it.next();
				if (!entry.getValue()) {
					allselected = false;
				}
			}
		}
		return allselected;
	}

	private void updateUIS(final ImageView product_img,
			final List<SkuInfo> skuInfosList,
			final LinkedList<Map<String, Object>> selectedSKUInfoList1,
			final LinkedList<Map<String, Object>> selectedSKUInfoList2,
			View view) {
		
		
		// Starts a fresh flag list for this popup, dropping the previous popup's flags.
		isSelectedList = new ArrayList<Map<String, Boolean>>();

		int position2 = (Integer) view.getTag();
		// The row's stored propID-to-valueID maps decide which values start highlighted; they are
		// null until the row is first confirmed.
		LinkedList<Map<String, Object>> alreadySelect1 = list
				.get(position2).getSelectedSKUInfoList1();

		for (int i = 0; i < skuInfosList.size(); i++) {

			final Map<String, Object> selectedInfoMap1 = new HashMap<String, Object>();
			final Map<String, Object> selectedInfoMap2 = new HashMap<String, Object>();
			final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

			final SkuInfo skuInfo = skuInfosList.get(i);

			// The property starts unchosen and turns true when a stored value matches or the user
			// taps a value.
			selectedMap.put(skuInfo.getName(), false);

			LinearLayout linearLayout = new LinearLayout(
					EasyShopActivity.easyShopActivity);
			LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lllp.setMargins(Utils.dip2px(EasyShopActivity.easyShopActivity, 10),
					0, 0,
					Utils.dip2px(EasyShopActivity.easyShopActivity, 10));
			linearLayout.setLayoutParams(lllp);

			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView textView = new TextView(EasyShopActivity.easyShopActivity); // 在LinearLayout加入标题控件
			textView.setText(skuInfo.getName() + "：");
			textView.setTextColor(Color.parseColor("#222222"));
			textView.setTextSize(18);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, Utils.dip2px(EasyShopActivity.easyShopActivity, 10),
					Utils.dip2px(EasyShopActivity.easyShopActivity, 5), 0);
			textView.setLayoutParams(lp1);
			linearLayout.addView(textView);

			final InnerScrollViewXCFlowLayout innerScrollViewXCFlowLayout = new InnerScrollViewXCFlowLayout(
					EasyShopActivity.easyShopActivity);

			final List<ValuesOfSkuProp> skuPropValuesList = skuInfo
					.getValuesOfSkuProp();
			skuInfo.getAllowImageFlag();
			final String skuPropID = skuInfo.getSkuPropID();

			ViewGroup.MarginLayoutParams lp4 = new ViewGroup.MarginLayoutParams(
					Utils.dip2px(EasyShopActivity.easyShopActivity, 88),
					Utils.dip2px(EasyShopActivity.easyShopActivity, 40));
			// Each value cell is a fixed 88 by 40 dp, while these left and top margins are 5 raw
			// pixels.
			lp4.leftMargin = 5;
			lp4.topMargin = 5;

			for (int k = 0; k < skuPropValuesList.size(); k++) {

				final String text = skuPropValuesList.get(k).getName();
				final TextView textView2 = new TextView(
						EasyShopActivity.easyShopActivity);

				if (checkIsSelected(skuPropID, alreadySelect1,
						skuPropValuesList.get(k))) {

					textView2.setText(text);
					android.widget.LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

					textView2.setLayoutParams(tlp);
					textView2.setGravity(Gravity.CENTER);
					textView2.setTextColor(Color.WHITE);
					textView2.setTextSize(18);

					textView2.setBackgroundResource(R.drawable.red_background_shape);
					// A pre-selected value counts as chosen and is written into this property's
					// maps, so confirming without a tap keeps it.
					selectedMap.put(skuInfo.getName(), true);

					selectedInfoMap1.put(skuPropValuesList.get(k)
							.getSkuPropID(), skuPropValuesList.get(k)
							.getSkuPropValueID());
					selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList
							.get(k).getName());

				} else {
					textView2.setText(text);
					textView2.setTextColor(Color.parseColor("#888888"));
					textView2.setBackgroundResource(R.drawable.gray_background_shape);
					android.widget.LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

					textView2.setLayoutParams(tlp);
					textView2.setGravity(Gravity.CENTER);
					textView2.setTextSize(18);

				}

				isSelectedList.add(selectedMap);

				innerScrollViewXCFlowLayout.addView(textView2, lp4);

				final int finalK = k;
				textView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Grays every value in this property's flow layout first, so only the
						// tapped one ends highlighted; the cast expects the layout to hold only
						// TextViews.
						List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
						for (int i = 0; i < viewList.size(); i++) {
							viewList.get(i).setBackgroundResource(
									R.drawable.gray_background_shape);
							TextView textView = (TextView) viewList.get(i);
							textView.setTextColor(Color.parseColor("#888888"));
						}

						selectedMap.put(skuInfo.getName(), true);
						textView2.setBackgroundResource(R.drawable.red_background_shape);
						textView2.setTextColor(Color.WHITE);

						selectedInfoMap1.put(skuPropValuesList.get(finalK)
								.getSkuPropID(), skuPropValuesList
								.get(finalK).getSkuPropValueID());
						// Keyed by the property name, so a new tap replaces the earlier value for
						// this property.
						selectedInfoMap2.put(skuInfo.getName(),
								skuPropValuesList.get(finalK).getName());

						// The strings and the Sku lookup are rebuilt only once every property has
						// a value.
						if (checkAllSelected()) {
							
							props = "";
							propName = "";
							
							for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
								Map<String, Object> selectedMap = selectedSKUInfoList1
										.get(y);
								for (Entry<String, Object> entry : selectedMap
										.entrySet()) {

									// Maps are joined in list order: maps {1:10} and {2:20} give
									// "1:10,2:20", with no comma after the last map.
									props = props + entry.getKey()
											+ ":" + entry.getValue().toString();

									if (y != selectedSKUInfoList1.size() - 1) {
										props = props + ",";
									}

								}
							}

							for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
								Map<String, Object> selectedMap = selectedSKUInfoList2
										.get(y);
								for (Entry<String, Object> entry : selectedMap
										.entrySet()) {

									// Same join with '-' over the name maps, giving
									// "Color:Red-Size:L"; the first list's size works here because
									// both lists grow together in updateUIS.
									propName = propName + entry.getKey()
											+ ":" + entry.getValue().toString();

									if (y != selectedSKUInfoList1.size() - 1) {
										propName = propName + "-";
									}

								}
							}

							// props must equal a Sku's getProps() exactly. The last match wins,
							// and if nothing matches, skuID and shopSkuID stay null.
							skuID = null;
							shopSkuID = null;
							for (int j = 0; j < skuStockNumbers.size(); j++) {

								if (props.equals(skuStockNumbers.get(j)
										.getProps())) {
									skuID = skuStockNumbers.get(j).getSkuID();
									shopSkuID = skuStockNumbers.get(j)
											.getShopSkuID();
								}

							}
						}
					}
				});

			}

			linearLayout.addView(innerScrollViewXCFlowLayout);
			selectContentRootLayout.addView(linearLayout);

			// These map objects stay shared with the tap listeners, so later taps update the list
			// entries in place.
			isSelectedList.add(selectedMap);
			// 存在第i行中
			selectedSKUInfoList1.add(i, selectedInfoMap1);
			selectedSKUInfoList2.add(i, selectedInfoMap2);
		}
	}

	// 生成选次后已选中的元素
	private boolean checkIsSelected(String skuPropID,
			List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp prop) {

		// Returns true at the first stored entry whose key is skuPropID and whose value, as a
		// string, equals this value's ID.
		boolean isSelected = false;
		// A row never confirmed has no stored list, so nothing starts selected.
		for (int y = 0; alreadySelect1 != null && y < alreadySelect1.size(); y++) {
			Map<String, Object> selectedMaps = alreadySelect1.get(y);

			for (Entry<String, Object> entry : selectedMaps.entrySet()) {
				if (skuPropID.equals(entry.getKey())
						&& prop.getSkuPropValueID().equals(
								entry.getValue().toString())) {
					isSelected = true;
					return isSelected;
				}
			}

		}
		return isSelected;
	}

	/**
	 * Same match as checkIsSelected but without the null guard, so alreadySelect1 must not be null
	 * here.
	 */
	private boolean checkPicIsSelected(String skuPropID,
			List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp prop) {

		boolean isSelected = false;
		for (int y = 0; y < alreadySelect1.size(); y++) {
			Map<String, Object> selectedMaps = alreadySelect1.get(y);

			for (Entry<String, Object> entry : selectedMaps.entrySet()) {
				if (skuPropID.equals(entry.getKey())
						&& prop.getSkuPropValueID().equals(
								entry.getValue().toString())) {
					isSelected = true;
					return isSelected;
				}
			}

		}
		return isSelected;
	}

}
