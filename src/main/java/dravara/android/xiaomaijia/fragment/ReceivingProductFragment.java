/*
 * Shows a shop's products as a paged grid with a category picker, keyword search, pull-to-refresh
 * and an option popup that passes the chosen line to the cart fragment. onCreateView finds the
 * widgets, wires listeners and fires the first product-page and category-tree requests through
 * ProductContentEngine. Each reply arrives as a Message on the handler, which refills productList,
 * the page counters or categoryList. Paging, search, category choice and reload all repeat one
 * request with the current type ID, key and page. The popup tracks option choices in
 * isSelectedList and two selection lists, and getStock turns a full selection into props text that
 * picks the Sku.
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

/**
 * 产品
 *
 */
public class ReceivingProductFragment extends Fragment {
    /**
     * Called by the menu button and the order badge. It must be set through setLeftMenuInterface
     * before either is tapped.
     */
    LeftMenuInterface leftMenuInterface;
    /**
     * Receives every confirmed line through addProductTwo, from the popup's confirm button and
     * from handler case 4. It must be set before either path runs.
     */
    ReceivingCartFragment receivingCartFragment;
    Button toggle_menu;
    PullToRefreshGridView productGridView;
    ImageView down, up;
    Context context;
    TextView categorytext;
    List<Category> categoryList = new ArrayList<Category>();
    /**
     * Static, so the value is shared by every instance of this class. It starts empty, and the
     * first load requests with that empty ID. It changes only when a category is picked in the
     * popup.
     */
    public static String siteProductTypeID = "";
    /**
     * Static and reassigned on each initwidget, so it refers to the field of the most recently
     * created view.
     */
    public static EditText search_et;
    ImageView previous, next;
    TextView pagenumber, pagecount;
    TextView reload;
    /**
     * These are updated only from a handler case 1 reply. Previous and next compare against them,
     * so tapping next twice before a reply arrives requests the same page twice.
     */
    int pageIndex = 1, pagetotal = 1;
    /**
     * This is only a default. initwidget overwrites it with colNum * rowNum before processLogic
     * sends the first request.
     */
    String pageSize = "12";//每页显示商品个数
    int rowNum = 3, colNum = 4;
    ProductAdapter productAdapter;
    List<Product> productList;
    ProductContentEngine productContentEngine;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    CategoryListAdapter categoryListAdapter;
    ListView categoryPoplistView;
    private LinearLayout selectContentRootLayout;                           //竖向LinearLayout
    /**
     * These are shared fields that each showSkuPopWindow call points at its own popup, so the most
     * recently opened popup owns them.
     */
    EditText number, product_price;
    /**
     * Holds one single-entry map per SkuInfo of the open popup, mapping the option name to whether
     * a value has been picked. It is rebuilt by every updateUI call.
     */
    List<Map<String, Boolean>> isSelectedList;
    /**
     * These are written by getStock when every option is picked, and read by the popup's confirm
     * button.
     */
    private String skuID, props, shopSkuID, propName;
    /**
     * Static and shared like siteProductTypeID. It holds the last submitted keyword, which handler
     * case 1 moves into the search hint.
     */
    public static String searchKey = "";
    ImageView search_img;
    RelativeLayout categoryLayout;
    private RelativeLayout ordernumber;
    /**
     * These are the Skus of the product in the open popup. getStock matches props against them,
     * and the no-option confirm path takes the first entry.
     */
    ArrayList<Sku> skuStockNumbers;
    /**
     * Static and replaced in each initwidget. displayNewOrderNumber needs it to exist, so it can
     * only run after onCreateView.
     */
    public static BadgeView badgeView;

