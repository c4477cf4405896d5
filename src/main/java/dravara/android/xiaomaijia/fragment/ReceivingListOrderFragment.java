/*
 * Shows one page of receiving orders in a pull-to-refresh list and passes the tapped row to a
 * separate detail fragment. All requests go through ReceivingOrderEngine with this fragment's
 * handler. Message 1 replaces the list and sets the page counters from the reply; message 3 caches
 * the categories for the popup. Paging, searching, refreshing and choosing a category all end in
 * requestPage, which sends the current searchKey. setDetailFragment and setLeftMenuInterface must
 * be called before use, because clicks and replies call both directly.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.CategoryListAdapter;
import dravara.android.xiaomaijia.adapter.ReceivingOrderAdapter;
import dravara.android.xiaomaijia.bean.Category;
import dravara.android.xiaomaijia.bean.ReceivingOrder;
import dravara.android.xiaomaijia.engine.ReceivingOrderEngine;

/**
 * 收货单列表（左侧面板）：分类、搜索、翻页、下拉刷新；点击一行在右侧显示该收货单
 */
public class ReceivingListOrderFragment extends Fragment implements View.OnClickListener {

	private ReceivingListOrderDetailFragment detailFragment;
	private LeftMenuInterface leftMenuInterface;
	private Context context;

	private TextView currentpage, totalpage, categorytext, reload;
	private EditText search_et;
	private ImageView uparrow, downarrow;
	private PullToRefreshListView order_lv;
	private ReceivingOrderAdapter adapter;
	private List<ReceivingOrder> orderList = new ArrayList<ReceivingOrder>();
	private List<Category> categoryList = new ArrayList<Category>();

	/**
	 * This is the page shown by the last reply, not the last one requested. Repeated taps on next
	 * before a reply arrives therefore all request the same page.
	 */
	private int pageNo = 1;
	/**
	 * Starts at 1, so next is refused until the first reply reports the real count.
	 */
	private int pageCount = 1;
	/**
	 * Sent with every page request; search sets it and picking a category clears it.
	 */
	private String searchKey = "";

	/**
	 * Static and replaced every time the view is created, so it always points at the newest view's
	 * order-number area.
	 */
	public static BadgeView badgeView;

