/*
 * Runs a point-of-sale screen with three parts: a category list, one SalesFragment per opened
 * category in the container, and a cart list whose totals sit in three static TextViews.
 * Categories come from ListLevelEngine as handler message 1, which fills the category list and
 * creates the first fragment. Message 2 loads that fragment, and message 3 shows the tapped
 * category's fragment and hides the rest. Products picked in a fragment return through
 * callbackGoods, which appends them to the cart and recomputes the totals. Popups empty the cart,
 * save it as a pending order in the local SQLite tables ShopOrder and orderProduct, or list the
 * saved orders.
 */
package dravara.android.xiaomaijia.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavo.mis.online.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dravara.android.xiaomaijia.DB.Base.DBHelper;
import dravara.android.xiaomaijia.DB.Base.LocalDatabase;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.GoodsAdapter;
import dravara.android.xiaomaijia.adapter.SalesListAdapter;
import dravara.android.xiaomaijia.adapter.ShopOrderAdapter;
import dravara.android.xiaomaijia.bean.ListLevel1;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.ShopOrderBean;
import dravara.android.xiaomaijia.engine.ListLevelEngine;
import dravara.android.xiaomaijia.fragment.SalesFragment;
import dravara.android.xiaomaijia.widget.SwipeMenu;
import dravara.android.xiaomaijia.widget.SwipeMenuCreator;
import dravara.android.xiaomaijia.widget.SwipeMenuItem;
import dravara.android.xiaomaijia.widget.SwipeMenuListView;
import dravara.android.xiaomaijia.widget.SwipeMenuListView.OnMenuItemClickListener;
import dravara.android.xiaomaijia.widget.SwipeMenuListView.OnSwipeListener;

public class SalesActivity extends BaseActivity implements SalesFragment.FragmentCallBack, OnClickListener {

