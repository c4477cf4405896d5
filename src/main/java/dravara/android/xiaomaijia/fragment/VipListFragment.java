/*
 * Shows a paged, searchable member list next to a detail fragment, plus a badge with the new-order
 * count. Every request goes through the VipEngine singleton, which answers through the handler:
 * message 1 brings a page of Vip rows with page index and page count as strings, 2 brings a
 * VipDetail for the detail fragment, and 9 empties the list and shows the reload link. The paging
 * buttons, search, reload and pull-to-refresh all share pageIndex and searchKey.
 * setVipDetailFragment and setLeftMenuInterface must be called before messages or clicks arrive,
 * because both are used without null checks.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import dravara.android.xiaomaijia.adapter.VipListAdapter;
import dravara.android.xiaomaijia.bean.Vip;
import dravara.android.xiaomaijia.bean.VipDetail;
import dravara.android.xiaomaijia.engine.VipEngine;

public class VipListFragment extends Fragment {

	private TextView currentpage, totalpage, reload;
	private ImageView previouspage, nextpage, search_img;
	/**
	 * Static, so it is reassigned by every new view of this fragment and can be reached from other
	 * classes.
	 */
	public static EditText search_et ;
	VipDetailFragment vipDetailFragment;

	private Button toggle_menu ;

	private VipDetail vipDetail;
	private PullToRefreshListView vip_listview ;
	private Context context ;
	private LeftMenuInterface leftMenuInterface ;

	private ArrayList<Vip> vipList =new ArrayList<Vip>();
	private VipListAdapter vipListAdapter ;
	private RelativeLayout ordernumber;
	/**
	 * Static and recreated in initwidget, so displayNewOrderNumber always works on the badge of
	 * the latest view.
	 */
	public static BadgeView badgeView;

	/**
	 * Static and null until the first search, so the first load sends null unless an earlier
	 * instance already set it.
	 */
	public static String searchKey ;

	/**
	 * Changes only when a search starts (set to 1) or a non-empty page arrives, not when a paging
	 * button is tapped.
	 */
	private int pageIndex ;
	/**
	 * Starts at 1, so next-page stays blocked until a response with rows has set the real count.
	 */
	private int pagetotal = 1 ;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Swaps out the whole list and clears the adapter's selection so old highlights don't
			// carry over.
			case 1:
				vipList.clear();
				reload.setVisibility(View.GONE);

				Bundle bundle = msg.getData();
				vipList.addAll((List<Vip>) bundle.getSerializable("viplist"));
				vip_listview.onRefreshComplete();
				vipListAdapter.initSelecteds();
				vipListAdapter.notifyDataSetChanged();
				currentpage.setText(bundle.getString("pageIndex"));
				totalpage.setText(bundle.getString("pageCount"));
				// Page numbers are adopted only when rows came back; an empty result forces the
				// total to 1 and leaves pageIndex as it was.
				if(vipList.size()>0){
					pagetotal = Integer.valueOf(bundle.getString("pageCount"));
					pageIndex = Integer.valueOf(bundle.getString("pageIndex")); 
				}else{
					pagetotal = 1 ;
					
					totalpage.setText(""+pagetotal);
				}

				// The message can arrive after the fragment has been detached, so the focus and
				// detail work below is skipped then.
				if (getActivity() == null) { // 页面已离开
					break;
				}
				getActivity().getSupportFragmentManager();
				// A visible detail pane would still show a member from the old list, so it is
				// cleared.
				if(!vipDetailFragment.isHidden()){
					vipDetailFragment.cleanVipData();
				}

				// The last search term stays visible as a hint while the box is emptied for the
				// next entry.
				search_et.setHint(searchKey);
				search_et.setText("");

				search_et.requestFocus();
				break;
			case 2:
				vipDetail =(VipDetail) msg.getData().getSerializable("vipdetail");	
				vipDetailFragment.showData(vipDetail);
				break;
			// Stops the refresh spinner too, otherwise a pull-to-refresh that fails would spin
			// forever.
			case 9:
				search_et.requestFocus();
				vipList.clear();
				vipListAdapter.notifyDataSetChanged();
				vip_listview.onRefreshComplete();
				reload.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The menu button and the order badge area both open the left menu.
			case R.id.toggle_menu:
			case R.id.ordernumber:
				leftMenuInterface.leftMenuOnclick();
				break;
			case R.id.search_img:
				//to search the vip
				
				searchKey=search_et.getText().toString();
				VipEngine vipEngine = VipEngine.getInstance();
				// A new search always starts again from page 1.
				pageIndex = 1;
				vipEngine.requestForVipList(context, handler, pageIndex + "", searchKey);

				break;
				/**
				 * the previous page
				 */
			case R.id.previouspage:

				// pageIndex is not changed here; it moves only when the reply arrives. Example:
				// pageIndex 2 and pagetotal 5, next requests "3", and pageIndex becomes 3 when
				// message 1 brings back "3".
				if (pageIndex > 1) {
					refreshVipListByPage(String.valueOf(pageIndex - 1), searchKey);
				} else {
					Toast.makeText(context, "已到第一页", Toast.LENGTH_SHORT).show();
				}

				break;
				/**
				 * the next page
				 */
			case R.id.nextpage:

				if (pageIndex < pagetotal) {
					refreshVipListByPage(String.valueOf(pageIndex + 1), searchKey);
				} else {
					Toast.makeText(context, "已到最后一页", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.reload:
				reload.setVisibility(View.GONE);
				// Retries the current page with the current key, the same request that led to
				// message 9.
				VipEngine.getInstance().requestForVipList(context, handler, pageIndex + "", searchKey);
				break;
			default:
				break;
			}

		}
	};

	public void setVipDetailFragment(VipDetailFragment vipDetailFragment) {
		this.vipDetailFragment = vipDetailFragment;
	}

	public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface){
		this.leftMenuInterface = leftMenuInterface ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for engine calls and toasts made after the view is created.
		context = getActivity() ;
		View view = inflater.inflate(R.layout.fragment_vipleft, container,
				false);

		initwidget(view);

		setListener();

		processLogic() ;

		return view;
	}



	public void onResume(){
		super.onResume();
		// The count is read from the activity's static field on every resume, so the badge catches
		// up after returning.
		displayNewOrderNumber(EasyShopActivity.newOrder);
	}
	public void displayNewOrderNumber(int neworderCount){
		// 1 to 10 appear as the number, anything above 10 as "10+" (12 shows "10+"), and zero or
		// negative hides the badge.
		if (neworderCount > 0&&neworderCount<=10) {
			badgeView.setText(neworderCount+"");
			badgeView.show();
		} else if (neworderCount > 10) {

			badgeView.setText("10+");
			badgeView.show();

		} else {
			badgeView.hide();
		}
	}

	/**
	 * refresh vip list according to the page index
	 */
	public void refreshVipListByPage(String index,String searchKey) {

		// The result comes back through the handler, not through the return value.
		VipEngine.getInstance().requestForVipList(context, handler, index + "", searchKey);
	}

	private void initwidget(View view) {
		toggle_menu = (Button) view.findViewById(R.id.toggle_menu);

		vip_listview = (PullToRefreshListView) view.findViewById(R.id.vip_listview);

		search_et = (EditText) view.findViewById(R.id.search_et);
		search_img = (ImageView) view.findViewById(R.id.search_img);

		currentpage = (TextView) view.findViewById(R.id.current_page);
		previouspage = (ImageView) view.findViewById(R.id.previouspage);
		totalpage = (TextView) view.findViewById(R.id.total_page);
		nextpage = (ImageView) view.findViewById(R.id.nextpage);
		reload = (TextView) view.findViewById(R.id.reload);

		ordernumber = (RelativeLayout)view.findViewById(R.id.ordernumber);
		// The badge is drawn on top of the ordernumber layout.
		badgeView =new BadgeView(context, ordernumber);

	}

	private void setListener() {
		ordernumber.setOnClickListener(onClickListener);

		toggle_menu.setOnClickListener(onClickListener);
		search_img.setOnClickListener(onClickListener);
		previouspage.setOnClickListener(onClickListener);
		nextpage.setOnClickListener(onClickListener);
		reload.setOnClickListener(onClickListener);
	}

	private void processLogic() {
		badgeView.setTextSize(14);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
		badgeView.setTextColor(Color.WHITE);
		
		vipListAdapter = new VipListAdapter(context, vipList);
		vip_listview.setAdapter(vipListAdapter);
		vipListAdapter.notifyDataSetChanged();
		initPulltoRefreshListView();
		// Only pulling from the top is enabled; it reloads the current page and does not load more
		// rows.
		vip_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		vip_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (vip_listview.isHeaderShown()) {
					VipEngine.getInstance().requestForVipList(context, handler, pageIndex + "", searchKey);
				}
			}
		});
		// load the first page
		VipEngine vipEngine = VipEngine.getInstance();
		// The first load requests page 1 with whatever searchKey currently holds.
		pageIndex=1;
		vipEngine.requestForVipList(context, handler, pageIndex + "", searchKey);
		vip_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// list positions are offset by one for the pull-to-refresh header
				for(int i=0;i<vipList.size();i++){
					// Example: a tap at position 3 requests detail for vipList index 2 and marks
					// only that row as selected, before the detail arrives.
					if(i==position-1){
						VipEngine.getInstance().requestForVipDetail(context, handler,vipList.get(i).getUserID());
						vipListAdapter.getSelected().put(i, true);
					}else{
						vipListAdapter.getSelected().put(i, false);
					}
				}
				vipListAdapter.notifyDataSetChanged();
			}
		});

		search_et.requestFocus();
		
		
		// 监听虚拟键盘事件操作
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Blank or whitespace-only input shows a toast and returns false, whatever the
				// action.
				if(search_et.getText().toString().trim().equals("")){
					
					Toast.makeText(getActivity(),"请输入搜索的关键字", Toast.LENGTH_SHORT).show();
				}else{
					// 如果actionId是搜索的id，则进行下一步的操作
					if(actionId==EditorInfo.IME_ACTION_SEARCH)
					{
						// This branch runs only for the search action; the keyboard is hidden
						// before the request goes out.
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

						//隐藏软键盘 
						if(imm.isActive()){ 
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

						}
						// The untrimmed text becomes the key, so leading or trailing spaces are
						// sent as they are.
						searchKey = search_et.getText().toString();
						VipEngine vipEngine = VipEngine.getInstance();
						pageIndex = 1;
						vipEngine.requestForVipList(context, handler, pageIndex + "", searchKey);

						return true;
					}else{
						// Other editor actions return false so the system handles them.
						return false;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sets the pull-header labels once; the last-updated time is the moment the view was built and
	 * is not refreshed later.
	 */
	private void initPulltoRefreshListView() {

		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);

		ILoadingLayout startLabels = vip_listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");

		startLabels.setLastUpdatedLabel(label);

	}
}
