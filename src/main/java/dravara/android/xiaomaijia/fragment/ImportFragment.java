/*
 * Lets the user browse Taobao, Tmall or JD in an embedded WebView and import the product page
 * being viewed into a chosen three-level category. Each page load runs through showImport, which
 * turns the import button on only for product detail URLs and keeps that URL in importUrl. The
 * import popup opens chained selection popups that fill bigTypes, smallTypes and tinyTypes, and
 * the request is sent only once a third-level id is picked. Every ImportEngine reply comes back
 * through the one handler, which updates the shared lists and dialogs by message code. A separate
 * record popup pages through earlier imports and can resend failed ones.
 */
package dravara.android.xiaomaijia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.BigTypeAdapter;
import dravara.android.xiaomaijia.adapter.ImportCategoryAdapter;
import dravara.android.xiaomaijia.adapter.ImportRecordAdapter;
import dravara.android.xiaomaijia.adapter.SmallTypeAdapter;
import dravara.android.xiaomaijia.adapter.TinyTypeAdapter;
import dravara.android.xiaomaijia.autolayout.AutoLinearLayout;
import dravara.android.xiaomaijia.bean.BigType;
import dravara.android.xiaomaijia.bean.ImportProduct;
import dravara.android.xiaomaijia.bean.SmallType;
import dravara.android.xiaomaijia.bean.TinyType;
import dravara.android.xiaomaijia.engine.ImportEngine;
import dravara.android.xiaomaijia.utils.PromptManager;

/**
 * 从淘宝、天猫、京东导入商品的Fragment
 */
public class ImportFragment extends Fragment{

	/**
	 * Static so the badge can be reached without this instance; it is rebuilt on every
	 * onCreateView and attached to the ordernumber layout.
	 */
	public static BadgeView badgeView; // 显示新订单数目
	private Button toggle_menu; // 导航按钮
	private Context context;
	private RelativeLayout ordernumber; // 订单数目布局，方便增大点击面积
	public LinearLayout import_ll; // 显示WebView的布局
	private TextView leftTitleText; 	// 顶部标题
	private TextView import_tv; // 导入
	private ImageView up, down; // 点击中间箭头的上下方向，方便导入分类的选择
	private RelativeLayout import_rl; // 方便增大点击面积
	private ListView categoryPoplistView; // 导入分类PopupWindow的ListView
	private PopupWindow popupWindow; // 弹出窗口
	private RelativeLayout importRecord; // 导入记录按钮
	private ImageView webview_back; // 返回上一页
	private WebView showingWebview;
	private ImportCategoryAdapter importCategoryAdapter;

	/**
	 * dialog is the import progress dialog that handler codes -4 and 4 dismiss; loadingdialog
	 * covers each page load and is closed in onPageFinished.
	 */
	private Dialog dialog, loadingdialog, dialog1;
	private ImportRecordAdapter importRecordAdapter; // 导入记录适配
	ImportFragment importFragment;

	private PullToRefreshListView importrecord_list;

	private TextView bigtype_name, smalltype_name, tinytype_name;// 大小，三级分类名称

	/**
	 * Three category levels. bigTypes is replaced on message 1, while smallTypes and tinyTypes are
	 * only appended to on messages 2 and 3, so the selection code clears them before each new
	 * request.
	 */
	private ArrayList<BigType> bigTypes = new ArrayList<BigType>();
	private ArrayList<SmallType> smallTypes = new ArrayList<SmallType>();
	private ArrayList<TinyType> tinyTypes = new ArrayList<TinyType>();