    public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
        this.leftMenuInterface = leftMenuInterface;
    }

    public void setReceivingCartFragment(ReceivingCartFragment receivingCartFragment) {
        this.receivingCartFragment = receivingCartFragment;
    }

    /**
     * Requests page 1 of the current type with an empty key. The label is set to "所有商品" whatever
     * siteProductTypeID holds.
     */
    public void refreshAfterChange() {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, "1", Constants.shopID, "", siteProductTypeID);
        categorytext.setText("所有商品");
    }

    /**
     * The type ID is passed in rather than read from the static field, so the caller can request
     * before storing its choice.
     */
    public void refreshProuductByCategory(String siteProductTypeID, String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, "1", shopID, searchKey, siteProductTypeID);
    }

    /**
     * pageIndex is sent as text, for example "3". The page the reply reports replaces the fields
     * in handler case 1.
     */
    public void refreshProuductByPage(String siteProductTypeID, String pageIndex, String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, pageIndex, shopID, searchKey, siteProductTypeID);
    }

    /**
     * Keeps the current category, so a search is made within the selected type.
     */
    public void requestProductBySearch(String shopID, String searchKey) {
        productContentEngine = ProductContentEngine.getInstance();
        productContentEngine.requestForProductsByType(context, handler, pageSize, "1", shopID, searchKey, siteProductTypeID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        productContentEngine = ProductContentEngine.getInstance();
        View view = inflater.inflate(R.layout.fragment_product, container,
                false);
        // Order matters: initwidget creates the views and badge that setListener and processLogic
        // use, and it sets pageSize before processLogic sends the first request.
        initwidget(view);
        setListener();
        processLogic();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment returns to the front, using the count held on
        // EasyShopActivity.
        displayNewOrderNumber(EasyShopActivity.newOrder);
    }

    /**
     * From 1 to 10 the badge shows the number, for example 7 shows "7". Above 10 it shows "10+",
     * for example 11. Zero or negative hides it.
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
        productGridView = (PullToRefreshGridView) view.findViewById(R.id.product_gridview);

        // 根据屏幕尺寸确定列数和行数
        colNum = (Constants.screenWidthPx - 455) / (180 + 26);
        // Integer division gives the full rows, for example a height of 1160 gives 1020 / 207 = 4.
        rowNum = (Constants.screenHeightPx - 60 - 80) / (180 + 27);
        // One more row is added when the leftover exceeds 180. For 1160 the remainder is 1020 -
        // 828 = 192, so there are 5 rows, while 1130 leaves 162 and keeps 4.
        rowNum += ((Constants.screenHeightPx - 60 - 80) % (180 + 27)) > 180 ? 1 : 0;
        // With a width of 1280 there are (1280 - 455) / 206 = 4 columns, so 4 columns and 3 rows
        // ask for "12" products per page.
        pageSize = colNum * rowNum + "";

        // The column count set here must match the one used for pageSize, or a page would not fill
        // whole rows.
        productGridView.getRefreshableView().setNumColumns(colNum);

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
        // The badge wraps the order-number layout, which is also clickable and opens the left
        // menu.
        badgeView = new BadgeView(context, ordernumber);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.categorylayout);
    }

    private void setListener() {
        ordernumber.setOnClickListener(this.onClickListener);
        toggle_menu.setOnClickListener(this.onClickListener);
        up.setOnClickListener(this.onClickListener);
        down.setOnClickListener(this.onClickListener);
        categorytext.setOnClickListener(this.onClickListener);
        previous.setOnClickListener(this.onClickListener);
        next.setOnClickListener(this.onClickListener);
        reload.setOnClickListener(this.onClickListener);
        search_img.setOnClickListener(this.onClickListener);
        categoryLayout.setOnClickListener(this.onClickListener);
    }

    /**
     * One listener serves every button, and it dispatches on view ID.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toggle_menu:
                case R.id.ordernumber:
                    leftMenuInterface.leftMenuOnclick();
                    break;
                case R.id.uparrow:
                    // The up arrow only swaps the arrow icons back. The popup's own dismiss
                    // listener does the same when it closes.
                    down.setVisibility(View.VISIBLE);
                    up.setVisibility(View.INVISIBLE);
                    break;
                case R.id.downarrow:
                case R.id.categorytext:
                case R.id.categorylayout:
                    // categoryList stays empty until a handler case 2 reply arrives. Until then a
                    // tap shows a wait toast and asks for the tree again instead of opening an
                    // empty popup.
                    if (categoryList.size() > 0) {
                        showCategoryPopWindow();
                        down.setVisibility(View.INVISIBLE);
                        up.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "正在拼命加载中，请稍后...", Toast.LENGTH_SHORT).show();
                        productContentEngine.requestForProductTypeList(context, handler);
                    }
                    break;
                case R.id.search_img:
                    // The search icon sends whatever is typed, even an empty string. The keyboard
                    // path rejects blank input.
                    searchKey = search_et.getText().toString();
                    requestProductBySearch(Constants.shopID, searchKey);
                    break;
                case R.id.previouspage:
                    // Page 1 is the lower bound. From page 1 nothing is requested and a toast says
                    // so.
                    if (pageIndex > 1) {
                        refreshProuductByPage(siteProductTypeID, pageIndex - 1 + "", Constants.shopID, searchKey);
                    } else {
                        Toast.makeText(context, "已到第一页", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nextpage:
                    if (pageIndex < pagetotal) {
                        refreshProuductByPage(siteProductTypeID, pageIndex + 1 + "", Constants.shopID, searchKey);
                    } else {
                        Toast.makeText(context, "已到最后一页", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.reload:
                    reload.setVisibility(View.GONE);
                    // Re-requests the page last reported by the server, with the current type and
                    // key.
                    refreshProuductByPage(siteProductTypeID, pageIndex + "", Constants.shopID, searchKey);
                    break;
            }
        }
    };

    private void processLogic() {

        //设置badgeview显示位置
        badgeView.setTextSize(14);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
        badgeView.setTextColor(Color.WHITE);


        // The adapter keeps this list instance. The handler clears and refills it in place, so the
        // grid sees each new page after notifyDataSetChanged.
        productList = new ArrayList<Product>();
        productAdapter = new ProductAdapter(context, productList);
        productGridView.setAdapter(productAdapter);

        // Both requests run without waiting for each other. Their replies can arrive in either
        // order as handler cases 1 and 2.
        productContentEngine.requestForProductsByType(context, handler, pageSize, "1", Constants.shopID, "", siteProductTypeID);
        productContentEngine.requestForProductTypeList(context, handler);
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();


        // Sets the loading texts, then limits pulling to the top edge, which is used as a refresh
        // of the current page.
        initPulltoRefreshGridView();
        productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        productGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Only a pull from the header refreshes, and it repeats the current page rather
                // than going back to page 1.
                if (productGridView.isHeaderShown()) {
                    reload.setVisibility(View.GONE);
                    refreshProuductByPage(siteProductTypeID, pageIndex + "", Constants.shopID, searchKey);
                }
            }
        });

        search_et.requestFocus();
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Blank or whitespace-only input shows a toast and returns false, so the event is
                // not consumed.
                if (search_et.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请输入搜索的关键字", Toast.LENGTH_SHORT).show();
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    flag = true;
                    searchKey = search_et.getText().toString();
                    requestProductBySearch(Constants.shopID, searchKey);
                } else if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    searchKey = search_et.getText().toString();
                    requestProductBySearch(Constants.shopID, searchKey);
                }
                return flag;
            }
        });

        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position indexes productList directly, so the grid items must be in the same
                // order as that list.
                showSkuPopWindow(productList.get(pos));
            }
        });

    }

    private void initPulltoRefreshGridView() {
        // The "last updated" text is computed once here, at setup time, and nothing in this class
        // updates it after a refresh.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout startLabels = productGridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel(label);
    }

    /**
     * Builds and shows the option and quantity popup for one product. The selection lists are
     * created fresh on each call and captured by the confirm handler, so each popup keeps its own
     * choices.
     */
    private void showSkuPopWindow(final Product data) {

        final LinkedList<Map<String, Object>> selectedSKUInfoList1 = new LinkedList<Map<String, Object>>();//一个商品，可以是一个或多个属性的组合.
        final LinkedList<Map<String, Object>> selectedSKUInfoList2 = new LinkedList<Map<String, Object>>();//一个商品，可以是一个或多个属性的组合.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_receiving, null);
        // The popup is focusable so its EditTexts can take input.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false leaves touches to the popup's normal handling, so with the background
        // set, a tap outside can still close it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity behind the popup. The dismiss listener sets the alpha back to 1, which
        // undoes it however the popup closes.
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
        ImageView add_number = (ImageView) contentView.findViewById(R.id.add_number);
        number = (EditText) contentView.findViewById(R.id.number);
        product_price = (EditText) contentView.findViewById(R.id.product_price);
        ImageView minus_number = (ImageView) contentView.findViewById(R.id.minus_number);
        ImageView cancel_btn = (ImageView) contentView.findViewById(R.id.cancel_btn);
        ImageView sure_btn = (ImageView) contentView.findViewById(R.id.sure_btn);
        selectContentRootLayout = (LinearLayout) contentView.findViewById(R.id.selectioncontent2);
        final Product product = data;

        // The price starts as "0.0". readyToReceiving accepts that, so a line can be confirmed
        // without editing the price.
        product_price.setText("0.0");
        imageLoader.displayImage(product.getImageUrl(), product_img, options);


        final List<SkuInfo> skuInfos = product.getSkuInfo();
        // Both branches do the same work, whether or not the product has options.
        if (skuInfos.size() > 0) {
            skuStockNumbers = (ArrayList<Sku>) product.getSkus();
            product_name.setText(product.getName());
        } else {
            skuStockNumbers = (ArrayList<Sku>) product.getSkus();
            product_name.setText(product.getName());
        }

        // This must run before any tap. It fills the option rows, preselects the first value of
        // each and computes props and skuID through getStock.
        updateUI(product_img, skuInfos, selectedSKUInfoList1, selectedSKUInfoList2);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty quantity counts as 0. Any other text is parsed with Integer.valueOf, so
                // the quantity field must hold digits.
                int i = 0;
                if (!"".equals(number.getText().toString())) {
                    i = Integer.valueOf(number.getText().toString());
                }
                switch (view.getId()) {
                    case R.id.minus_number:
                        // Minus lowers the quantity only from above 1, so it never goes below 1. A
                        // field showing 0 or 1 is left as is.
                        if (i > 1) {
                            i--;
                            number.setText(i + "");
                        }
                        break;
                    case R.id.add_number:
                        // When the product has options, plus works only while every option has a
                        // value picked. Without options it always adds one.
                        if (data.getSkuInfo() != null) {
                            if (skuInfos.size() > 0) {
                                if (checkAllSelected()) {
                                    i++;
                                    number.setText(i + "");
                                }
                            } else {
                                i++;
                                number.setText(i + "");
                            }
                        }
                        break;
                    case R.id.sure_btn:
                        // The price must not be empty or a lone dot. Then the quantity must be at
                        // least 1, otherwise the tap does nothing and the popup stays open.
                        if (readyToReceiving()) {
                            if (skuInfos.size() > 0) {
                                if (checkAllSelected()) {
                                    if (i > 0) {
                                        // Copies the Sku fields computed by getStock, together
                                        // with both selection lists. skuID and shopSkuID are null
                                        // when no Sku's props matched.
                                        ProductTwo productTwo = new ProductTwo();
                                        productTwo.setProduct(product);
                                        productTwo.setNumber(String.valueOf(i));
                                        productTwo.setSelectedSKUInfoList1(selectedSKUInfoList1);
                                        productTwo.setSelectedSKUInfoList2(selectedSKUInfoList2);
                                        productTwo.setSkuPrice(product_price.getText().toString());
                                        productTwo.setShopSkuID(shopSkuID);
                                        productTwo.setSkuProps(props);
                                        productTwo.setSkuPropName(propName);
                                        productTwo.setSkuID(skuID);
                                        receivingCartFragment.addProductTwo(productTwo);
                                        popupWindow.dismiss();
                                    }
                                }
                            } else {
                                if (i > 0) {
                                    ProductTwo productTwo = new ProductTwo();
                                    productTwo.setProduct(product);
                                    productTwo.setNumber(String.valueOf(i));
                                    productTwo.setSkuPrice(product_price.getText().toString());
                                    // With no options the first Sku supplies the identifiers, so
                                    // the product must carry at least one Sku.
                                    productTwo.setShopSkuID(skuStockNumbers.get(0).getShopSkuID());
                                    productTwo.setSkuProps(skuStockNumbers.get(0).getProps());
                                    productTwo.setSkuPropName(skuStockNumbers.get(0).getPropName());
                                    productTwo.setSkuID(skuStockNumbers.get(0).getSkuID());

                                    receivingCartFragment.addProductTwo(productTwo);
                                    popupWindow.dismiss();
                                }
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
     * Rejects only "" and ".". Any other text, such as "0.0" or "5", passes.
     */
    private boolean readyToReceiving() {
        boolean isready = false;
        if (!"".equals(product_price.getText().toString()) && !".".equals(product_price.getText().toString())) {
            isready = true;
        }
        return isready;
    }

    /**
     * Builds one row per SkuInfo under selectContentRootLayout: a name label followed by a flow
     * layout of selectable values. For row i, selectedMap goes into isSelectedList, and the ID map
     * and name map go into the two lists at index i, so all three stay in the order of
     * skuInfosList.
     */
    private void updateUI(final ImageView product_img, final List<SkuInfo> skuInfosList, final LinkedList<Map<String, Object>> selectedSKUInfoList1, final LinkedList<Map<String, Object>> selectedSKUInfoList2) {
        isSelectedList = new ArrayList<Map<String, Boolean>>();
        for (int i = 0; i < skuInfosList.size(); i++) {
            final Map<String, Object> selectedInfoMap1 = new HashMap<String, Object>();
            final Map<String, Object> selectedInfoMap2 = new HashMap<String, Object>();
            final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
            final SkuInfo skuInfo = skuInfosList.get(i);
            // Every option starts unpicked. The click handler flips it to true, and it never goes
            // back to false.
            selectedMap.put(skuInfo.getName(), false);//先把该sku置为未选中
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(Utils.dip2px(EasyShopActivity.easyShopActivity, 10), 0, 0, Utils.dip2px(EasyShopActivity.easyShopActivity, 10));
            linearLayout.setLayoutParams(lllp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final TextView textView = new TextView(getActivity());
            textView.setText(skuInfo.getName() + "：");
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTextSize(18);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, Utils.dip2px(EasyShopActivity.easyShopActivity, 10), Utils.dip2px(EasyShopActivity.easyShopActivity, 5), 0);
            textView.setLayoutParams(lp1);
            linearLayout.addView(textView);
            final InnerScrollViewXCFlowLayout innerScrollViewXCFlowLayout = new InnerScrollViewXCFlowLayout(getActivity());
            final List<ValuesOfSkuProp> skuPropValuesList = skuInfo.getValuesOfSkuProp();
            skuInfo.getAllowImageFlag();
            skuInfo.getSkuPropID();
            // The size is converted from dip, while the 5 px margins are raw pixels.
            ViewGroup.MarginLayoutParams lp4 = new ViewGroup.MarginLayoutParams(Utils.dip2px(EasyShopActivity.easyShopActivity, 88), Utils.dip2px(EasyShopActivity.easyShopActivity, 40));
            lp4.leftMargin = 5;
            lp4.topMargin = 5;
            List<TextView> allTextView = new ArrayList<TextView>();//记录所有的选项
            for (int k = 0; k < skuPropValuesList.size(); k++) {
                String text = skuPropValuesList.get(k).getName();
                final TextView textView1 = new TextView(getActivity());
                allTextView.add(textView1);
                textView1.setTag(k);
                textView1.setText(text);
                textView1.setTextColor(Color.parseColor("#888888"));
                textView1.setBackgroundResource(R.drawable.gray_background_shape);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView1.setLayoutParams(tlp);
                textView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView1.setTextSize(18);
                final int finalK = k;
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // First resets every value in this row to the gray style. The cast works
                        // because the flow layout holds only these TextViews.
                        List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
                        for (int i = 0; i < viewList.size(); i++) {
                            viewList.get(i).setBackgroundResource(R.drawable.gray_background_shape);
                            TextView t = (TextView) viewList.get(i);
                            t.setTextColor(Color.parseColor("#888888"));
                        }
                        selectedMap.put(skuInfo.getName(), true);

                        textView1.setBackgroundResource(R.drawable.red_background_shape);
                        textView1.setTextColor(Color.WHITE);
                        // The ID map is keyed by the value's getSkuPropID and the name map by the
                        // option name. Picking another value in the row replaces the earlier entry
                        // whenever these keys are the same.
                        selectedInfoMap1.put(skuPropValuesList.get(finalK).getSkuPropID(), skuPropValuesList.get(finalK).getSkuPropValueID());
                        selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(finalK).getName());

                        getStock(selectedSKUInfoList1, selectedSKUInfoList2);
                    }
                });
                innerScrollViewXCFlowLayout.addView(textView1, lp4);
            }
            // Preselects the first value, so each option needs at least one value. The click runs
            // before this row's maps are added to the lists, so the getStock it triggers sees only
            // the earlier rows. The final getStock after the loop rebuilds props from every row.
            allTextView.get(0).performClick();
            linearLayout.addView(innerScrollViewXCFlowLayout);
            selectContentRootLayout.addView(linearLayout);//显示布局
            isSelectedList.add(selectedMap);
            // Index i always equals the current list size here, so this appends.
            selectedSKUInfoList1.add(i, selectedInfoMap1);//保存选中的状态
            selectedSKUInfoList2.add(i, selectedInfoMap2);//保存选中的状态
        }

        getStock(selectedSKUInfoList1, selectedSKUInfoList2);
    }

    /**
     * Walks depth-first and adds each child before that child's own descendants. For a view that
     * is not a ViewGroup it returns an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次　调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Does nothing unless every option is picked, and then the previous props, propName and skuID
     * remain. For two rows picked as {p1=v1} and {p2=v2}, props becomes "p1:v1,p2:v2". With names
     * Color=Red and Size=L, propName becomes "Color:Red-Size:L".
     */
    private void getStock(LinkedList<Map<String, Object>> selectedSKUInfoList1, LinkedList<Map<String, Object>> selectedSKUInfoList2) {
        if (checkAllSelected()) {
            props = "";
            propName = "";
            for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
                Map<String, Object> selectedMap = selectedSKUInfoList1.get(y);
                for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
                    props += entry.getKey() + ":" + entry.getValue().toString(); //key:value
                    // A separator follows every entry except those in the last map. Each map holds
                    // one entry per option, so there is exactly one separator between options.
                    if (y != selectedSKUInfoList1.size() - 1) {
                        props += ",";
                    }
                }
            }
            for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
                Map<String, Object> selectedMap = selectedSKUInfoList2.get(y);
                for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
                    propName += entry.getKey() + ":" + entry.getValue().toString(); //key:value
                    // This uses the size of the first list, which matches the second because
                    // updateUI adds to both in step.
                    if (y != selectedSKUInfoList1.size() - 1) {
                        propName += "-";
                    }
                }
            }

            // When none matches, skuID and shopSkuID stay null.
            skuID = null;
            shopSkuID = null;
            for (int j = 0; j < skuStockNumbers.size(); j++) {
                // This is an exact string match against the SKU's props, so order and separators
                // must agree with it. When several SKUs match, the last one wins.
                if (props.equals(skuStockNumbers.get(j).getProps())) {
                    skuID = skuStockNumbers.get(j).getSkuID();
                    shopSkuID = skuStockNumbers.get(j).getShopSkuID();
                }
            }

        }
    }

    /**
     * Shows the category list below categorytext, 290 px wide. It is offset from the label's
     * screen position by 70 px left and 35 px down.
     */
    private void showCategoryPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.category_popwindow, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, 290,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        int[] location = new int[2];
        categorytext.getLocationOnScreen(location);
        popupWindow.showAtLocation(categorytext, Gravity.NO_GRAVITY, location[0] - 60 - 10, location[1] + 35);

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        // Besides undoing the dimming, the dismiss listener swaps the arrows back, however the
        // popup closes.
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
        categoryPoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Picking a category clears the search first, so the request covers the whole type
                // rather than the old keyword.
                search_et.setText("");
                searchKey = "";
                refreshProuductByCategory(categoryList.get(pos).getSiteProductTypeID(), Constants.shopID, searchKey);

                // The static ID is stored after the request is sent, and paging and reload then
                // use it. The entry with an empty ID requests the same as the first load.
                siteProductTypeID = categoryList.get(pos).getSiteProductTypeID();
                categorytext.setText(categoryList.get(pos).getCategoryname());
                popupWindow.dismiss();
            }
        });
        // A new adapter is made over the shared categoryList each time the popup opens, so it
        // shows the list as of the last case 2 reply.
        categoryListAdapter = new CategoryListAdapter(context, categoryList);
        categoryPoplistView.setAdapter(categoryListAdapter);

    }

    /**
     * Returns false if any option is still unpicked. For a product with no options isSelectedList
     * is empty, so the result is true.
     */
    private boolean checkAllSelected() {
        boolean allselected = true;
        for (int i = 0; i < isSelectedList.size(); i++) {
            Map<String, Boolean> sMap = isSelectedList.get(i);
            Iterator it = sMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                entry.getKey();
                Object value = entry.getValue();
                if (!(Boolean) value) {
                    allselected = false;
                }
            }
        }
        return allselected;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment. Every
     * ProductContentEngine request in this class replies here, using the what codes 1, 2, 3, 4 and
     * 9.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    reload.setVisibility(View.GONE);
                    // The list is cleared in place for the adapter. pagetotal and pageIndex come
                    // from the reply, so a server that returns a different page than requested is
                    // followed.
                    productList.clear();
                    Bundle bundle = msg.getData();
                    List<Product> msgList = bundle.getParcelableArrayList("productlist");
                    pagetotal = Integer.valueOf(bundle.getString("pagecount"));
                    pageIndex = Integer.valueOf(bundle.getString("pageindex"));
                    productList.addAll(msgList);
                    productAdapter.notifyDataSetChanged();
                    productGridView.onRefreshComplete();
                    pagenumber.setText(bundle.getString("pageindex"));
                    int pc = Integer.valueOf(bundle.getString("pagecount"));
                    // The page count is shown as at least 1, for example 0 shows "1". pagetotal
                    // keeps the raw 0, and then next reports the last page.
                    pc = pc < 1 ? 1 : pc;
                    pagecount.setText(pc + "");
                    // The submitted keyword moves into the hint and the field is cleared, so the
                    // box shows what the current results match.
                    search_et.setHint(searchKey);
                    search_et.setText("");
                    search_et.requestFocus();
                    break;
                case 2:
                    // Rebuilds the flat list that the category popup and the wait check in onClick
                    // both read.
                    categoryListToCategoryList((List<Category1>) msg.getData().getSerializable("categorytree"));
                    break;
                case 3:
                    Product data = msg.getData().getParcelable("product");
                    // A reply for a single product opens its option popup directly and then resets
                    // the search field.
                    showSkuPopWindow(data);
                    searchKey = "";
                    productGridView.onRefreshComplete();
                    search_et.setHint(searchKey);
                    search_et.setText("");
                    search_et.requestFocus();
                    break;
                case 4:
                    SingleSku singleSku = (SingleSku) msg.getData().getSerializable("sku");
                    // A reply for a single Sku skips the popup. It builds a quantity-1 cart line
                    // from the SingleSku's own fields, price and stock included, and adds it
                    // straight to the cart.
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
                    productTwo.setSkuPrice(singleSku.getShopPrice().toString());
                    productTwo.setSkuStock(singleSku.getShopStock().toString());

                    receivingCartFragment.addProductTwo(productTwo);
                    productGridView.onRefreshComplete();
                    searchKey = "";
                    search_et.setText("");
                    search_et.setHint(searchKey);
                    search_et.requestFocus();
                    break;
                case 9:
                    search_et.requestFocus();
                    // Empties the grid, ends any pull-to-refresh animation and shows the reload
                    // button, which repeats the current page.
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
     * Flattens the three-level tree in depth-first order behind a first "所有商品" entry that has an
     * empty ID and lev "0". For example, one top category with two children that each have one
     * child gives 1 + 1 + 2 + 2 = 6 entries. Each getChildren list is iterated without a null
     * check, so it must be non-null.
     */
    private void categoryListToCategoryList(List<Category1> ct1list) {
        categoryList.clear();
        Category newallcategory = new Category();
        newallcategory.setSiteProductTypeID("");
        newallcategory.setCategoryname("所有商品");
        newallcategory.setLev("0");
        categoryList.add(newallcategory);
        Iterator<Category1> it1 = ct1list.iterator();
        while (it1.hasNext()) {
            Category1 category1 = it1.next();
            Category newcategory1 = new Category();
            newcategory1.setSiteProductTypeID(category1.getBigTypeID());
            newcategory1.setCategoryname(category1.getName());
            newcategory1.setLev(category1.getLev());
            categoryList.add(newcategory1);
            List<Category2> category2List = category1.getChildren();
            Iterator<Category2> it2 = category2List.iterator();
            while (it2.hasNext()) {
                Category2 category2 = it2.next();
                Category newcategory2 = new Category();
                newcategory2.setSiteProductTypeID(category2.getSmallTypeID());
                newcategory2.setCategoryname(category2.getName());
                newcategory2.setLev(category2.getLevel());
                categoryList.add(newcategory2);
                List<Category3> category3List = category2.getChildren();
                Iterator<Category3> it3 = category3List.iterator();
                while (it3.hasNext()) {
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
