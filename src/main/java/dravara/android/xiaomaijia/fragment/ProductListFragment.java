/*
 * Left pane of the product screen: a paged, pull-to-refresh product list with search, a category
 * popup and a new-order badge. Every product load goes through ProductContentEngine with this
 * fragment's handler. A pullToRefreshListViewUpdate message carries the page count, the page index
 * and the products; the handler uses it to refresh the list and paging labels and to push the
 * first product into ProductDetailFragment. A category-tree message is flattened into categoryList
 * for the popup. siteProductTypeID and searchKey are static so that ProductDetailFragment can
 * reuse them when it asks for a reload.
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
import java.util.Iterator;
import java.util.List;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.CategoryListAdapter;
import dravara.android.xiaomaijia.adapter.ChangeProductAdapter;
import dravara.android.xiaomaijia.bean.Category;
import dravara.android.xiaomaijia.bean.Category1;
import dravara.android.xiaomaijia.bean.Category2;
import dravara.android.xiaomaijia.bean.Category3;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.engine.ProductContentEngine;

public class ProductListFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from outside through setProductDetailFragment; the handler, row clicks and
     * refreshProuductByCategory all call it, so it must be set before the first product list
     * arrives.
     */
    ProductDetailFragment productDetailFragment;
    private Context context;
    private Button toggle_menu;
    /**
     * Called when toggle_menu or ordernumber is clicked.
     */
    private LeftMenuInterface leftMenuInterface;
    private TextView currentpage;
    private TextView totalpage;
    /**
     * Static and reassigned on every onCreateView, so it always points at the box of the most
     * recently created view.
     */
    public static EditText search_et;
    private ImageView search_img;
    private ImageView previouspage;
    private ImageView nextpage;
    /**
     * 1-based and overwritten by the server's pageindex on every successful load; previous and
     * next ask for its neighbours.
     */
    private int pageNo = 1;
    /**
     * Taken from the server's pagecount, reset to 1 on an empty result, and used as the upper
     * bound for the next button.
     */
    private int pageCount = 1;
    private String pageSize = "12";

    /**
     * Values of msg.what that the engine sends to the handler; noresult and noresult2 are handled
     * the same way, and failed shows the reload button.
     */
    private final static int pullToRefreshListViewUpdate = 1;
    private final static int getProductTypeListSucceed = 2;
    private final static int noresult = 3;
    private final static int noresult2 = 4;
    private final static int failed = 9;


    private PullToRefreshListView product_lv;
    private ChangeProductAdapter adapter;
    /**
     * Updated only when a category is picked in the popup, and an empty value is the "all
     * products" entry that categoryListToCategoryList puts first.
     */
    public static String siteProductTypeID = ""; //全部商品的商品类别ID
    /**
     * Set by a search and cleared when a category is picked; it is sent with every product
     * request.
     */
    public static String searchKey="";

    /**
     * The adapter is built over this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<Product> productList = new ArrayList<Product>();

    private ImageView uparrow;
    private ImageView downarrow;
    private TextView categorytext;
    private TextView reload;
    private ListView categoryPoplistView;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Empty until the first category tree arrives, and the popup only opens when it is non-empty.
     */
    List<Category> categoryList = new ArrayList<Category>();

    private ProductContentEngine productContentEngine;

    //订单显示
    public static BadgeView badgeView;
    private RelativeLayout ordernext_rl;
    private RelativeLayout ordernumber;

    public void setProductDetailFragment(ProductDetailFragment productDetailFragment) {
        this.productDetailFragment = productDetailFragment;
    }

    public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
        this.leftMenuInterface = leftMenuInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_productleft, container, false);
        initwidget(view);
        setListener();
        processLogic();
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The badge is refreshed from EasyShopActivity.newOrder on every resume.
        displayNewOrderNumber(EasyShopActivity.newOrder);
    }

    /**
     * A count from 1 to 10 shows the number and anything above 10 shows "10+", so 7 shows "7" and
     * 15 shows "10+"; zero or a negative count hides the badge.
     */
    public void displayNewOrderNumber(int newOrder){

        if(newOrder>0&&newOrder<=10){
            badgeView.setText(""+newOrder);
            badgeView.show();
        }else if(newOrder>10){
            badgeView.setText("10+");
            badgeView.show();
        }else{
            badgeView.hide();
        }
    }





    private void initwidget(View view) {
        ordernext_rl = (RelativeLayout) view.findViewById(R.id.ordernext_rl);
        toggle_menu = (Button) view.findViewById(R.id.toggle_menu);
        currentpage = (TextView) view.findViewById(R.id.currentpage);
        totalpage = (TextView) view.findViewById(R.id.totalpage);
        search_img = (ImageView) view.findViewById(R.id.search_img);
        previouspage = (ImageView) view.findViewById(R.id.previouspage);
        nextpage = (ImageView) view.findViewById(R.id.nextpage);
        search_et = (EditText) view.findViewById(R.id.search_et);
        product_lv = (PullToRefreshListView) view.findViewById(R.id.product_lv);
        downarrow = (ImageView) view.findViewById(R.id.downarrow);
        uparrow = (ImageView) view.findViewById(R.id.uparrow);
        categorytext = (TextView) view.findViewById(R.id.categorytext);
        reload = (TextView) view.findViewById(R.id.reload);

        ordernumber=(RelativeLayout)view.findViewById(R.id.ordernumber);
        // Attached to the ordernumber layout here so that processLogic can style it.
        badgeView=new BadgeView(context,ordernumber);

    }

    private void setListener() {
        ordernext_rl.setOnClickListener(this);
        ordernumber.setOnClickListener(this);
        toggle_menu.setOnClickListener(this);
        search_img.setOnClickListener(this);
        previouspage.setOnClickListener(this);
        nextpage.setOnClickListener(this);
        categorytext.setOnClickListener(this);
        uparrow.setOnClickListener(this);
        downarrow.setOnClickListener(this);
        reload.setOnClickListener(this);
    }

    private void processLogic() {
        badgeView.setTextSize(14);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
        badgeView.setTextColor(Color.WHITE);

        productContentEngine = ProductContentEngine.getInstance();
        // Two requests start at creation: the current page of products with the current static
        // filters, and the category tree; the static filters can carry over from an earlier
        // instance of this fragment.
        productContentEngine.requestForProductsByType(context, handler, pageSize, pageNo + "", Constants.shopID, searchKey, siteProductTypeID);
        productContentEngine.requestForProductTypeList(context, handler);

        initPulltoRefreshListView();
        // Only a pull from the top is enabled, and it reloads the current page.
        product_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ChangeProductAdapter(context, productList);

        product_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        product_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a header pull reloads; it hides the reload button first.
                if (product_lv.isHeaderShown()) {
                    reload.setVisibility(View.GONE);
                    refreshProuductByPage(siteProductTypeID, pageNo + "", Constants.shopID, searchKey);
                }
            }
        });

        product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row positions run one ahead of productList indices because the first product is
                // at position 1, so position - 1 picks the product; every other index is marked
                // unselected, which leaves a single highlighted row.
                for (int i = 0; i < productList.size(); i++) {
                    if (i == position - 1) {
                        productDetailFragment.showData(productList.get(position - 1));
                        adapter.getSelected().put(i, true);
                    } else {
                        adapter.getSelected().put(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        search_et.requestFocus();

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Returns true only when a search was started; empty text only shows a toast, and
                // any IME action other than search does nothing.
                boolean searched = false;
                if (search_et.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请输入搜索的关键字", Toast.LENGTH_SHORT).show();
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    searchKey = search_et.getText().toString();
                    // A new search restarts at page 1, and totalpage shows 1 until the reply gives
                    // the real count.
                    pageNo = 1;
                    totalpage.setText(1 + "");
                    productContentEngine = ProductContentEngine.getInstance();
                    productContentEngine.requestForProductsByType(context, handler, pageSize, pageNo + "", Constants.shopID, searchKey, siteProductTypeID);
                    searched = true;
                }
                return searched;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The badge area and the menu button both open the left menu.
            case R.id.ordernumber:
            case R.id.toggle_menu:
                leftMenuInterface.leftMenuOnclick();
                break;
            case R.id.ordernext_rl:
            case R.id.downarrow:
            case R.id.categorytext:
                // If the tree has not arrived, the user gets a toast and the tree is requested
                // again instead of the popup opening.
                if (categoryList.size()>0) {
                    showCategoryPopWindow();
                    downarrow.setVisibility(View.INVISIBLE);
                    uparrow.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(context, "正在拼命加载中，请稍后...", Toast.LENGTH_SHORT).show();
                    productContentEngine.requestForProductTypeList(context, handler);
                }
                break;
            case R.id.uparrow:
                // Only flips the arrows; the popup itself closes through its own dismiss.
                downarrow.setVisibility(View.VISIBLE);
                uparrow.setVisibility(View.INVISIBLE);
                break;
            case R.id.search_img:
                // Unlike the keyboard search, this path has no empty check, so empty text searches
                // with an empty key within the current category.
                searchKey = search_et.getText().toString();
                pageNo = 1;
                totalpage.setText(1 + "");
                productContentEngine = ProductContentEngine.getInstance();
                productContentEngine.requestForProductsByType(context, handler, pageSize, pageNo + "", Constants.shopID, searchKey, siteProductTypeID);
                break;
            case R.id.previouspage:
                // pageNo itself changes only when the reply arrives; on page 3 of 5, previous asks
                // for "2" and next asks for "4".
                if (pageNo > 1) {
                    refreshProuductByPage(siteProductTypeID, String.valueOf(pageNo - 1), Constants.shopID, searchKey);
                } else {
                    Toast.makeText(context, "已到第一页", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nextpage:
                if (pageNo < pageCount) {
                    refreshProuductByPage(siteProductTypeID, String.valueOf(pageNo + 1), Constants.shopID, searchKey);
                } else {
                    Toast.makeText(context, "已到最后一页", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reload:
                reload.setVisibility(View.GONE);
                // Retries the current page after a failure.
                refreshProuductByPage(siteProductTypeID, pageNo + "", Constants.shopID, searchKey);
                break;
        }
    }

    private void initPulltoRefreshListView() {
        // The last-updated label is computed once, at setup, from the current time.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        ILoadingLayout startLabels = product_lv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel(label);
    }


    /**
     * Always asks for page "1" using the arguments rather than the static fields, then clears the
     * detail panel unless it is hidden.
     */
    public void refreshProuductByCategory(String siteProductTypeID, String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, "1", shopID, searchKey, siteProductTypeID);
        //商品详细面板隐藏的时候，不需要对商品详细面板执行“清除模板中的数据”
        if(!productDetailFragment.isHidden()){
            productDetailFragment.clearAllData();
        }
    }

    /**
     * The paging labels and pageNo change only when the handler gets the reply.
     */
    public void refreshProuductByPage(String siteProductTypeID, String pageIndex, String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, pageIndex, shopID, searchKey, siteProductTypeID);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case pullToRefreshListViewUpdate:
                    reload.setVisibility(View.GONE);
                    productList.clear();

                    pageCount = Integer.valueOf(msg.getData().getString("pagecount"));
                    // pageNo follows the pageindex the server returns rather than the page that
                    // was requested.
                    pageNo = Integer.valueOf(msg.getData().getString("pageindex"));

                    List<Product> msgList = msg.getData().getParcelableArrayList("productlist");
                    productList.addAll(msgList);

                    product_lv.onRefreshComplete();
                    // initSelecteds resets the row highlight for the new list before it is
                    // redrawn.
                    adapter.initSelecteds();
                    adapter.notifyDataSetChanged();

                    //对获取的商品列表是否为空做判断
                    if (productList.size() > 0) {
                        currentpage.setText("" + pageNo);
                        totalpage.setText("" + pageCount);
                        //拿到商品数据后商品编辑面板显示第一个商品内容
                        productDetailFragment.showData(productList.get(0));
                    } else {
                        // An empty list forces pageCount to 1 so that next reports the last page;
                        // currentpage is left as it was.
                        pageCount = 1;
                        totalpage.setText("" + pageCount);
                        //如果商品列表为空，即在搜索信息时没有搜索到匹配信息时
                        // 我们要执行“清除右侧商品详细面板中的所有元素”操作。
                        //商品详细面板在隐藏的时候，不需要点“清除面板中的数据”
                        if(!productDetailFragment.isHidden()){
                            productDetailFragment.clearAllData();
                        }
                    }
                    //执行“清除搜索框中的搜索关键字”操作
                    search_et.setHint(searchKey);
                    search_et.setText("");
                    search_et.requestFocus();
                    break;
                case getProductTypeListSucceed:
                    // The tree arrives as a Serializable and is cast to a list of Category1.
                    categoryListToCategoryList((List<Category1>) msg.getData().getSerializable("categorytree"));
                    break;
                // Stops the refresh spinner and empties the list; the paging labels and detail
                // panel keep their previous content.
                case noresult:
                case noresult2:
                    product_lv.onRefreshComplete();
                    productList.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, "没有相关结果", Toast.LENGTH_SHORT).show();
                    break;
                case failed:
                    search_et.requestFocus();
                    product_lv.onRefreshComplete();
                    productList.clear();
                    adapter.notifyDataSetChanged();
                    reload.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void showCategoryPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.category_popwindow, null);
        // The width is fixed and the popup is focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, 290, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so they reach the popup's own
                // handling.
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        int[] location = new int[2];
        categorytext.getLocationOnScreen(location);
        // Placed relative to categorytext's on-screen position.
        popupWindow.showAtLocation(categorytext, Gravity.NO_GRAVITY, location[0] - 70, location[1] + 35);

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // The activity window is dimmed while the popup is open, and onDismiss restores full
        // opacity and the down arrow.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                downarrow.setVisibility(View.VISIBLE);
                uparrow.setVisibility(View.INVISIBLE);
            }
        });

        categoryPoplistView = (ListView) contentView.findViewById(R.id.ctpoplistview);
        categoryPoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a category clears the search and reloads page 1 for that ID;
                // siteProductTypeID is updated afterwards, so the request uses the argument while
                // later paging and ProductDetailFragment reloads use the stored field.
                searchKey = "";
                search_et.setText("");
                refreshProuductByCategory(categoryList.get(position).getSiteProductTypeID(), Constants.shopID, searchKey);
                siteProductTypeID = categoryList.get(position).getSiteProductTypeID();
                categorytext.setText(categoryList.get(position).getCategoryname());
                popupWindow.dismiss();
            }
        });
        // A new adapter is built over categoryList each time the popup opens.
        categoryListAdapter = new CategoryListAdapter(context, categoryList);
        categoryPoplistView.setAdapter(categoryListAdapter);
    }


    /**
     * Flattens the three-level tree depth-first: an "all products" entry with an empty ID and
     * level "0", then each level-1 node followed by its level-2 children, each of which is
     * followed by its own level-3 children. For example, A with children B (containing C) and D
     * becomes [all, A, B, C, D]. The IDs come from getBigTypeID, getSmallTypeID and getTinyTypeID
     * at each level.
     */
    private void categoryListToCategoryList(List<Category1> ct1list) {
        categoryList.clear();
        Category newallcategory = new Category();
        newallcategory.setSiteProductTypeID("");
        newallcategory.setCategoryname("所有商品");
        newallcategory.setLev("0");
        categoryList.add(newallcategory);

        for (Iterator<Category1> it1 = ct1list.iterator(); it1.hasNext(); ) {
            Category1 category1 = it1.next();
            Category newcategory1 = new Category();
            newcategory1.setSiteProductTypeID(category1.getBigTypeID());
            newcategory1.setCategoryname(category1.getName());
            newcategory1.setLev(category1.getLev());
            categoryList.add(newcategory1);
            List<Category2> category2List = category1.getChildren();
            for (Iterator<Category2> it2 = category2List.iterator(); it2.hasNext(); ) {
                Category2 category2 = it2.next();
                Category newcategory2 = new Category();
                newcategory2.setSiteProductTypeID(category2.getSmallTypeID());
                newcategory2.setCategoryname(category2.getName());
                newcategory2.setLev(category2.getLevel());
                categoryList.add(newcategory2);
                List<Category3> category3List = category2.getChildren();
                for (Iterator<Category3> it3 = category3List.iterator(); it3.hasNext(); ) {
                    Category3 category3 = it3.next();
                    Category newcategory3 = new Category();
                    newcategory3.setSiteProductTypeID(category3.getTinyTypeID());
                    newcategory3.setCategoryname(category3.getName());
                    newcategory3.setLev(category3.getLevel());
                    categoryList.add(newcategory3);
                }
            }
        }
    }
}