    private Button cashpay;
    private Button otherpay;
    private Button clear_btn;
    private Button input;
    private ImageView input_img;
    private ImageView home_btn;
    /**
     * Set in onCreate to the newest instance; the popup methods inflate their layouts with it and
     * dim its window.
     */
    public static SalesActivity salesActivity;
    /**
     * Cart rows in display order; each callbackGoods call appends one entry, so picking the same
     * product twice gives two rows.
     */
    private ArrayList<ProductTwo> goods = new ArrayList<ProductTwo>();
    private GoodsAdapter goodsAdapter;
    private ListView select_lv;
    /**
     * Static so code outside this class can write the cart totals; callbackGoods, the clear action
     * and the pending-order action also write them here.
     */
    public static TextView totalmoney;
    public static TextView list_number;
    public static TextView number;
    private ListView sales_lv;
    private SalesListAdapter adapter;
    private FragmentManager fragmentManager;
    /**
     * Fragments in creation order, each added with a tag equal to its category's position in
     * l1List, so list index and tag differ when categories are opened out of order (opening the
     * third category first puts tag "2" at index 1).
     */
    private List<SalesFragment> fragments = new ArrayList<SalesFragment>();
    /**
     * numbers and price hold the cart totals; the pending-order insert takes them from the total
     * views first, since GoodsAdapter's +/−/delete update only those.
     */
    int numbers = 0;
    float price = 0;
    private ArrayList<ListLevel1> l1List = new ArrayList<ListLevel1>();
    /**
     * Position in l1List of the selected category, 0 until a tap; message 3 uses it as the
     * fragment tag to show and reload.
     */
    private int currentTag = 0;
    /**
     * Position of the selected cart row, -1 until a row is tapped; callbackGoods passes it to
     * initSelecteds so the selection survives a new row.
     */
    private int currentTag2 = -1;
    /**
     * Category IDs that already have a fragment, appended alongside fragments; the category click
     * checks it so a category never gets a second fragment.
     */
    private List<String> categoryIDs = new ArrayList<String>();
    public static TextView pending_order;
    private ImageView today_order;
    private ShopOrderAdapter shopOrderAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        LocalDatabase.getInstance();
        salesActivity = SalesActivity.this;
        findId();
        setClickListener();
        initView();
        // Messages sent to handler are queued on the main thread and handled after onCreate
        // returns, so assigning fragmentManager last still sets it before initFragment or message
        // 3 use it.
        fragmentManager = getFragmentManager();
    }

    private void findId() {
        input = (Button) findViewById(R.id.input);
        input_img = (ImageView) findViewById(R.id.input_img);
        home_btn = (ImageView) findViewById(R.id.home_btn);
        sales_lv = (ListView) findViewById(R.id.sales_lv);
        select_lv = (ListView) findViewById(R.id.select_lv);
        totalmoney = (TextView) findViewById(R.id.totalmoney);
        list_number = (TextView) findViewById(R.id.list_number);
        number = (TextView) findViewById(R.id.number);
        clear_btn = (Button) findViewById(R.id.clear_btn);
        otherpay = (Button) findViewById(R.id.otherpay);
        cashpay = (Button) findViewById(R.id.cashpay);
        pending_order = (TextView) findViewById(R.id.pending_order);
        today_order = (ImageView) findViewById(R.id.today_order);
    }
    private void setClickListener() {
        input.setOnClickListener(this);
        input_img.setOnClickListener(this);
        home_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        otherpay.setOnClickListener(this);
        cashpay.setOnClickListener(this);
        pending_order.setOnClickListener(this);
        today_order.setOnClickListener(this);
    }

    private void initView() {
        adapter = new SalesListAdapter(this, l1List);
        sales_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        goodsAdapter = new GoodsAdapter(this, goods);
        select_lv.setAdapter(goodsAdapter);

        goodsAdapter.notifyDataSetChanged();
        // Requests the category list; the handler's message 1 reads the result under the key
        // level1list and then builds the first fragment.
        ListLevelEngine.getInstance().requestForLevel1List(this, handler);
        sales_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Visits every category so exactly one entry in the adapter's selection map is
                // true; for the tapped one it adds a fragment on first visit and then switches to
                // it through message 3.
                for (int i = 0; i < l1List.size(); i++) {
                    if (i == position) {
                        currentTag = i;
                        adapter.getSelected().put(i, true);
                        // If categoryIDs is empty the flag stays true and no fragment is added;
                        // initFragment seeds categoryIDs with the first category before any tap can
                        // happen.
                        boolean flag = true;
                        for (int j = 0; j < categoryIDs.size(); j++) {
                            if (l1List.get(i).getSiteProductTypeID().toString().equals(categoryIDs.get(j).toString())) {
                                flag = true;
                                break;
                            } else {
                                flag = false;
                            }
                        }
                        if (!flag) {
                            // The new fragment is tagged with the category's position and its ID
                            // is recorded, so tapping the third category adds tag "2" once and
                            // later taps reuse that fragment.
                            fragments.add(new SalesFragment());
                            categoryIDs.add(l1List.get(i).getSiteProductTypeID());
                            fragmentManager.beginTransaction()
                                    .add(R.id.ll_contianer, fragments.get(fragments.size() - 1),
                                            String.valueOf(currentTag)).commitAllowingStateLoss();
                        }
                        // Sent once per tap, from the matching iteration only; message 3 does the
                        // show, hide and reload.
                        handler.sendEmptyMessage(3);
                    } else {
                        adapter.getSelected().put(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        select_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same single-selection scheme for cart rows: the tapped row is marked true, all
                // others false, and its index kept in currentTag2.
                for (int i = 0; i < goods.size(); i++) {
                    if (i == position) {
                        currentTag2 = i;
                        goodsAdapter.getSelected().put(i, true);
                    } else {
                        goodsAdapter.getSelected().put(i, false);
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Built in a field initializer on the thread that creates the activity, so it handles messages
     * on that thread's looper and the fragment and list updates below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Replaces the list rather than appending, so it mirrors the latest response; the
                // selection is restored to currentTag, which is 0 on first load.
                List<ListLevel1> bundlelist1 = msg.getData().getParcelableArrayList("level1list");
                l1List.clear();
                l1List.addAll(bundlelist1);
                adapter.initSelected(currentTag);
                adapter.notifyDataSetChanged();

                initFragment();
                break;

            case 2:
                
                // With no categories there is no fragment to load, so the message does nothing.
                if (l1List.size() > 0) {
                    fragments.get(0).refreshData("0", l1List.get(0).getSiteProductTypeID(), "");
                }
                break;
            case 3:
                // Shows the fragment tagged currentTag and hides each other one in its own
                // transaction, comparing by identity with the tag lookup because list index and
                // tag can differ. It then reloads the shown fragment with the category's position
                // and ID.
                for (int j = 0; j < fragments.size(); j++) {
                    if (fragments.get(j) == fragmentManager.findFragmentByTag(String.valueOf(currentTag))) {
                        fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(String.valueOf(currentTag))).commitAllowingStateLoss();
                    }else{
                        fragmentManager.beginTransaction().hide(fragments.get(j)).commitAllowingStateLoss();
                    }
                }
                ((SalesFragment) fragmentManager.findFragmentByTag(String.valueOf(currentTag))).refreshData(String.valueOf(currentTag),
                        l1List.get(currentTag).getSiteProductTypeID(), "");
                break;
            default:
                break;
            }
        }
    };

    /**
     * 初始化fragment
     * 
     */
    private void initFragment() {
        // Only the first category gets a fragment up front, tagged "0", and its ID seeds
        // categoryIDs; message 2 is sent even when the list is empty, where it then does nothing.
        if (l1List.size() > 0) {
            fragments.add(new SalesFragment());
            categoryIDs.add(l1List.get(0).getSiteProductTypeID());
            fragmentManager.beginTransaction().add(R.id.ll_contianer, fragments.get(0), String.valueOf(0))
                    .commitAllowingStateLoss();
            fragmentManager.beginTransaction().show(fragments.get(0)).commitAllowingStateLoss();
            
        }
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SalesActivity.this.finish();
    }

    @Override
    public void callbackGoods(Bundle bundle) {
        // Called by a SalesFragment with the chosen product under key productTwo; the totals below
        // are rebuilt from the whole cart, not adjusted by the new row alone.
        goods.add((ProductTwo) bundle.getSerializable("productTwo"));
        // Reapplies the earlier cart-row selection by index after the list grows, so a selected
        // row stays selected.
        goodsAdapter.initSelecteds(currentTag2);
        goodsAdapter.notifyDataSetChanged();
        // "0.00" always prints two decimals with a point, so 8.2 becomes "8.20" and 0 becomes "0.00".
        DecimalFormat to = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // Example: rows (price 8.2, number 1) and (price 3.5, number 2) give numbers 3 and price
        // 8.2 + 7.0 = 15.2, shown as ￥15.20 with list_number 2; a number or price that isn't
        // numeric makes Integer.valueOf or Float.valueOf throw NumberFormatException.
        numbers = 0;
        price = 0;
        for (int i = 0; i < goods.size(); i++) {
            numbers = numbers + Integer.valueOf(goods.get(i).getNumber());
            price = price + Float.valueOf(goods.get(i).getSkuPrice()) * Integer.valueOf(goods.get(i).getNumber());
        }
        number.setText("" + numbers);
        totalmoney.setText("￥" + to.format(price));
        list_number.setText("" + goods.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.home_btn:
            finish();
            break;
        case R.id.pending_order:
        case R.id.today_order:
            // Both buttons anchor the save popup under pending_order whichever was tapped; with an
            // empty cart the saved-order list opens directly instead.
            if(goods.size()>0){
                showBelowPopWindow(pending_order);
            }else{
                showPendingOrderPopWindow();
            }
            
            break;
        case R.id.clear_btn:
            // The clear confirmation appears only when the cart has rows; with an empty cart the
            // tap does nothing.
            if(goods.size()>0){
                deletePopupWindow(view);
            }
            
            break;

        default:
            break;
        }
    }
    private void showPendingOrderPopWindow(){
        
        // Builds a centred popup that lists every ShopOrder row, with one swipe action per row and
        // single selection on swipe or tap.
        View contentView = LayoutInflater.from(salesActivity).inflate(
                R.layout.popwindow_todayorder, null);
        // The last argument makes the popup focusable, so it takes key and touch input, including
        // its text field, while open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);   //设置动画
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity window to 0.7 alpha while the popup is open; onDismiss sets it back to
        // 1, and each popup in this class repeats this pair.
        final WindowManager.LayoutParams params = salesActivity.getWindow().getAttributes();
         params.alpha=0.7f;
         salesActivity.getWindow().setAttributes(params);
        
       popupWindow.setOnDismissListener(new OnDismissListener() {
           
           @Override
           public void onDismiss() {
               WindowManager.LayoutParams params =salesActivity.getWindow().getAttributes();  
               params.alpha=1f;  
              
               salesActivity.getWindow().setAttributes(params);   
           }
       });
        ImageView today_img=(ImageView) contentView.findViewById(R.id.today_img);
        EditText  today_et=(EditText) contentView.findViewById(R.id.today_et);
        final SwipeMenuListView  today_lv=(SwipeMenuListView) contentView.findViewById(R.id.today_lv);
        final ArrayList<ShopOrderBean> beanArrayList = new ArrayList<ShopOrderBean>();
        SQLiteDatabase sdb = new DBHelper(this, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).getReadableDatabase();
        
        String columns[] = new String[] { "shopOrderID", "orderTime","payFlag","itemCount","productMoney","totalPrice","needPayMoney"};
        // Reads every order with no selection or ordering; each row is copied into a
        // ShopOrderBean, so the adapter keeps working after the cursor and database are closed
        // below.
        Cursor cursor = sdb.query("ShopOrder", columns, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ShopOrderBean shopOrderBean = new ShopOrderBean();
            shopOrderBean.setShopOrderID(cursor.getInt(cursor.getColumnIndex("shopOrderID")));
            shopOrderBean.setOrdertime(cursor.getString(cursor.getColumnIndex("orderTime")));
            shopOrderBean.setPayflag(cursor.getString(cursor.getColumnIndex("payFlag")));
            shopOrderBean.setItemcount(cursor.getInt(cursor.getColumnIndex("itemCount")));
            shopOrderBean.setProductmoney(cursor.getString(cursor.getColumnIndex("productMoney")));
            shopOrderBean.setTotalprice(cursor.getString(cursor.getColumnIndex("totalPrice")));
            shopOrderBean.setNeedpaymoney(cursor.getString(cursor.getColumnIndex("needPayMoney")));
            
            beanArrayList.add(shopOrderBean);
        }
        cursor.close();
        sdb.close();
            shopOrderAdapter=new ShopOrderAdapter(this, beanArrayList);
        today_lv.setAdapter(shopOrderAdapter);
        // Every row gets one swipe menu item: width 120, a red background, white title text of
        // size 10.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建侧滑恢复挂单item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(0xffE74B3C));
                openItem.setWidth(120);
                openItem.setTitle("恢复挂单");
                openItem.setTitleSize(10);
                openItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(openItem);
            }
        };
        today_lv.setMenuCreator(creator);
        shopOrderAdapter.notifyDataSetChanged();
        today_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                ShopOrderBean bean = beanArrayList.get(position);
            }
        });

    
    // Starting a swipe selects that row alone, in the same way as the tap handler below.
    today_lv.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                for (int i = 0; i < beanArrayList.size(); i++) {
                    if (i == position) {
                        shopOrderAdapter.getSelected().put(i, true);
                    } else {
                        shopOrderAdapter.getSelected().put(i, false);
                    } 
                }
                shopOrderAdapter.notifyDataSetChanged();
            }
            @Override
            public void onSwipeEnd(int position) {
                
            }
        });
    today_lv.setOnItemClickListener(new OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int position, long l) {
                    for (int i = 0; i < beanArrayList.size(); i++) {
                        if (i == position) {
                            shopOrderAdapter.getSelected().put(i, true);
                        } else {
                            shopOrderAdapter.getSelected().put(i, false);
                        }
                       
                    }
                    shopOrderAdapter.notifyDataSetChanged();
                }
            });
    OnClickListener listener=new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.today_img:
                
                
                default:
                break;
            }
        }
    };
    today_img.setOnClickListener(listener);
    }
    
    /**
     * 暂存单弹框
     */
    private void showBelowPopWindow(View v) {
        
        // Builds a popup under the given view with two actions: open the saved-order list or save
        // the current cart as a pending order.
        View contentView = LayoutInflater.from(salesActivity).inflate(
                R.layout.popwindow_addpending, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);   //设置动画
        // Shows the popup below v, moved 40 pixels left and 30 pixels down from the anchor's
        // lower-left corner.
        popupWindow.showAsDropDown(v,-40, 30); 
        final WindowManager.LayoutParams params = salesActivity.getWindow().getAttributes();
         params.alpha=0.7f;
         salesActivity.getWindow().setAttributes(params);
        
       popupWindow.setOnDismissListener(new OnDismissListener() {
           
           @Override
           public void onDismiss() {
               WindowManager.LayoutParams params =salesActivity.getWindow().getAttributes();  
               params.alpha=1f;  
              
               salesActivity.getWindow().setAttributes(params);   
           }
       });
       Button search_order=(Button) contentView.findViewById(R.id.search_order);
       Button addpending_order=(Button) contentView.findViewById(R.id.addpending_order);
       OnClickListener listener=new OnClickListener() {
        
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.search_order:
                // Opens the saved-order list first, then dismisses this popup.
                showPendingOrderPopWindow();
                popupWindow.dismiss();
                break;
            case R.id.addpending_order:
                
                
                DecimalFormat to = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                // Order time is stored as local-time text in year-month-day hour:minute:second
                // form.
                final String timestamp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                SQLiteDatabase sdb = new DBHelper(SalesActivity.this, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).getReadableDatabase();
                String sql = "insert into ShopOrder(orderTime,payFlag,itemCount,productMoney,totalPrice,needPayMoney) values(?,?,?,?,?,?)";
                numbers = Integer.valueOf(number.getText().toString());
                // substring(1) drops the one-character ￥ prefix that callbackGoods writes, so
                // ￥15.20 parses to 15.2 and is written back as 15.20.
                price = Float.valueOf(totalmoney.getText().toString().substring(1));
                // payFlag is stored as "2", and the same formatted total fills productMoney,
                // totalPrice and needPayMoney.
                Object[] obj = new Object[] { timestamp, "2", numbers, to.format(price), to.format(price), to.format(price)};
                sdb.execSQL(sql, obj);
                String[] col = new String[] { "shopOrderID" };
         
                // The new order's ID is read back as the last row of a query over all shopOrderID
                // values; it stays 0 if that query returns no rows.
                Cursor cursor = sdb.query("ShopOrder", col, null, null, null, null, null);
                int shopOrderID=0;//订单ID
                if (cursor.getCount()>0) {
                    if (cursor.moveToLast()) {
                        shopOrderID = cursor.getInt(cursor.getColumnIndex("shopOrderID"));
                    }
                }
               // One orderProduct row per cart row, holding the order ID, the SKU price string,
               // the quantity and the product name in propName; the other columns get fixed
               // literal values.
               for (int i = 0; i < goods.size(); i++) {
                   String productSql = "insert into orderProduct(siteID,shopOrderID,productID,colorID,sizeID,price,number,status,refundAmount,refundPoint,commentFlag,skuID,props,propName) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                   Object[] productObj = new Object[] { 2, shopOrderID, 33, 12, 22,
                           goods.get(i).getSkuPrice(), Integer.valueOf(goods.get(i).getNumber()), "0","222", 22, "1", 11, "props2", goods.get(i).getProduct().getName()};
                   sdb.execSQL(productSql, productObj);
                }
                cursor.close();
                sdb.close();
                
               // After saving, the cart and the three total views are reset in the same way as the
               // clear action.
               goods.clear();
               goodsAdapter.notifyDataSetChanged();
               popupWindow.dismiss();
              
               number.setText("0");
               totalmoney.setText("￥" + to.format(0));
               list_number.setText("0");
               Toast.makeText(SalesActivity.this, "挂单成功", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
       };
       search_order.setOnClickListener(listener);
       addpending_order.setOnClickListener(listener);
    }
    
    /**
     * 清空购物列表弹框
     */
    private void deletePopupWindow(View view) {
        // Builds a confirmation popup for emptying the cart, placed above and to the left of the
        // clear button.
        View contentView = LayoutInflater.from(salesActivity).inflate(
                R.layout.popwindow_delete, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        final WindowManager.LayoutParams params = salesActivity.getWindow().getAttributes();
        params.alpha=0.7f;
        salesActivity.getWindow().setAttributes(params);
        
        popupWindow.setOnDismissListener(new OnDismissListener() {
        
            @Override
            public void onDismiss() {
               WindowManager.LayoutParams params =salesActivity.getWindow().getAttributes();  
               params.alpha=1f;  
              
               salesActivity.getWindow().setAttributes(params);   
           }
            });
        
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);   //设置动画
        int[] location = new int[2];
        // Position comes from the button's screen coordinates: a button at (600, 900) measuring
        // 100 by 50 puts the popup's top-left at (600 − 100 − 24, 900 − 50 − 60) = (476, 790).
        view.getLocationOnScreen(location);
       
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-view.getMeasuredWidth()-24,
                location[1]-view.getMeasuredHeight()-60);
        
        TextView title=(TextView) contentView.findViewById(R.id.title);
        title.setText("确定清空当前购物列表？");
        final Button sure = (Button) contentView.findViewById(R.id.delete_sure);
        sure.setText("清空");
        final Button cancle = (Button) contentView.findViewById(R.id.delete_cancle);
        OnClickListener listener =  new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.delete_cancle: 
                    popupWindow.dismiss();
                    break;
                case R.id.delete_sure:
                    
                    // Empties only the in-memory cart and leaves the database untouched; the
                    // totals are set straight to their zero texts rather than recomputed.
                    goods.clear();
                    goodsAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                        number.setText("0");
                        totalmoney.setText("￥0.00");
                        list_number.setText("0");
                    break;
               
                default:
                    break;
                }
            }
        };
        sure.setOnClickListener(listener);
        cancle.setOnClickListener(listener);
    }
    
   
}