	public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
		this.leftMenuInterface = leftMenuInterface;
	}

	public void setDetailFragment(ReceivingListOrderDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_receivinglistorder, container, false);
		currentpage = (TextView) view.findViewById(R.id.currentpage);
		totalpage = (TextView) view.findViewById(R.id.totalpage);
		categorytext = (TextView) view.findViewById(R.id.categorytext);
		reload = (TextView) view.findViewById(R.id.reload);
		search_et = (EditText) view.findViewById(R.id.search_et);
		uparrow = (ImageView) view.findViewById(R.id.uparrow);
		downarrow = (ImageView) view.findViewById(R.id.downarrow);
		order_lv = (PullToRefreshListView) view.findViewById(R.id.product_lv);
		RelativeLayout ordernumber = (RelativeLayout) view.findViewById(R.id.ordernumber);
		// Attached to the order-number area; onResume decides its text and whether it is shown.
		badgeView = new BadgeView(context, ordernumber);
		badgeView.setTextSize(14);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
		badgeView.setTextColor(Color.WHITE);

		// One listener serves all these views and onClick dispatches on the id, so a new clickable
		// view needs both an entry here and a case there.
		int[] ids = { R.id.ordernext_rl, R.id.ordernumber, R.id.toggle_menu, R.id.search_img, R.id.previouspage,
				R.id.nextpage, R.id.categorytext, R.id.uparrow, R.id.downarrow, R.id.reload };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}

		// Labels only the pull-down end, the only mode enabled below; the last-updated time is
		// fixed when the view is created.
		ILoadingLayout labels = order_lv.getLoadingLayoutProxy(true, false);
		labels.setPullLabel("下拉刷新...");
		labels.setRefreshingLabel("正在刷新...");
		labels.setReleaseLabel("放开刷新...");
		labels.setLastUpdatedLabel(DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		order_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ReceivingOrderAdapter(context, orderList);
		order_lv.setAdapter(adapter);
		order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the pull-down header triggers a reload, and it reloads the current page
				// rather than page 1.
				if (order_lv.isHeaderShown()) {
					reload.setVisibility(View.GONE);
					requestPage(pageNo);
				}
			}
		});
		order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，数据下标为position-1
				adapter.setSelected(position - 1);
				adapter.notifyDataSetChanged();
				// For example, tapping the first data row gives position 1 and shows
				// orderList.get(0).
				detailFragment.showData(orderList.get(position - 1));
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions fall through to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		// The first page and the categories are requested together; the two replies fill separate
		// lists, so their order does not matter.
		requestPage(1);
		ReceivingOrderEngine.getInstance().requestForRcOrderCategoryList(context, handler);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		int newOrder = EasyShopActivity.newOrder;
		// From 1 to 10 the badge shows the count, above 10 it shows "10+", and zero or below hides
		// it. For example, 7 shows "7" and 15 shows "10+".
		if (newOrder > 0 && newOrder <= 10) {
			badgeView.setText("" + newOrder);
			badgeView.show();
		} else if (newOrder > 10) {
			badgeView.setText("10+");
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	private void requestPage(int page) {
		// The page is sent as a string; pageNo is later taken from the reply's pageIndex, not from
		// this argument.
		ReceivingOrderEngine.getInstance().requestForRcOrderList(context, handler, page + "", searchKey);
	}

	private void search() {
		// The text is trimmed, so spaces alone give an empty key; every search restarts at page 1.
		searchKey = search_et.getText().toString().trim();
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordernumber:
		case R.id.toggle_menu:
			leftMenuInterface.leftMenuOnclick();
			break;
		case R.id.ordernext_rl:
		case R.id.downarrow:
		case R.id.categorytext:
			// The popup uses the cached categories. If none have arrived yet, this tap only
			// requests them, and since message 3 just caches them, the popup opens on a later tap.
			if (categoryList.size() > 0) {
				showCategoryPopWindow();
				downarrow.setVisibility(View.INVISIBLE);
				uparrow.setVisibility(View.VISIBLE);
			} else {
				ReceivingOrderEngine.getInstance().requestForRcOrderCategoryList(context, handler);
			}
			break;
		case R.id.uparrow:
			// Only swaps the arrows back.
			downarrow.setVisibility(View.VISIBLE);
			uparrow.setVisibility(View.INVISIBLE);
			break;
		case R.id.search_img:
			search();
			break;
		case R.id.previouspage:
			// The bounds come from the last reply. For example, on page 3 of 3, next shows a toast
			// and previous requests page 2.
			if (pageNo > 1) {
				requestPage(pageNo - 1);
			} else {
				Toast.makeText(context, "已到第一页", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nextpage:
			if (pageNo < pageCount) {
				requestPage(pageNo + 1);
			} else {
				Toast.makeText(context, "已到最后一页", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reload:
			reload.setVisibility(View.GONE);
			requestPage(pageNo);
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, and it touches views
	 * directly from there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				@SuppressWarnings("unchecked")
				List<ReceivingOrder> list = (List<ReceivingOrder>) bundle.getSerializable("receivingorderlist");
				// Replaces rather than appends, so the list always holds exactly one page.
				orderList.clear();
				orderList.addAll(list);
				// Both values arrive as strings; Integer.valueOf throws on anything non-numeric.
				pageCount = Integer.valueOf(bundle.getString("pageCount"));
				pageNo = Integer.valueOf(bundle.getString("pageIndex"));
				currentpage.setText("" + pageNo);
				totalpage.setText("" + pageCount);
				order_lv.onRefreshComplete();
				// A new page clears the selection and the detail panel, because the old positions
				// no longer refer to the same orders.
				adapter.setSelected(-1);
				adapter.notifyDataSetChanged();
				detailFragment.clearAllData();
				// The applied key moves into the hint and the box is emptied, so the hint shows
				// the key the list was loaded with.
				search_et.setHint(searchKey);
				search_et.setText("");
				break;
			case 3:
				@SuppressWarnings("unchecked")
				List<Category> categories = (List<Category>) msg.getData().getSerializable("categorylist");
				// Only cached here; the popup opens on a click, not when this message arrives.
				categoryList.clear();
				categoryList.addAll(categories);
				break;
			}
		}
	};

	private void showCategoryPopWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.category_popwindow, null);
		// The popup is 290 pixels wide and focusable; with the transparent background set next, a
		// touch outside it dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView, 290, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		int[] location = new int[2];
		categorytext.getLocationOnScreen(location);
		// Positioned from the category label's screen coordinates, shifted 70 left and 35 down,
		// with no layout gravity.
		popupWindow.showAtLocation(categorytext, Gravity.NO_GRAVITY, location[0] - 70, location[1] + 35);
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Dims the whole activity window. onDismiss restores alpha 1 and the arrows, so every way
		// of closing the popup undoes both.
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
				downarrow.setVisibility(View.VISIBLE);
				uparrow.setVisibility(View.INVISIBLE);
			}
		});
		ListView categoryPoplistView = (ListView) contentView.findViewById(R.id.ctpoplistview);
		categoryPoplistView.setAdapter(new CategoryListAdapter(context, categoryList));
		categoryPoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets only the label text, clears both the stored key and the search box, then
				// reloads page 1.
				categorytext.setText(categoryList.get(position).getCategoryname());
				searchKey = "";
				search_et.setText("");
				requestPage(1);
				popupWindow.dismiss();
			}
		});
	}
}
