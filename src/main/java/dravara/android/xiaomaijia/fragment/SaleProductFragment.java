/*
 * Shows a shop's products as a paged four-column grid, filtered by category and search text, and
 * adds chosen items to a sale cart. Every product, category and SKU request in this class goes
 * through the ProductContentEngine singleton with this fragment's handler, and replies come back
 * as Message codes that refill productList or categoryList, add a cart line, or open the SKU
 * popup. The type filter, search text, badge and search box are static, so they are shared across
 * instances and read by every refresh method. pageIndex and pagetotal change only when a
 * product-page reply arrives. A product with properties goes through showSkuPopWindow, then
 * updateUI, then getStock, which share the selection fields and must all have run before the
 * popup's confirm can add it to the cart.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.CategoryListAdapter;
import dravara.android.xiaomaijia.adapter.ProductAdapter;
import dravara.android.xiaomaijia.autolayout.AutoLinearLayout;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.Category;
import dravara.android.xiaomaijia.bean.Category1;
import dravara.android.xiaomaijia.bean.Category2;
import dravara.android.xiaomaijia.bean.Category3;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.SingleSku;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.bean.SkuInfo;
import dravara.android.xiaomaijia.bean.ValuesOfSkuProp;
import dravara.android.xiaomaijia.engine.ProductContentEngine;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.utils.Utils;
import dravara.android.xiaomaijia.widget.InnerScrollViewXCFlowLayout;

public class SaleProductFragment extends Fragment {

    /**
     * Static, so displayNewOrderNumber updates whichever badge initwidget created last.
     */
    public static BadgeView badgeView;
    /**
     * Formats popup prices with exactly two decimals, e.g. 5 shows as "5.00" and 3.456 as "3.46".
     */
    DecimalFormat to = new DecimalFormat("0.00");
    /**
     * The activity, set in onCreateView; engine requests, toasts and popups are built with it.
     */
    Context context;
    ProductAdapter productAdapter;
    CategoryListAdapter categoryListAdapter;
    SaleCartFragment saleCartFragment;
    LeftMenuInterface leftMenuInterface;
    ProductContentEngine productContentEngine;
    Button toggle_menu;
    PullToRefreshGridView productGridView;
    ImageView down, up, previous, next, search_img;
    public TextView categorytext, reload;
    TextView pagecount, pagenumber, number, stocknumber, product_price;
    private RelativeLayout ordernumber;
    RelativeLayout categoryLayout;
    /**
     * Static so handler messages and listeners all reach the one search box; result messages empty
     * it and give it focus again.
     */
    public static EditText search_et;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    ListView categoryPoplistView;
    /**
     * Entries for the category popup; case 2 rebuilds it with an all-products entry in front.
     */
    List<Category> categoryList = new ArrayList<Category>();
    /**
     * One map per property of the product in the popup, from property name to whether a value is
     * chosen; rebuilt by updateUI and read by checkAllSelected.
     */
    List<Map<String, Boolean>> isSelectedList;
    /**
     * Backing list of the grid adapter, created in processLogic and then only cleared and
     * refilled, never replaced.
     */
    List<Product> productList;
    /**
     * SKUs of the product in the open popup; getStock searches them for the chosen combination.
     */
    ArrayList<Sku> skuStockNumbers;

    /**
     * Category filter sent with every product request; refreshProductList and the all-products
     * category entry set it back to empty.
     */
    public static String siteProductTypeID = "";
    /**
     * Last search text; page flips, pull-to-refresh and reload all resend it, so picking a
     * category clears it.
     */
    public static String searchKey = "";


    /**
     * Current page, overwritten only from the "pageindex" value of a page reply, not when a
     * request is sent.
     */
    int pageIndex = 1;
    /**
     * Page count from the last reply; next-page refuses to go past it.
     */
    int pagetotal = 1;
    /**
     * Sent as a string with each product request; 12 fills the 3-by-4 grid.
     */
    String pageSize = "12";   //显示12个商品 3行4列

    int rowNum = 3;
    /**
     * Set on the grid in initwidget.
     */
    int colNum = 4;
    private LinearLayout selectContentRootLayout;//弹出的选择窗口里面用于放置sku属性详细信息的ViewGroup
    /**
     * The category button re-requests the type list only while this is false; opening the category
     * popup sets it true.
     */
    public static boolean loadCategory = true;  //获取商品类型
    /**
     * skuID, shopSkuID and props are set by getStock for the SKU matching the current selection
     * and read when the popup's confirm adds that SKU to the cart.
     */
    private String skuID;
    private String props;
    private String propName;// 拼接产品已选属性名称 如：尺寸:s-颜色:黑色
    /**
     * Stock of the matched SKU as text; getStock resets it to "0" before matching, and the + and
     * confirm buttons compare against it.
     */
    private String stocknumbertext;
    private String shopSkuID;

    /**
     * Receives the engine's replies; msg.what picks the action and the message's Bundle carries
     * the data.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the grid and stops the refresh animation, leaving page labels unchanged
                // and reload hidden.
                case -1:
                    search_et.requestFocus();
                    productList.clear();
                    productAdapter.notifyDataSetChanged();
                    productGridView.onRefreshComplete();
                    break;
                case 1:
                    // A page arrived: the list is refilled in place so the adapter, which holds
                    // this same list, only needs notifyDataSetChanged.
                    reload.setVisibility(View.GONE);
                    productList.clear();
                    Bundle bundle = msg.getData();
                    List<Product> msgList = bundle
                            .getParcelableArrayList("productlist");
                    pagetotal = Integer
                            .valueOf(bundle.getString("pagecount"));
                    pageIndex = Integer
                            .valueOf(bundle.getString("pageindex"));
                    productList.addAll(msgList);
                    productAdapter.notifyDataSetChanged();
                    productGridView.onRefreshComplete();
                    pagenumber.setText(bundle.getString("pageindex"));
                    int pagecount1 = Integer.valueOf(bundle
                            .getString("pagecount"));
                    // Only the label is clamped: a count of 0 shows "1" while pagetotal stays 0,
                    // so next-page will not move.
                    if (pagecount1 < 1) {
                        pagecount1 = 1;
                    }
                    pagecount.setText("" + pagecount1);
                    // The last search text stays visible as a hint while the box is emptied for
                    // new input.
                    search_et.setHint(searchKey);
                    search_et.setText("");
                    search_et.requestFocus();
                    break;
                case 2:
                    // Rebuilds the category list with a first entry for all products, whose empty
                    // type ID is the same value refreshProductList sends; the popup reads this
                    // list the next time it opens.
                    categoryList.clear();
                    Category newallcategory = new Category();
                    newallcategory.setSiteProductTypeID("");
                    newallcategory.setName("所有商品");
                    newallcategory.setShopID(Constants.shopID);
                    categoryList.add(newallcategory);

                    categoryList.addAll((List<Category>) msg.getData().getSerializable("categorylist"));
                    break;
                case 3:  //跳转到属性选择弹框
                    // Opens the SKU popup for the product in the message, then resets the search
                    // box as a page result does.
                    Product data = msg.getData().getParcelable("product");
                    showSkuPopWindow(data);

                    searchKey = "";
                    productGridView.onRefreshComplete();
                    search_et.setHint(searchKey);
                    search_et.setText("");
                    search_et.requestFocus();
                    break;
                case 4:
                    // Builds a cart line of quantity 1 from a single SKU; it reaches the cart only
                    // when that SKU's stock parses above 0, otherwise a low-stock toast shows, and
                    // the search state is cleared either way.
                    SingleSku singleSku = (SingleSku) msg.getData().getSerializable("sku");
                    ProductTwo productTwo = new ProductTwo();
                    Product product = new Product();
                    product.setImageUrl(singleSku.getMainImage());
                    product.setName(singleSku.getName());
                    product.setProductID(singleSku.getProductID());
                    productTwo.setProduct(product);
                    productTwo.setNumber("1");
                    productTwo.setSkuID(singleSku.getSkuID());
                    productTwo.setShopSkuID(singleSku.getShopSkuID());
                    productTwo.setSkuProps(singleSku.getProps());
                    productTwo.setSkuPropName(singleSku.getPropName());
                    productTwo.setSkuPrice(singleSku.getPrice().toString());
                    productTwo.setSkuStock(singleSku.getStock().toString());
                    if (Integer.valueOf(singleSku.getStock().toString()) > 0) {
                        saleCartFragment.addProductTwo(productTwo);
                    } else {
                        Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                    }
                    productGridView.onRefreshComplete();
                    searchKey = "";
                    search_et.setText(searchKey);
                    search_et.setHint(searchKey);
                    search_et.requestFocus();
                    break;
                case 5:
                    Product product1 = msg.getData().getParcelable("product");
                    // A product without properties goes straight into the cart with quantity 1
                    // when its SKU has stock; one with properties opens the selection popup,
                    // which checks each SKU's stock.
                    if (product1.getSkuInfo().size() > 0 || Integer.valueOf(product1.getSkus().get(0).getStock()) > 0) {
                        if (product1.getSkuInfo().size() == 0) {
                            ProductTwo productTwo1 = new ProductTwo();
                            productTwo1.setProduct(product1);
                            productTwo1.setNumber("1");
                            productTwo1.setSkuPrice(product1.getSkus().get(0).getPrice());
                            productTwo1.setSkuStock(product1.getSkus().get(0).getStock());
                            productTwo1.setShopSkuID(product1.getSkus().get(0).getShopSkuID());
                            productTwo1.setSkuProps(product1.getSkus().get(0).getProps());
                            productTwo1.setSkuPropName(product1.getSkus().get(0).getPropName());
                            productTwo1.setSkuID(product1.getSkus().get(0).getSkuID());
                            saleCartFragment.addProductTwo(productTwo1);
                        } else {
                            showSkuPopWindow(product1);
                        }
                    } else {
                        Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Clears the grid like -1 but also shows the reload link, whose click re-requests
                // the current page.
                case 9:
                    search_et.requestFocus();
                    productList.clear();
                    productAdapter.notifyDataSetChanged();
                    productGridView.onRefreshComplete();
                    reload.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Must be set before any add-to-cart path runs, since each one calls saleCartFragment
     * directly.
     */
    public void setSaleCartFragment(SaleCartFragment saleCartFragment) {
        this.saleCartFragment = saleCartFragment;
    }

    /**
     * Called by both the menu button and the order-count area.
     */
    public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
        this.leftMenuInterface = leftMenuInterface;
    }

    /**
     * Requests page 1 with no search text but keeps the current type filter, while the label is
     * set to all products.
     */
    public void refreshAfterChange() {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, "1", Constants.shopID, "", siteProductTypeID);
        categorytext.setText("所有商品");
    }

    /**
     * Requests page 1 of a category; the parameters shadow the static fields, so the caller
     * decides what is sent.
     */
    public void refreshProuductByCategory(String shopID, String searchKey,
                                          String siteProductTypeID) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, "1", shopID, searchKey, siteProductTypeID);
    }

    /**
     * Requests any page with the current static type filter; pageIndex itself changes only when
     * the reply reaches case 1.
     */
    public void refreshProuductByPage(String pageIndex, String shopID,
                                      String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, pageIndex, shopID, searchKey, siteProductTypeID);
    }

    /**
     * Requests page 1 of a search within the current category.
     */
    public void requestProductBySearch(String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, "1", shopID, searchKey, siteProductTypeID);
    }

    /**
     * Full reset: page 1, no type filter, no search text sent, and the label back to all products.
     */
    public void refreshProductList() {
        productContentEngine = ProductContentEngine.getInstance();
        pageIndex = 1;
        siteProductTypeID = "";
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, "1", Constants.shopID, "", siteProductTypeID);
        categorytext.setText("所有商品");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context must be set before initwidget, which builds the BadgeView with it; setListener
        // and processLogic then use the views found there.
        context = getActivity();
        productContentEngine = ProductContentEngine.getInstance();
        View view = inflater.inflate(R.layout.fragment_product, container,
                false);
        initwidget(view);
        setListener();
        processLogic();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        displayNewOrderNumber(EasyShopActivity.newOrder);
    }

    /**
     * A count of 1 to 10 shows as is, anything above 10 (e.g. 11 or 250) shows "10+", and 0 or
     * less hides the badge.
     */
    public void displayNewOrderNumber(int newOrder) {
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
     * 初始化视图组件
     *
     * @param view
     */
    private void initwidget(View view) {
        toggle_menu = (Button) view.findViewById(R.id.toggle_menu);
        productGridView = (PullToRefreshGridView) view
                .findViewById(R.id.product_gridview);
        productGridView.getRefreshableView().setNumColumns(colNum);// 设置列数
        up = (ImageView) view.findViewById(R.id.uparrow);
        down = (ImageView) view.findViewById(R.id.downarrow);
        categorytext = (TextView) view.findViewById(R.id.categorytext);
        search_et = (EditText) view.findViewById(R.id.search_et);
        previous = (ImageView) view.findViewById(R.id.previouspage);
        next = (ImageView) view.findViewById(R.id.nextpage);
        pagenumber = (TextView) view.findViewById(R.id.pagenumber);
        pagecount = (TextView) view.findViewById(R.id.pagetotal);
        reload = (TextView) view.findViewById(R.id.reload);
        search_img = (ImageView) view.findViewById(R.id.search_img);
        ordernumber = (RelativeLayout) view.findViewById(R.id.ordernumber);
        // Each view creation attaches a new badge to the order-count layout and replaces the
        // static one.
        badgeView = new BadgeView(context, ordernumber);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.categorylayout);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // One shared listener handles all of these clicks by view ID.
        ordernumber.setOnClickListener(onClickListener);
        toggle_menu.setOnClickListener(onClickListener);
        up.setOnClickListener(onClickListener);
        down.setOnClickListener(onClickListener);
        categorytext.setOnClickListener(onClickListener);
        previous.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);
        reload.setOnClickListener(onClickListener);
        search_img.setOnClickListener(onClickListener);
        categoryLayout.setOnClickListener(onClickListener);
    }

    /**
     * 视图组件逻辑
     */
    private void processLogic() {
        badgeView.setTextSize(14);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
        badgeView.setTextColor(Color.WHITE);
        // The list must exist before the adapter is built on it, and before any reply reaches the
        // handler.
        productList = new ArrayList<Product>();
        productAdapter = new ProductAdapter(context, productList);
        productGridView.setAdapter(productAdapter);

        /**
         * 请求商品数据，默认第一页
         */
        productContentEngine.requestForProductsByType(context, handler,
                pageSize, "1", Constants.shopID, "", siteProductTypeID);

        /**
         * 请求商品类型
         */
        productContentEngine.requestForProductTypeList(context, handler);

        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();

        initPulltoRefreshGridView();
        // Only pulling down from the top triggers a refresh, which reloads the current page with
        // the current search text rather than page 1.
        productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        productGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<GridView> refreshView) {

                        if (productGridView.isHeaderShown()) {
                            reload.setVisibility(View.GONE);
                            refreshProuductByPage("" + pageIndex, Constants.shopID, searchKey);
                        }
                    }
                });

        search_et.requestFocus();
        search_et
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Blank or whitespace-only text shows a prompt and sends nothing;
                        // otherwise the untrimmed text becomes searchKey.
                        boolean consumed = false;
                        if (search_et.getText().toString().trim().equals("")) {
                            Toast.makeText(getActivity(), "请输入搜索的关键字",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The keyboard's search action is reported as handled; IME_NULL, sent
                            // for a hardware Enter key, also searches but returns false so the key
                            // event goes on.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                InputMethodManager imm = (InputMethodManager) v
                                        .getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(
                                            v.getApplicationWindowToken(), 0);
                                }
                                consumed = true;
                                searchKey = search_et.getText().toString();
                                requestProductBySearch(Constants.shopID, searchKey);
                            } else if (actionId == EditorInfo.IME_NULL) {
                                InputMethodManager imm = (InputMethodManager) v
                                        .getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(
                                            v.getApplicationWindowToken(), 0);
                                }
                                searchKey = search_et.getText().toString();
                                requestProductBySearch(Constants.shopID, searchKey);
                            }

                        }
                        return consumed;
                    }
                });

        // The click only asks for the product's details with the handler; the handler then acts on
        // the reply the engine posts.
        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ProductContentEngine.getInstance().requestForProductInfo(getActivity(), handler, productList.get(position).getProductID());
            }
        });
    }

    private void initPulltoRefreshGridView() {
        // The last-updated text is fixed at the time this runs during view creation; nothing in
        // this class updates it after later pulls.
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // (true, false) returns only the header labels, matching the pull-from-start mode.
        ILoadingLayout startLabels = productGridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");
        startLabels.setLastUpdatedLabel(label);
    }

    /**
     * Opens a focusable, centered popup for choosing property values and quantity, dims the
     * activity while it is open, and adds the choice to the cart on confirm.
     */
    private void showSkuPopWindow(final Product data) { //显示选择商品属性的弹框
        // Per property, list1 maps the property ID to the chosen value ID and list2 maps the
        // property name to the value name; getStock joins them into props and propName.
        final LinkedList<Map<String, Object>> selectedSKUInfoList1 = new LinkedList<Map<String, Object>>();
        final LinkedList<Map<String, Object>> selectedSKUInfoList2 = new LinkedList<Map<String, Object>>();
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_select, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false leaves each touch to normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A transparent background, which PopupWindow needs on older Android releases to close
        // when touched outside.
        ColorDrawable cd = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to 70% opacity; the dismiss listener restores full opacity, so each
        // close path goes through dismiss.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);

            }
        });

        ImageView product_img = (ImageView) contentView.findViewById(R.id.product_img);
        TextView product_name = (TextView) contentView.findViewById(R.id.product_name);
        TextView product_from = (TextView) contentView.findViewById(R.id.product_from);
        // Kept in fields so getStock can write the matched SKU's price, stock and quantity into
        // the open popup.
        product_price = (TextView) contentView.findViewById(R.id.product_price);
        final ImageView add_number = (ImageView) contentView.findViewById(R.id.add_number);
        stocknumber = (TextView) contentView.findViewById(R.id.kucun);
        number = (TextView) contentView.findViewById(R.id.number);
        final ImageView minus_number = (ImageView) contentView.findViewById(R.id.minus_number);
        final ImageView cancel_btn = (ImageView) contentView.findViewById(R.id.cancel_btn);
        final ImageView sure_btn = (ImageView) contentView.findViewById(R.id.sure_btn);
        selectContentRootLayout = (LinearLayout) contentView.findViewById(R.id.selectioncontent2);
        final Product product = data;
        imageLoader.displayImage(product.getImageUrl(), product_img, options);
        final List<SkuInfo> skuInfos = product.getSkuInfo();
        // With properties, price and stock first come from the product and getStock replaces them
        // once every property has a value; without properties, the first SKU supplies them
        // directly.
        if (skuInfos.size() > 0) {//有属性
            skuStockNumbers = (ArrayList<Sku>) product.getSkus();
            product_name.setText(Utils.ToDBC(product.getName()));
            product_from.setText(product.getBrandName());
            product_price.setText(to.format(Double.valueOf(product.getPrice())));
            stocknumber.setText(product.getStock());
        } else {
            skuStockNumbers = (ArrayList<Sku>) product.getSkus();
            product_name.setText(Utils.ToDBC(product.getName()));
            product_from.setText(product.getBrandName());
            product_price.setText(to.format(Double.valueOf(skuStockNumbers.get(0).getPrice())));
            stocknumber.setText(skuStockNumbers.get(0).getStock());
        }
        // Builds the property rows, preselects each property's first value and fills the SKU
        // fields before any button can be pressed.
        updateUI(product_img, skuInfos, selectedSKUInfoList1, selectedSKUInfoList2);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is read back from the number label on every click.
                int i = Integer.valueOf(number.getText().toString());
                switch (view.getId()) {
                    case R.id.minus_number:
                        // Minus stops at 0.
                        if (i > 0) {
                            i = i - 1;
                            number.setText("" + i);
                        }
                        break;
                    case R.id.add_number:
                        // With properties, + needs a full selection and stays within the matched
                        // SKU's stock, e.g. stock "3" lets the quantity reach 3 and no further;
                        // without properties it compares with the stock label.
                        if (skuInfos.size() > 0) {//有属性
                            if (checkAllSelected()) {
                                if (i < Integer.valueOf(stocknumbertext)) {
                                    i = i + 1;
                                    number.setText("" + i);
                                }
                            }
                        } else {
                            if (Integer.valueOf(stocknumber.getText().toString()) > i) {
                                i = i + 1;
                                number.setText("" + i);
                            }
                        }

                        break;
                    case R.id.sure_btn:
                        if (skuInfos.size() > 0) {//有属性
                            if (checkAllSelected()) {
                                // Confirm needs a matched SKU with nonzero stock and a quantity
                                // above 0; otherwise the popup stays open without a message.
                                if (Integer.valueOf(stocknumbertext) != 0 && Integer.valueOf(number.getText().toString()) > 0) {
                                    ProductTwo productTwo = new ProductTwo();
                                    productTwo.setProduct(product);
                                    productTwo.setNumber(String.valueOf(i));
                                    productTwo.setSelectedSKUInfoList1(selectedSKUInfoList1);
                                    productTwo.setSelectedSKUInfoList2(selectedSKUInfoList2);
                                    // The price comes from the label, which getStock set from the
                                    // matched SKU.
                                    productTwo.setSkuPrice(product_price.getText().toString());
                                    productTwo.setSkuStock(stocknumbertext);
                                    productTwo.setShopSkuID(shopSkuID);
                                    productTwo.setSkuProps(props);
                                    productTwo.setSkuPropName(propName);
                                    productTwo.setSkuID(skuID);
                                    saleCartFragment.addProductTwo(productTwo);
                                    popupWindow.dismiss();
                                }
                            }
                        } else {
                            // Without properties, the first SKU supplies price, stock and IDs.
                            if (Integer.valueOf(number.getText().toString()) > 0) {
                                ProductTwo productTwo = new ProductTwo();
                                productTwo.setProduct(product);
                                productTwo.setNumber(String.valueOf(i));
                                productTwo.setSkuPrice(skuStockNumbers.get(0).getPrice());
                                productTwo.setSkuStock(skuStockNumbers.get(0).getStock());
                                productTwo.setShopSkuID(skuStockNumbers.get(0).getShopSkuID());
                                productTwo.setSkuProps(skuStockNumbers.get(0).getProps());
                                productTwo.setSkuPropName(skuStockNumbers.get(0).getPropName());
                                productTwo.setSkuID(skuStockNumbers.get(0).getSkuID());
                                saleCartFragment.addProductTwo(productTwo);
                                popupWindow.dismiss();
                            }
                        }
                        break;
                    case R.id.cancel_btn:
                        popupWindow.dismiss();
                        break;
                    default:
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
     * For each property, adds a row with its name and a flow layout of value chips, and registers
     * its selection flag and two selection maps at the same index.
     */
    private void updateUI(ImageView product_img, final List<SkuInfo> skuInfosList, final LinkedList<Map<String, Object>> selectedSKUInfoList1, final LinkedList<Map<String, Object>> selectedSKUInfoList2) {
        // Replaced for every popup, so checkAllSelected only sees the properties of the product
        // now shown.
        isSelectedList = new ArrayList<Map<String, Boolean>>();
        for (int i = 0; i < skuInfosList.size(); i++) {
            final Map<String, Object> selectedInfoMap1 = new HashMap<String, Object>();
            final Map<String, Object> selectedInfoMap2 = new HashMap<String, Object>();
            final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
            final SkuInfo skuInfo = skuInfosList.get(i);
            selectedMap.put(skuInfo.getName(), false);
            AutoLinearLayout linearLayout = new AutoLinearLayout(getActivity());
            AutoLinearLayout.LayoutParams lllp = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(10, 0, 0, 10);
            linearLayout.setLayoutParams(lllp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(getActivity());
            textView.setText(skuInfo.getName() + "：");
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTextSize(14);
            AutoLinearLayout.LayoutParams lp1 = new AutoLinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, 10, 5, 0);
            textView.setLayoutParams(lp1);
            linearLayout.addView(textView);

            final InnerScrollViewXCFlowLayout innerScrollViewXCFlowLayout = new InnerScrollViewXCFlowLayout(getActivity());
            final List<ValuesOfSkuProp> skuPropValuesList = skuInfo.getValuesOfSkuProp();
            skuInfo.getAllowImageFlag();
            skuInfo.getSkuPropID();
            ViewGroup.MarginLayoutParams lp4 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp4.setMargins(8, 8, 0, 0);
            final List<TextView> allTextView = new ArrayList<TextView>();
            for (int k = 0; k < skuPropValuesList.size(); k++) {
                String text = skuPropValuesList.get(k).getName();
                final TextView textView1 = new TextView(getActivity());
                allTextView.add(textView1);
                // The tag holds the value's index within its property.
                textView1.setTag(k);
                textView1.setText(text);
                textView1.setTextColor(Color.parseColor("#888888"));
                textView1.setBackgroundResource(R.drawable.gray_background_shape);
                AutoLinearLayout.LayoutParams tlp = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT, AutoLinearLayout.LayoutParams.WRAP_CONTENT);
                textView1.setPadding(15, 10, 15, 10);
                textView1.setLayoutParams(tlp);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextSize(14);
                final int finalK = k;
                // A click grays every chip in this property's own flow layout only, so other
                // properties keep their highlight, then marks this value, records its IDs and
                // names, and recomputes the SKU.
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
                        for (int i = 0; i < viewList.size(); i++) {
                            viewList.get(i).setBackgroundResource(R.drawable.gray_background_shape);
                            TextView textView2 = (TextView) viewList.get(i);
                            textView2.setTextColor(Color.parseColor("#888888"));
                        }
                        selectedMap.put(skuInfo.getName(), true);
                        textView1.setBackgroundResource(R.drawable.red_background_shape);
                        textView1.setTextColor(Color.WHITE);
                        selectedInfoMap1.put(skuPropValuesList.get(finalK).getSkuPropID(), skuPropValuesList.get(finalK).getSkuPropValueID());
                        selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(finalK).getName());
                        getStock(selectedSKUInfoList1, selectedSKUInfoList2);
                    }
                });
                innerScrollViewXCFlowLayout.addView(textView1, lp4);
            }
            // Preselects the first value. This click runs before the property's flag and maps are
            // added to the lists below, so its getStock sees only earlier properties; the call
            // after the loop recomputes with all of them.
            allTextView.get(0).performClick();
            linearLayout.addView(innerScrollViewXCFlowLayout);
            AutoUtils.auto(linearLayout);
            selectContentRootLayout.addView(linearLayout);
            isSelectedList.add(selectedMap);
            // i equals the current size, so these append in property order, which is the order
            // getStock builds props in.
            selectedSKUInfoList1.add(i, selectedInfoMap1);
            selectedSKUInfoList2.add(i, selectedInfoMap2);
        }
        getStock(selectedSKUInfoList1, selectedSKUInfoList2);
    }

    /**
     * Collects every descendant depth-first, each parent before its children; a view that is not a
     * ViewGroup gives an empty list.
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

    /**
     * Once every property has a value, joins the choices and finds the SKU whose props string
     * equals them. E.g. list1 [{10=101}, {20=205}] builds props "10:101,20:205" and list2
     * [{Size=S}, {Color=Black}] builds propName "Size:S-Color:Black"; order and separators must
     * match the SKU data exactly.
     */
    private void getStock(final LinkedList<Map<String, Object>> selectedSKUInfoList1, final LinkedList<Map<String, Object>> selectedSKUInfoList2) {
        if (checkAllSelected()) {
            props = "";
            propName = "";
            for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
                Map<String, Object> selectedMap = selectedSKUInfoList1.get(y);
                for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
                    props += entry.getKey() + ":" + entry.getValue().toString();
                    if (y != selectedSKUInfoList1.size() - 1) {
                        props += ",";
                    }
                }
            }
            // The list2 loop tests list1's size, which is the same because updateUI adds to both
            // lists together.
            for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
                Map<String, Object> selectedMap = selectedSKUInfoList2.get(y);
                for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
                    propName += entry.getKey() + ":" + entry.getValue().toString();
                    if (y != selectedSKUInfoList1.size() - 1) {
                        propName += "-";
                    }
                }
            }
            // When no SKU matches, the stock counts as 0, so + and confirm refuse the choice.
            // A match resets the quantity to 1, or to 0 when that SKU has no stock.
            stocknumbertext = "0";
            // Every SKU is checked, so if several share a props string the last one's values
            // remain.
            for (int j = 0; j < skuStockNumbers.size(); j++) {
                if (props.equals(skuStockNumbers.get(j).getProps())) {
                    skuID = skuStockNumbers.get(j).getSkuID();
                    shopSkuID = skuStockNumbers.get(j).getShopSkuID();
                    stocknumbertext = skuStockNumbers.get(j).getStock();
                    if (Integer.valueOf(stocknumbertext) > 0) {
                        number.setText("1");
                    } else {
                        number.setText("0");
                    }
                    stocknumber.setText(stocknumbertext);
                    product_price.setText(skuStockNumbers.get(j).getPrice());
                }
            }

        }
    }

    /**
     * 查看product的分类
     */
    private void showCategoryPopWindow() {
        // Opens a 290-pixel-wide list of categoryList near the category label; picking an entry
        // filters the products by it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.category_popwindow, null,//弹出的对话框的背景
                false);

        final PopupWindow popupWindow = new PopupWindow(contentView, 290,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);  //window 尺寸

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(cd);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Places the popup 70 px left of and 35 px below the label's position on screen.
        int[] location = new int[2];
        categorytext.getLocationOnScreen(location);
        popupWindow.showAtLocation(categorytext,
                Gravity.NO_GRAVITY, location[0] - 70, location[1] + 35);//在手机界面上显示的位置，相对与 popwindow 设定的宽高


        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);

        // Closing restores full opacity and shows the down arrow again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);

                down.setVisibility(View.VISIBLE);
                up.setVisibility(View.INVISIBLE);
            }
        });

        categoryPoplistView = (ListView) contentView.findViewById(R.id.ctpoplistview);

        categoryPoplistView
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clears the search so neither this request nor later page flips carry old
                        // text; the new type filter stays in the static field for those flips.
                        search_et.setText("");
                        searchKey = "";
                        siteProductTypeID = categoryList.get(position)
                                .getSiteProductTypeID();
                        refreshProuductByCategory(Constants.shopID, searchKey, siteProductTypeID);
                        categorytext.setText(categoryList.get(position).getName());
                        popupWindow.dismiss();
                    }
                });

        // A new adapter over the current categoryList is made each time the popup opens.
        categoryListAdapter = new CategoryListAdapter(context, categoryList);
        categoryPoplistView.setAdapter(categoryListAdapter);
    }

    /**
     * True when every property's flag is true; with no properties the list is empty and the result
     * is true at once.
     */
    private boolean checkAllSelected() {
        boolean allselected = true;
        for (int i = 0; i < isSelectedList.size(); i++) {
            Map<String, Boolean> sMap = isSelectedList.get(i);
            Iterator<Map.Entry<String, Boolean>> it = sMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                entry.getKey();
                Boolean value = entry.getValue();
                if (!value) {
                    allselected = false;
                }
            }
        }
        return allselected;
    }

    /**
     * Flattens a three-level category tree into categoryList in pre-order, each parent followed by
     * its children, with lev "1", "2" or "3" marking the depth.
     */
    @SuppressWarnings("unused")
    private void categoryListToCategoryList(List<Category1> ct1list) {
        for (Iterator<Category1> it1 = ct1list.iterator(); it1.hasNext(); ) {
            Category1 category1 = it1.next();
            Category newcategory1 = new Category();
            newcategory1.setSiteProductTypeID(category1.getSiteProductTypeID());
            newcategory1.setCategoryname(category1.getName());
            newcategory1.setLev("1");
            categoryList.add(newcategory1);

            List<Category2> category2List = category1.getChildren();
            for (Iterator<Category2> it2 = category2List.iterator(); it2
                    .hasNext(); ) {
                Category2 category2 = it2.next();
                Category newcategory2 = new Category();
                newcategory2.setSiteProductTypeID(category2
                        .getSiteProductTypeID());
                newcategory2.setCategoryname(category2.getName());
                newcategory2.setLev("2");
                categoryList.add(newcategory2);

                List<Category3> category3List = category2.getChildren();
                for (Iterator<Category3> it3 = category3List.iterator(); it3
                        .hasNext(); ) {
                    Category3 category3 = it3.next();
                    Category newcategory3 = new Category();
                    newcategory3.setSiteProductTypeID(category3
                            .getSiteProductTypeID());
                    newcategory3.setCategoryname(category3.getName());
                    newcategory3.setLev("3");
                    categoryList.add(newcategory3);
                }
            }
        }
    }

    /**
     * Handles every view registered in setListener by its ID.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The menu button and the order-count area both open the left menu.
                case R.id.toggle_menu:
                case R.id.ordernumber:
                    leftMenuInterface.leftMenuOnclick();

                    break;
                case R.id.downarrow:
                case R.id.categorytext:
                case R.id.categorylayout:
                    // The popup opens only once case 2 has filled the list; before that a loading
                    // toast shows and the list is re-requested only while loadCategory is false.
                    if (categoryList.size() > 0) {
                        showCategoryPopWindow();
                        down.setVisibility(View.INVISIBLE);
                        up.setVisibility(View.VISIBLE);
                        loadCategory = true;
                    } else {
                        Toast.makeText(context, "正在加载中，请稍后...",
                                Toast.LENGTH_SHORT).show();
                        if (!loadCategory) {
                            productContentEngine.requestForProductTypeList(
                                    context, handler);
                        }
                    }
                    break;
                // Only flips the arrow icons.
                case R.id.uparrow:
                    down.setVisibility(View.VISIBLE);
                    up.setVisibility(View.INVISIBLE);
                    break;
                // Searches with the box's text as typed, within the current category, from page 1.
                case R.id.search_img:
                    searchKey = search_et.getText().toString();
                    requestProductBySearch(Constants.shopID, searchKey);
                    break;
                // Requests the neighboring page, e.g. on page 2 of 5 previous asks for "1" and
                // next for "3"; pageIndex changes only when the reply arrives.
                case R.id.previouspage:
                    if (pageIndex > 1) {
                        refreshProuductByPage(String.valueOf(pageIndex - 1),
                                Constants.shopID, searchKey);
                    } else {
                        Toast.makeText(context, "已到第一页",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nextpage:
                    if (pageIndex < pagetotal) {
                        refreshProuductByPage(String.valueOf(pageIndex + 1),
                                Constants.shopID, searchKey);
                    } else {
                        Toast.makeText(context, "已到最后一页",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Hides the link and re-requests the current page with the current search text and
                // type filter.
                case R.id.reload:
                    reload.setVisibility(View.GONE);
                    refreshProuductByPage(pageIndex + "", Constants.shopID,
                            searchKey);
                    break;
                default:
                    break;
            }
        }
    };

}