	/**
	 * Sent with the import request: "2" for both Taobao and Tmall and "1" for JD. The default
	 * matches the Taobao page loaded at start.
	 */
	private String platformID = "2";
	/**
	 * Empty means no third level category is chosen. It is reset when a new first or second level
	 * type is picked and when the import popup closes.
	 */
	private String tinyTypeID = "";
	/**
	 * Holds a URL only while the current page matches a detail-page prefix in showImport, and is
	 * empty otherwise; the import popup shows it and sends it.
	 */
	private String importUrl = "";
	/**
	 * Set to 1 by a header refresh and by opening the record popup, and incremented by a footer
	 * refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Backing list of the record adapter. Opening the record popup and a header refresh clear it,
	 * and each message 5 appends one page to it.
	 */
	private ArrayList<ImportProduct> importProducts = new ArrayList<ImportProduct>();
	/**
	 * Must be set before the menu button or order area is tapped, since the click handler calls it
	 * without a null check.
	 */
	private LeftMenuInterface leftMenuInterface;

	public void setImportFragment(ImportFragment importFragment) {
		this.importFragment = importFragment;
	}

	public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
		this.leftMenuInterface = leftMenuInterface;
	}

	/**
	 * initwidget must run first because setListener and processLogic use the views it looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_import,
				container, false);
		initwidget(view);
		setListener();
		processLogic();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reads the activity's static count on every resume, so the badge stays current after
		// returning from other screens.
		displayNewOrderNumber(EasyShopActivity.newOrder);
	}

	/**
	 * Example: 3 shows "3", 10 shows "10", 12 shows "10+", and 0 or any negative count hides the
	 * badge.
	 */
	public void displayNewOrderNumber(int newOrder) {
		if (newOrder > 0 && newOrder <= 10) {
			badgeView.setText(newOrder + "");
			badgeView.show();
		} else if (newOrder > 10) {
			badgeView.setText("10+");
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	private void initwidget(View view) {
		toggle_menu = (Button) view.findViewById(R.id.toggle_menu);
		import_ll = (LinearLayout) view.findViewById(R.id.import_ll);
		ordernumber = (RelativeLayout) view.findViewById(R.id.ordernumber);
		leftTitleText = (TextView) view.findViewById(R.id.importTitle);
		import_tv = (TextView) view.findViewById(R.id.import_tv);
		up = (ImageView) view.findViewById(R.id.uparrow);
		down = (ImageView) view.findViewById(R.id.downarrow);
		import_rl = (RelativeLayout) view.findViewById(R.id.import_rl);
		badgeView = new BadgeView(context, ordernumber);
		importRecord = (RelativeLayout) view.findViewById(R.id.importRecord);
		webview_back = (ImageView) view.findViewById(R.id.webview_back);
	}

	private void setListener() {
		ordernumber.setOnClickListener(onClickListener);
		toggle_menu.setOnClickListener(onClickListener);
		leftTitleText.setOnClickListener(onClickListener);
		up.setOnClickListener(onClickListener);
		down.setOnClickListener(onClickListener);
		import_rl.setOnClickListener(onClickListener);
		import_tv.setOnClickListener(onClickListener);
		importRecord.setOnClickListener(onClickListener);
		webview_back.setOnClickListener(onClickListener);
	}

	private void processLogic() {
		badgeView.setTextSize(14);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
		badgeView.setTextColor(Color.WHITE);
		
		// The import button starts disabled and showImport enables it only when a detail page is
		// reached.
		import_tv.setClickable(false);
		showingWebview = getShowingWebView("https://www.taobao.com");

		// The first-level category list comes back as message 1 and is ready before the user opens
		// the first-level picker.
		ImportEngine.getInstance().requestForBigType(getActivity(), handler);

	};

	/**
	 * Replaces whatever is in import_ll with a fresh WebView for the given site and returns it;
	 * callers store it in showingWebview so the back button acts on the visible view.
	 */
	private WebView getShowingWebView(String url) {
		import_ll.removeAllViews();
		WebView webView = new WebView(getActivity());
		
		AutoLinearLayout.LayoutParams param = new AutoLinearLayout.LayoutParams(
				AutoLinearLayout.LayoutParams.MATCH_PARENT,
				AutoLinearLayout.LayoutParams.MATCH_PARENT);
		
		webView.setLayoutParams(param);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultFontSize(24);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.loadUrl(url);
		showImport(url); // 新站点从首页开始：导入关闭，不带上一个站点的商品链接
		import_ll.addView(webView);
		// A new loading dialog is created for every site switch and only dismissed when a page
		// finishes loading.
		loadingdialog = PromptManager
				.showLoadDataDialog(context, "页面加载中，请稍候...");
		loadingdialog.show();
		// Every http or https link stays inside this WebView and updates the import state. Because
		// true is returned for all URLs, any other scheme is not loaded at all.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					showImport(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingdialog.dismiss();
			}
		});

		return webView;
	}
	
	private void showImport(String url) {
		if (url.startsWith("http://item.m.jd.com/")
				|| url.startsWith(
				"https://h5.m.taobao.com/awp/core/detail.htm?")
				|| url.startsWith(
				"https://detail.m.tmall.com/item.htm?")
				|| url.startsWith(
				"https://detail.tmall.com/item.htm")
				|| url.startsWith(
						"https://item.taobao.com/item.htm")
				|| url.startsWith("http://item.jd.com/")) {
			// url为商品详情页
			import_tv.setClickable(true);
			import_tv.setTextColor(Color.parseColor("#ffffff"));
			import_tv.setBackgroundResource(R.drawable.red_background_shape);
			importUrl = url;
		} else {
			import_tv.setClickable(false);
			import_tv.setTextColor(Color.parseColor("#888888"));
			import_tv.setBackgroundResource(R.drawable.gray_background_shape);
			importUrl = "";
		}
	}
	
	/**
	 * One listener serves all header controls and dispatches on the view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.toggle_menu:
			// The menu button and the order badge area both open the left menu.
			case R.id.ordernumber:
				leftMenuInterface.leftMenuOnclick();
				break;
			case R.id.importTitle:
			case R.id.import_rl:
			case R.id.downarrow:
				// The arrows are swapped here, and the category popup's dismiss listener swaps
				// them back.
				showImportCategoryPopWindow();
				down.setVisibility(View.INVISIBLE);
				up.setVisibility(View.VISIBLE);
				break;
			case R.id.uparrow:
				down.setVisibility(View.VISIBLE);
				up.setVisibility(View.INVISIBLE);
				break;
			case R.id.importRecord:
				// The list is cleared and paging reset before the first page is requested, so the
				// popup always opens on page 1 without old rows.
				importProducts.clear();
				pageIndex = 1;
				ImportEngine.getInstance().requestForImportProductList(
						getActivity(), handler, pageIndex);
				showImportRecordPopWinow();
				break;
			case R.id.import_tv:
				showImportPopWindow();
				break;
			case R.id.webview_back:
				if (showingWebview.canGoBack()) {
					WebBackForwardList history = showingWebview.copyBackForwardList();
					showingWebview.goBack();
					// goBack only starts going back and getUrl is still the page being left, so the
					// import state is decided again from the history entry stepped back to.
					showImport(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
				}
				break;
			}
		}
	};
	
	/**
	 * Handles every ImportEngine reply on the looper of the thread that creates the fragment;
	 * msg.what selects the action and the payload is read from the bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// Dismisses only the progress dialog; the import popup stays open so the user can try
			// again.
			case -4:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case -5:
				Toast.makeText(context, "当前网络状况不佳，下拉可刷新", Toast.LENGTH_SHORT).show();
				break;
			// The bundle's position is the list index that requestForReImport was given, so the
			// row that was retried gets its status changed here.
			case -6:
				importProducts.get(bundle.getInt("position")).setStatus("15");
				importRecordAdapter.notifyDataSetChanged();
				break;
			case 1:
				bigTypes.clear();
				bigTypes.addAll((List<BigType>) bundle.getSerializable("BigType"));
				break;
			// Appended, not replaced. The first-level picker clears smallTypes before requesting,
			// so the list then holds only the new children.
			case 2:
				smallTypes.addAll((List<SmallType>) bundle.getSerializable("SmallType"));
				break;
			case 3:
				tinyTypes.addAll((List<TinyType>) bundle.getSerializable("TinyType"));
				break;
			// After an import, both the progress dialog and the import popup close; that dismissal
			// also triggers the popup's listener, which clears the lower category lists.
			case 4:
				if(dialog!=null){
					dialog.dismiss();
				}
				popupWindow.dismiss();
				tinyTypeID ="";
				break;
			// Adds one page of records, redraws the list and stops whichever refresh indicator is
			// spinning.
			case 5:
				importProducts.addAll((List<ImportProduct>) bundle.getSerializable("ImportProduct"));
				importRecordAdapter.notifyDataSetChanged();
				importrecord_list.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Uses a local PopupWindow, separate from the popupWindow field, so it cannot be confused with
	 * the import popup. It is placed 70 px left of and 35 px below the title's screen position.
	 * The activity window is dimmed to 0.7 alpha while it shows and restored on dismiss.
	 */
	private void showImportCategoryPopWindow() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.category_popwindow, null);

		final PopupWindow popupWindow = new PopupWindow(contentView, 290,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0);
		// 设置popWindow的背景
		popupWindow.setBackgroundDrawable(cd);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 获取leftTitleText在窗体的坐标
		int[] location = new int[2];
		leftTitleText.getLocationOnScreen(location);
		// 设置popWindow的显示位置
		popupWindow.showAtLocation(leftTitleText, Gravity.NO_GRAVITY,
				location[0] - 70, location[1] + 35);
		// 设置popWindow的窗体的背景透明度
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);
		// 添加事件
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置popWindow的窗体的背景透明度
				WindowManager.LayoutParams params = getActivity().getWindow()
						.getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
				down.setVisibility(View.VISIBLE);
				up.setVisibility(View.INVISIBLE);
			}
		});
		// These labels are both shown in the list and compared in the item click handler, so the
		// two places must use exactly the same text.
		final ArrayList<String> categoryList = new ArrayList<String>();
		categoryList.add("淘宝导入");
		categoryList.add("天猫导入");
		categoryList.add("京东导入");

		categoryPoplistView = (ListView) contentView
				.findViewById(R.id.ctpoplistview);
		categoryPoplistView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a site sets the title, loads that site's home page into a new
						// WebView and sets the platformID sent with later imports.
						popupWindow.dismiss();
						leftTitleText.setText(categoryList.get(position));

						if ("淘宝导入".equals(categoryList.get(position).toString())) {
							showingWebview = getShowingWebView("https://www.taobao.com");
							platformID = "2"; 
						} else if ("天猫导入".equals(categoryList.get(position)
								.toString())) {
							showingWebview = getShowingWebView("https://www.tmall.com");
							platformID = "2";
						} else if ("京东导入".equals(categoryList.get(position)
								.toString())) {
							showingWebview = getShowingWebView("https://www.jd.com");
							platformID = "1";
						}

					}
				});
		importCategoryAdapter = new ImportCategoryAdapter(context,
				categoryList);
		categoryPoplistView.setAdapter(importCategoryAdapter);
	}

	/**
	 * Stored in the popupWindow field because the cancel button and handler code 4 must close this
	 * same popup. The dimming uses the window of EasyShopActivity's static instance, not
	 * getActivity().
	 */
	private void showImportPopWindow() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_import, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0);
		// 设置popWindow的背景
		popupWindow.setBackgroundDrawable(cd);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 设置popWindow的显示位置
		popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置popWindow的窗体的背景透明度
		WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity
				.getWindow().getAttributes();
		params.alpha = 0.7f;
		EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
		// 添加事件
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置popWindow的窗体的背景透明度
				WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity
						.getWindow().getAttributes();
				params.alpha = 1f;
				EasyShopActivity.easyShopActivity.getWindow().setAttributes(
						params);
				// Closing resets the second and third levels and the chosen id, but keeps bigTypes
				// so the first-level list can be reused next time.
				smallTypes.clear();
				tinyTypes.clear();
				tinyTypeID = "";
			}
		});

		RelativeLayout bigtype_rl = (RelativeLayout) contentView
				.findViewById(R.id.bigtype_rl);
		RelativeLayout smalltype_rl = (RelativeLayout) contentView
				.findViewById(R.id.smalltype_rl);
		RelativeLayout tinytype_rl = (RelativeLayout) contentView
				.findViewById(R.id.tinytype_rl);
		bigtype_name = (TextView) contentView.findViewById(R.id.bigtype_name);
		smalltype_name = (TextView) contentView
				.findViewById(R.id.smalltype_name);
		tinytype_name = (TextView) contentView
				.findViewById(R.id.tinytype_name);

		// Shows importUrl as it was when the popup opened; later navigation does not update this
		// text.
		TextView url_name = (TextView) contentView.findViewById(R.id.url_name);
		url_name.setText(importUrl);

		Button import_sure = (Button) contentView.findViewById(R.id.import_sure);
		Button import_cancel = (Button) contentView
				.findViewById(R.id.import_cancel);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.import_sure:
					// tinyTypeID is non-empty only after a third-level item is picked, so choosing
					// only the first two levels shows the toast and sends nothing.
					if (!"".equals(tinyTypeID)) {
						dialog = PromptManager.showLoadDataDialog(
								getActivity(), "商品导入中，请稍后...");
						dialog.show();
						ImportEngine.getInstance().requestForImportProduct(
								getActivity(), handler, platformID, tinyTypeID, importUrl);
					} else {
						Toast.makeText(getActivity(), "请选择商品分类",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.import_cancel:
					popupWindow.dismiss();
					break;
				case R.id.bigtype_rl:
					showSelectTypePopWinodw("1");
					break;
				case R.id.smalltype_rl:
					// The second and third pickers open only after their lists have been filled by
					// replies 2 and 3; until then, taps do nothing.
					if(smallTypes.size()>0){
						showSelectTypePopWinodw("2");
					}
					break;
				case R.id.tinytype_rl:
					if(tinyTypes.size()>0){
						showSelectTypePopWinodw("3");
					}
					break;
				}
			}
		};

		bigtype_rl.setOnClickListener(listener);
		smalltype_rl.setOnClickListener(listener);
		tinytype_rl.setOnClickListener(listener);
		import_cancel.setOnClickListener(listener);
		import_sure.setOnClickListener(listener);
	}

	/**
	 * type "1", "2" or "3" picks the first, second or third level list; any other value shows the
	 * popup with no adapter set.
	 */
	private void showSelectTypePopWinodw(String type) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_importselect, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0);
		// 设置popWindow的背景
		popupWindow.setBackgroundDrawable(cd);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 设置popWindow的显示位置
		popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

		ListView typeList = (ListView) contentView.findViewById(R.id.typeList);
		if ("1".equals(type)) {
			final BigTypeAdapter bigTypeAdapter = new BigTypeAdapter(
					getActivity(), bigTypes);
			typeList.setAdapter(bigTypeAdapter);
			bigTypeAdapter.notifyDataSetChanged();
			typeList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a first-level item resets the labels and id below it and clears both
					// lower lists before requesting the second level, so old children never mix
					// with new ones.
					bigtype_name.setText(bigTypes.get(position).getName());
					smalltype_name.setText("选择二级分类");
					tinytype_name.setText("选择三级分类");
					tinyTypeID = "";
					popupWindow.dismiss();
					smallTypes.clear();
					tinyTypes.clear();
					ImportEngine.getInstance().requestForSmallType(
							getActivity(), handler, bigTypes.get(position).getBigTypeID());
				}

			});
		} else if ("2".equals(type)) {
			final SmallTypeAdapter smallTypeAdapter = new SmallTypeAdapter(
					getActivity(), smallTypes);
			typeList.setAdapter(smallTypeAdapter);
			smallTypeAdapter.notifyDataSetChanged();
			typeList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a second-level item works the same way one level down: the
					// third-level label and id reset and tinyTypes is cleared before the request.
					smalltype_name.setText(smallTypes.get(position).getName());
					tinytype_name.setText("选择三级分类");
					tinyTypeID = "";
					popupWindow.dismiss();
					tinyTypes.clear();
					ImportEngine.getInstance().requestForTinyType(
							getActivity(), handler, smallTypes.get(position).getSmallTypeID());
				}

			});
		}else if ("3".equals(type)) {
			final TinyTypeAdapter tinyTypeAdapter = new TinyTypeAdapter(
					getActivity(), tinyTypes);
			typeList.setAdapter(tinyTypeAdapter);
			tinyTypeAdapter.notifyDataSetChanged();
			typeList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tinytype_name.setText(tinyTypes.get(position).getName());
					// This is the only place tinyTypeID becomes non-empty, which is what allows
					// the import to be sent.
					tinyTypeID = tinyTypes.get(position).getTinyTypeID();
					popupWindow.dismiss();
				}

			});
		}

	}

	/**
	 * Opens a fixed 350 by 590 popup at the top right, 80 px from the top, with a pull-to-refresh
	 * list that pages through import records in both directions.
	 */
	private void showImportRecordPopWinow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_importrecord, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, 350, 590,
				true);

		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		ColorDrawable cd = new ColorDrawable(0);
		// 设置popWindow的背景
		popupWindow.setBackgroundDrawable(cd);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.popWindow_animation);

		// 设置popWindow的显示位置
		popupWindow.showAtLocation(contentView, Gravity.TOP
				| Gravity.RIGHT, 0, 80);
		
		 // Assigned to the field because handler message 5 calls onRefreshComplete on it.
		 importrecord_list = (PullToRefreshListView) contentView.findViewById(R.id.importrecord_list);
		 importrecord_list.setMode(Mode.BOTH);
		 initPulltoRefreshListView();
		 
		 importRecordAdapter = new ImportRecordAdapter(
				getActivity(), importProducts);
		importrecord_list.setAdapter(importRecordAdapter);
		importRecordAdapter.notifyDataSetChanged();
		importrecord_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull reloads from page 1 and empties the list; a footer pull asks for
				// the next page. Example: after two footer pulls starting at 1, pageIndex is 3.
				if (importrecord_list.isHeaderShown()) {
					pageIndex = 1;
					ImportEngine.getInstance().requestForImportProductList(
							getActivity(), handler, pageIndex);
					importProducts.clear();
					importRecordAdapter.notifyDataSetChanged();
				} else if (importrecord_list.isFooterShown()) {
					pageIndex++;
					ImportEngine.getInstance().requestForImportProductList(
							getActivity(), handler, pageIndex);
				}
			}
		});
		importrecord_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，数据下标为position-1
				if(!"9".equals(importProducts.get(position-1).getStatus())&&!"1".equals(importProducts.get(position-1).getStatus())){
					importProducts.get(position-1).setStatus("1");
					importRecordAdapter.notifyDataSetChanged();
					ImportEngine.getInstance().requestForReImport(context, handler, importProducts.get(position-1).getSiteProductImportID(), (position-1));
				}
			}
			
		});
	}
	
	/**
	 * The header's last-updated label is the time the popup was built, formatted as an abbreviated
	 * date and time; it is not updated by later refreshes.
	 */
	private void initPulltoRefreshListView() {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout startLabels = importrecord_list
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");
		startLabels.setLastUpdatedLabel(label);

		ILoadingLayout endLabels = importrecord_list
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载...");
	}

}
