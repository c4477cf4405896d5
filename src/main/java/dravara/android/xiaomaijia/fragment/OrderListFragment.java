/*
 * Shows a shop's orders as a paged list that can be filtered by order status and searched by
 * keyword, with the selected order's detail passed to a companion detail fragment. Every load goes
 * through the OrderEngine singleton, which answers through the handler: message 1 fills the list
 * and paging labels, 2 empties it and shows a reload button, 3 delivers one order's detail. The
 * fields pageNo, pageCount, state and searchtext are the query state; each request reuses them,
 * and the confirmed page is written back only when a reply arrives. onCreateView finds the views,
 * then attaches listeners, then sends the first request. setOrderDetailFragment must be called
 * before any reply is handled, and setLeftMenuInterface before the menu buttons are tapped,
 * because both are used without null checks.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.OrderListAdapter;
import dravara.android.xiaomaijia.adapter.OrderStateListAdapter;
import dravara.android.xiaomaijia.bean.Order;
import dravara.android.xiaomaijia.bean.OrderDetail;
import dravara.android.xiaomaijia.bean.OrderState;
import dravara.android.xiaomaijia.engine.OrderEngine;

public class OrderListFragment extends Fragment {
    Context context;
    private TextView currentpage;
    ImageView down;
    private ImageView nextpage;
    ImageView up;
    /**
     * Static, so other classes can reach the search box; it is replaced each time the view is
     * created.
     */
    public static EditText search_et;
    ImageView search_img;
    private RelativeLayout ordernumber;

    private TextView totalpage;
    /**
     * Static badge on the order-number area, created in initwidget and styled in processLogic;
     * displayNewOrderNumber shows or hides it.
     */
    public static BadgeView badgeView;
    Button toggle_menu;

    OrderListFragment orderListFragment;

    /**
     * Last detail received through message 3, kept static so other classes can read it.
     */
    public static OrderDetail orderDetail;
    PullToRefreshListView orderListView;
    OrderListAdapter orderListAdapter;
    private ImageView previouspage;
    OrderStateListAdapter orderListStateAdapter;
    ListView orderStatePoplistView;
    public TextView orderlisttext;
    List<Order> orderList = new ArrayList<Order>();
    /**
     * Page most recently confirmed by a reply (pageIndex), or forced back to 1 before a fresh
     * query; the previous and next buttons ask for pageNo ± 1 without changing it.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last reply; the next button is active only while pageNo is below it,
     * and a reported 0 keeps it from advancing.
     */
    private int pageCount = 1;
    /**
     * Status code sent with every request; the empty string matches the "所有订单" entry, so it is the
     * unfiltered query.
     */
    String state = "";
    List<OrderState> orderStateList = new ArrayList<OrderState>();
    private RelativeLayout ordernext_rl;
    private TextView reload;
    OrderDetailFragment orderDetailFragment;

    /**
     * Static keyword sent with every request; the status popup and refreshOrderList clear it, and
     * message 1 copies it back into the search box.
     */
    public static String searchtext = "";

    public void setOrderDetailFragment(OrderDetailFragment orderDetailFragment) {
        this.orderDetailFragment = orderDetailFragment;
    }

    OrderEngine orderEngine;

    LeftMenuInterface leftMenuInterface;

    public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
        this.leftMenuInterface = leftMenuInterface;
    }

    /**
     * Reloads page 1 and keeps the current status filter and keyword, unlike refreshOrderList.
     */
    public void refreshOrder() {
        orderEngine = OrderEngine.getInstance();
        pageNo = 1;
        orderEngine.requestForOrder(context, handler, pageNo + "",
                Constants.shopID, state,searchtext,"");
    }
    /**
     * Resets to page 1 with no status filter and no keyword, and resets the title to "所有订单" to
     * match, before requesting.
     */
    public void refreshOrderList() {
        orderEngine = OrderEngine.getInstance();
        pageNo = 1;
        state="";
        orderlisttext.setText("所有订单");
        searchtext="";
        orderEngine.requestForOrder(context, handler, pageNo + "",
                Constants.shopID, state,searchtext,"");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is set before initwidget, because the BadgeView built there and every later
        // request need it.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        initwidget(v);
        setListener();
        processLogic();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the new-order count that is kept on the activity each time the fragment becomes
        // visible again.
        displayNewOrderNumber(EasyShopActivity.newOrder);

    }

    public void displayNewOrderNumber(int newOrder) {
        // Example: 7 shows "7", 15 shows "10+", and 0 or any negative count hides the badge.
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


    /**
     * Opens the status menu under the title text; choosing an entry requests page 1 for that
     * status and clears the keyword.
     */
    private void showOrderStatePopWindow() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.category_popwindow, null);
        // Width is a fixed 290 pixels; the last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, 290,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false; // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置好参数之后再show
        int[] location = new int[2];
        orderlisttext.getLocationOnScreen(location);
        // Placed by screen coordinates: 70 pixels left of the title's left edge and 34 pixels
        // below its top.
        popupWindow.showAtLocation(orderlisttext, Gravity.NO_GRAVITY,
                location[0] - 70, location[1] + 34);


        WindowManager.LayoutParams params = (getActivity()).getWindow().getAttributes();
        // Dims the whole activity window while the popup is open; the dismiss listener restores it
        // to 1.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = getActivity()
                        .getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                // Puts the arrows back to their closed state, whether the popup closed from a
                // selection or an outside tap.
                down.setVisibility(View.VISIBLE);
                up.setVisibility(View.INVISIBLE);
            }
        });
        orderStatePoplistView = (ListView) contentView
                .findViewById(R.id.ctpoplistview);
        orderStatePoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Choosing a status starts a new, unsearched query, so the keyword is cleared
                // before the request.
                search_et.setText("");
                searchtext="";

                // position indexes orderStateList directly, because the popup adapter is built
                // from that same list.
                state = orderStateList.get(position).getStatus();
                orderEngine = OrderEngine.getInstance();
                // Asks for page "1" as a literal; pageNo itself is updated only when message 1
                // arrives.
                orderEngine.requestForOrder(context, handler, "1",
                        Constants.shopID, state,searchtext,"");

                orderlisttext.setText(orderStateList.get(position).getStateName());
                popupWindow.dismiss();
            }
        });

        orderListStateAdapter = new OrderStateListAdapter(context,
                orderStateList);
        orderStatePoplistView.setAdapter(orderListStateAdapter);


    }

    private void initwidget(View v) {
        toggle_menu = (Button) v.findViewById(R.id.toggle_menu);
        orderListView = (PullToRefreshListView) v.findViewById(R.id.order_listview);
        search_et = (EditText) v.findViewById(R.id.search_et);
        search_img = (ImageView) v.findViewById(R.id.search_img);
        nextpage = (ImageView) v.findViewById(R.id.nextpage);
        previouspage = (ImageView) v.findViewById(R.id.previouspage);
        totalpage = (TextView) v.findViewById(R.id.totalpage);
        currentpage = (TextView) v.findViewById(R.id.currentpage);
        up = (ImageView) v.findViewById(R.id.uparrow);
        down = (ImageView) v.findViewById(R.id.downarrow);
        orderlisttext = (TextView) v.findViewById(R.id.orderlisttext);
        reload = (TextView) v.findViewById(R.id.reload);
        ordernumber = (RelativeLayout) v.findViewById(R.id.ordernumber);
        // The badge attaches to the ordernumber layout, so it must be found before the badge is
        // built.
        badgeView = new BadgeView(context, ordernumber);
        ordernext_rl = (RelativeLayout) v.findViewById(R.id.ordernext_rl);

    }

    private void setListener() {
        // All clicks share one listener that switches on the view id.
        ordernumber.setOnClickListener(onClickListener);
        toggle_menu.setOnClickListener(onClickListener);
        nextpage.setOnClickListener(onClickListener);
        previouspage.setOnClickListener(onClickListener);
        ordernext_rl.setOnClickListener(onClickListener);
        up.setOnClickListener(onClickListener);
        down.setOnClickListener(onClickListener);
        orderlisttext.setOnClickListener(onClickListener);
        search_img.setOnClickListener(onClickListener);
        reload.setOnClickListener(onClickListener);
    }

    /**
     * Styles the badge, builds the status menu entries, shows the initial total, sends the first
     * request and attaches the list and search listeners.
     */
    private void processLogic() {

        badgeView.setTextSize(14);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
        badgeView.setTextColor(Color.WHITE);


        // The order of these entries is the order of the popup rows; each pairs a label with the
        // status code sent as state.
        OrderState orderState = new OrderState("所有订单", "");
        OrderState orderState1 = new OrderState("未付款", "1");
        OrderState orderState2 = new OrderState("已付款待发货", "2");
        OrderState orderState3 = new OrderState("已发货", "3");
        OrderState orderState5 = new OrderState("交易成功", "5");
        OrderState orderState6 = new OrderState("交易关闭", "6");
        orderStateList.add(orderState);
        orderStateList.add(orderState1);
        orderStateList.add(orderState2);
        orderStateList.add(orderState3);
        orderStateList.add(orderState5);
        orderStateList.add(orderState6);
        //将总页数显示出来
        totalpage.setText(pageCount + "");

        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.getString("shopID", "");
        orderEngine = OrderEngine.getInstance();
        // First load: page 1, no status filter, and whatever keyword the static field still holds.
        orderEngine.requestForOrder(context, handler, pageNo + "",
                Constants.shopID, state,searchtext,"");
        // Only the top edge can be pulled, so the refresh listener only needs to handle the header
        // case.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPulltoRefreshListView();
        orderListAdapter = new OrderListAdapter(context, orderList);
        orderListView.setAdapter(orderListAdapter);
        orderListAdapter.notifyDataSetChanged();

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads the current page with the same filter and keyword;
                // onRefreshComplete in message 1 or 2 ends the spinner.
                if (orderListView.isHeaderShown()) {

                    orderEngine.requestForOrder(context, handler, pageNo
                            + "", Constants.shopID, state,searchtext,"");
                }


            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // List positions are one greater than orderList indexes, so tapping position 3
                // requests the detail of orderList.get(2) and marks only index 2 as selected.
                for (int i = 0; i < orderList.size(); i++) {
                    if (i == position - 1) {
                        orderEngine.requestForOrderDetail(context, handler, orderList.get(i).getShopOrderID());
                        orderListAdapter.getSelected().put(i, true);
                        // Records the chosen index so message 3 can copy that order's recount
                        // amount into the detail.
                        positions = i;
                    } else {
                        orderListAdapter.getSelected().put(i, false);
                    }

                }
                orderListAdapter.notifyDataSetChanged();
            }
        });
        search_et.requestFocus();
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false leaves the key event to the default handling; true is returned
                // only after a search request is sent.
                boolean flag = false;
                // Blank or whitespace-only input shows a prompt and sends nothing, whatever the
                // key action.
                if (search_et.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请输入搜索的关键字", Toast.LENGTH_SHORT).show();
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        final InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);

                        // Hides the soft keyboard before the request, so the results are not
                        // covered.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(
                                    v.getApplicationWindowToken(), 0);
                        }

                        orderEngine = OrderEngine.getInstance();
                        // The keyword is stored untrimmed, as typed.
                        searchtext = search_et.getText().toString();
                        // A new keyword always starts from page 1.
                        pageNo = 1;
                        orderEngine.requestForOrder(context, handler, pageNo
                                + "", Constants.shopID, state, searchtext,"");
                        flag = true;
                    }
                }
                return flag;
            }
        });
    }

    private void initPulltoRefreshListView() {
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout startLabels = this.orderListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel(label);
    }

    /**
     * Index in orderList of the last tapped order; -1 until a row is tapped.
     */
    private int positions = -1;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_img:
                    orderEngine = OrderEngine.getInstance();
                    // Compares the untrimmed text, so only a completely empty field is refused
                    // here.
                    searchtext = search_et.getText().toString();
                    if (!"".equals(searchtext)) {
                        pageNo = 1;
                        orderEngine.requestForOrder(context, handler, pageNo
                                + "", Constants.shopID, state, searchtext,"");
                    } else {
                        Toast.makeText(getActivity(), "请输入搜索的关键字", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.downarrow:
                // The arrow, the row around it and the title all open the status popup and flip
                // the arrows to their open state.
                case R.id.ordernext_rl:
                case R.id.orderlisttext:
                    showOrderStatePopWindow();
                    down.setVisibility(View.INVISIBLE);
                    up.setVisibility(View.VISIBLE);
                    break;
                case R.id.uparrow:
                    // The up arrow only flips the arrows back; it does not close an open popup.
                    down.setVisibility(View.VISIBLE);
                    up.setVisibility(View.INVISIBLE);
                    break;
                case R.id.previouspage:
                    // Example: on page 3 this requests page 2; pageNo stays 3 until the reply
                    // confirms 2, and on page 1 nothing is sent.
                    if (pageNo > 1) {
                        orderEngine.requestForOrder(context, handler, String.valueOf(pageNo - 1),
                                Constants.shopID, state, searchtext,"");
                    }
                    break;
                case R.id.nextpage:
                    // 如果页数小于总页数
                    if (pageNo < pageCount) {
                        orderEngine.requestForOrder(context, handler, pageNo + 1 + "",
                                Constants.shopID, state,searchtext,"");
                    }
                    break;
                case R.id.reload:
                    // The reload button hides itself and requests the same page, filter and
                    // keyword again; message 2 shows it again if the request fails.
                    reload.setVisibility(View.GONE);
                    orderEngine.requestForOrder(context, handler, pageNo + "",
                            Constants.shopID, state,searchtext,"");
                    break;
                case R.id.toggle_menu:
                case R.id.ordernumber:
                    // The menu button and the order-number area both open the left menu through
                    // the interface set with setLeftMenuInterface.
                    leftMenuInterface.leftMenuOnclick();
                    break;
            }
        }

    };
    /**
     * Receives OrderEngine replies: 1 is a loaded page, 2 a failed or empty load, 3 an order
     * detail.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // A successful load replaces the whole list rather than appending a page.
                    orderList.clear();
                    // 将newOrder清零
                    EasyShopActivity.newOrder = 0;
                    SharedPreferences sp = getActivity().getSharedPreferences("onLineOrder", Context.MODE_PRIVATE);
                    sp.edit().putInt("ordernumber", 0).commit();
                    SaleProductFragment.badgeView.hide();
                    MenuLeftFragment.neworder.setVisibility(View.GONE);
                    reload.setVisibility(View.GONE);
                    // Puts the active keyword back into the box, because the status popup clears
                    // the box text.
                    search_et.setText(searchtext);
                    search_et.requestFocus();
                    Bundle bundle = msg.getData();
                    // 获得总页数
                    pageCount = Integer.valueOf(bundle
                            .getString("pageCount"));
                    // 获得当前页
                    pageNo = Integer.valueOf(bundle
                            .getString("pageIndex"));
                    // The bundle value is cast unchecked to a List of Order.
                    orderList.addAll((List<Order>) bundle.getSerializable("orderlist"));
                    orderListView.onRefreshComplete();
                    // Selection flags are reset for the new rows, so no row appears selected after
                    // a reload.
                    orderListAdapter.initSelecteds();
                    orderListAdapter.notifyDataSetChanged();
                    // 将当前的页面显示出来
                    currentpage.setText(bundle
                            .getString("pageIndex"));
                    // 判断总页数是否够一页
                    if (Integer.valueOf(bundle
                            .getString("pageCount")) < 1) {
                        totalpage.setText("1");
                    } else {
                        totalpage.setText(bundle
                                .getString("pageCount"));
                    }

                    // A new list invalidates any shown detail, so the detail fragment is cleared
                    // when visible and its content hidden in every case.
                    if (!orderDetailFragment.isHidden()) {
                        orderDetailFragment.clearAllOrderData();
                    }

                    OrderDetailFragment.detailcontent.setVisibility(View.GONE);

                    break;
                case 2:


                    // On failure the list is emptied rather than left stale, and the reload button
                    // lets the user retry the same query.
                    orderList.clear();
                    orderListAdapter.notifyDataSetChanged();
                    orderListView.onRefreshComplete();
                    reload.setVisibility(View.VISIBLE);

                    if (!orderDetailFragment.isHidden()) {
                        orderDetailFragment.clearAllOrderData();
                    }

                    OrderDetailFragment.detailcontent.setVisibility(View.GONE);

                    break;
                case 3:
                    orderDetail = (OrderDetail) msg.getData()
                            .getSerializable("orderDetail");

                    // Relies on positions set by the row tap that sent this request; the recount
                    // amount is taken from the list row, not from the detail reply.
                    orderDetail.setRecountMoney(orderList.get(positions).getRecountMoney().toString());

                    orderDetailFragment.showData(orderDetail);
                    break;

            }
        }

    };

}
