/*
 * Shows the sellable products in a grid on the left, with category tabs laid out ten to a page in
 * a ViewPager, and the first tab is a synthetic "all" category. Tapping a tab calls
 * displayProduct, which refills the shared productList and remembers the chosen category. The
 * data-change listener then reloads from that remembered category. Tapping a product puts one unit
 * into the DealModel cart, selects the newest row in the cart fragment and sends the current state
 * over the socket on a background thread. notifyUI tears down the tab views and listeners and then
 * runs initView again.
 */
package com.meldavo.mis.online.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.adapter.MainLeftGridViewAdapter;
import com.meldavo.mis.online.adapter.ViewPagerAdapter;
import com.meldavo.mis.online.core.DateUpdateCenter;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.IProductSelector;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductCategory;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.ComparatorCategory;
import com.meldavo.mis.online.util.ComparatorProduct;
import com.meldavo.mis.online.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 左边商品显示fragment
 */
@SuppressLint("InflateParams")
public class MainLeftFragment extends AbstractFragment implements IProductSelector,
        SettingUpdateProductDirFragment.regtsterNotify {

    // 商品显示的GridView
    private GridView mProductList;

    /**
     * Created in onCreateView and handed to the grid adapter; every later refresh clears and
     * refills this same instance.
     */
    private List<Product> productList = null;

    /**
     * Number of category tabs per ViewPager page, matching the ten entries in idTag.
     */
    private static final int COUNT_SIZE = 10;

    private ViewPager viewPage;
    private List<View> listView = new ArrayList<View>();
    /**
     * Tab i in the pager shows categoryList.get(i), and index 0 is the "all" entry once initView
     * has run.
     */
    private List<ProductCategory> categoryList = new ArrayList<ProductCategory>();

    private MainLeftGridViewAdapter mProductInfoAdapter = null;

    /**
     * Category whose products are listed, or null while the "all" tab is active; onDataChanged
     * reads it.
     */
    private ProductCategory category = null;

    /**
     * Parallel to categoryList: slot i holds the TextView for category i, one slot per category.
     */
    private TextView[] textArray = null;
    /**
     * Count of tabs on the final page, or 0 when the final page is full.
     */
    private int lastPage = 0;
    private ViewPagerAdapter viewPageAdapter = null;
    private View v = null;
    private int[] idTag = {R.id.categoryText1, R.id.categoryText2, R.id.categoryText3, R.id.categoryText4, R.id.categoryText5, R.id.categoryText6, R.id.categoryText7, R.id.categoryText8,
            R.id.categoryText9, R.id.categoryText10};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.main_left_fragment, container, false);
        productList = new ArrayList<Product>();
        mProductList = (GridView) v.findViewById(R.id.gv_product);
        mProductInfoAdapter = new MainLeftGridViewAdapter(mactivity, productList);
        mProductList.setAdapter(mProductInfoAdapter);
        mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product cproduct = (Product) parent.getItemAtPosition(position);
                if (cproduct != null) {
                    List<OrderContentData> mList = new ArrayList<OrderContentData>();
                    OrderContentData mOc = new OrderContentData();
                    mOc.setProduct(cproduct);
                    mOc.setCount(1);
                    mList.add(mOc);
                    // Each tap adds a single item with quantity 1 through the same path as any
                    // other order-content addition.
                    addNewOrderContent(mList);
                }

            }
        });
        // Category tabs are built only after the grid and adapter exist, because initView ends by
        // calling displayProduct, which refreshes the adapter.
        initView();
        return v;
    }

    /**
     * 初始化商品分类信息
     */
    private void initView() {
        categoryList.clear();
        categoryList = ProductManager.getAllProductCategory();
        // The categories are ordered by ComparatorCategory before the "all" tab is inserted, so
        // "all" always sits first.
        Collections.sort(categoryList, new ComparatorCategory());
        if (categoryList != null && categoryList.size() > 0) {

            // 添加全部分类
            String allKindStr = mactivity.getResources().getString(R.string.all_kind);
            // An id of -1 marks the "all" tab, and the tab click handler tests for that id. It
            // starts checked so that a first tap on it does nothing.
            ProductCategory allKindCategory = new ProductCategory(-1, allKindStr, allKindStr, 1, "");
            allKindCategory.setCheck(true);
            categoryList.add(0, allKindCategory);

            listView.clear();

            int size = categoryList.size();
            // Rounds up to whole pages: for example, 23 categories give (23 + 9) / 10 = 3 pages,
            // and lastPage = 23 % 10 = 3.
            int pageNum = (size + COUNT_SIZE - 1) / COUNT_SIZE;
            textArray = new TextView[size];
            lastPage = size % COUNT_SIZE;
            for (int i = 0; i < pageNum; i++) {

                View viewPageView = LayoutInflater.from(mactivity).inflate(R.layout.main_left_title_view_page_layout,
                        null);
                // Every page except the last is full, so all ten TextViews are mapped, at indexes
                // i*10 through i*10+9.
                if (i != pageNum - 1) {
                    textArray[i * COUNT_SIZE + 0] = (TextView) viewPageView.findViewById(R.id.categoryText1);
                    textArray[i * COUNT_SIZE + 1] = (TextView) viewPageView.findViewById(R.id.categoryText2);
                    textArray[i * COUNT_SIZE + 2] = (TextView) viewPageView.findViewById(R.id.categoryText3);
                    textArray[i * COUNT_SIZE + 3] = (TextView) viewPageView.findViewById(R.id.categoryText4);
                    textArray[i * COUNT_SIZE + 4] = (TextView) viewPageView.findViewById(R.id.categoryText5);
                    textArray[i * COUNT_SIZE + 5] = (TextView) viewPageView.findViewById(R.id.categoryText6);
                    textArray[i * COUNT_SIZE + 6] = (TextView) viewPageView.findViewById(R.id.categoryText7);
                    textArray[i * COUNT_SIZE + 7] = (TextView) viewPageView.findViewById(R.id.categoryText8);
                    textArray[i * COUNT_SIZE + 8] = (TextView) viewPageView.findViewById(R.id.categoryText9);
                    textArray[i * COUNT_SIZE + 9] = (TextView) viewPageView.findViewById(R.id.categoryText10);
                    listView.add(viewPageView);
                } else {
                    if (lastPage == 0) {
                        for (int j = 0; j < COUNT_SIZE; j++) {
                            textArray[j + i * COUNT_SIZE] = (TextView) viewPageView.findViewById(idTag[j]);
                        }
                    } else {
                        for (int n = 0; n < lastPage; n++) {
                            textArray[n + i * COUNT_SIZE] = (TextView) viewPageView.findViewById(idTag[n]);
                        }
                        // The unused slots on a partial last page are hidden, not removed, so the
                        // page layout keeps its size. With lastPage 3, slots 4 to 10 are hidden.
                        for (int z = lastPage; z < COUNT_SIZE; z++) {
                            TextView textViewTemp = (TextView) viewPageView.findViewById(idTag[z]);
                            textViewTemp.setVisibility(View.INVISIBLE);
                        }
                    }

                    listView.add(viewPageView);
                }
            }
            initText();
            // The grid starts by showing all products, matching the preselected "all" tab.
            displayProduct(0, allKindCategory);
        }
    }

    /**
     * 设置分类监听
     */
    private void initText() {
        for (int i = 0; i < categoryList.size(); i++) {
            final TextView textView = textArray[i];
            final ProductCategory bean = categoryList.get(i);
            if (textView != null) {
                // Only the first tab, "all", starts highlighted, consistent with its preset
                // checked flag.
                if (i == 0) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(mactivity.getResources().getColor(R.color.view_page_select));
                }
                textView.setText(bean.getShortName());
                // The stored position decides which rounded background the tab gets when it is
                // selected.
                bean.setPosition(i);
                textView.setTag(Integer.valueOf(i));
                MyLog.i("------initText--1----");
                textView.setOnClickListener(new View.OnClickListener() {

                    // 点击后，刷新商品列表,改变选择样式
                    @Override
                    public void onClick(View v) {
                        // The index is read back from the tag instead of capturing i, and it
                        // points into categoryList.
                        int position = (Integer) textView.getTag();
                        ProductCategory category = categoryList.get(position);
                        MyLog.i("------after------" + bean.getProductCategoryId());
                        boolean isCheck = category.isCheck();
                        // Tapping the tab that is already checked does nothing, so no redundant
                        // reload happens.
                        if (!isCheck) {
                            // Clears the checked flag and resets the style on every tab before the
                            // tapped one is highlighted.
                            for (int j = 0; j < categoryList.size(); j++) {
                                categoryList.get(j).setCheck(false);
                                textArray[j].setTextColor(mactivity.getResources().getColor(R.color.view_page_line));
                                textArray[j].setBackgroundColor(mactivity.getResources().getColor(
                                        R.color.transparent_background));
                            }
                            category.setCheck(true);
                            // 全部分类的分类id是-1
                            if (category.getProductCategoryId() == -1) {
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundColor(mactivity.getResources().getColor(R.color.view_page_select));
                                displayProduct(0, category);
                            } else {
                                textView.setTextColor(Color.WHITE);
                                // The first tab on a page gets a top-left rounded background, and
                                // slot 4 gets a top-right one. For example, position 14 gives 14 %
                                // 10 = 4, so it takes the top-right drawable.
                                if (category.getPosition() % COUNT_SIZE == 0) {
                                    textView.setBackgroundResource(R.drawable.button_circular_top_left_1);
                                } else if (category.getPosition() % COUNT_SIZE == 4) {
                                    textView.setBackgroundResource(R.drawable.button_circular_top_right1);
                                } else {
                                    textView.setBackgroundColor(mactivity.getResources().getColor(
                                            R.color.view_page_select));
                                }

                                displayProduct(1, category);
                            }
                        }
                    }
                });
            }
        }

        viewPageAdapter = new ViewPagerAdapter(listView);
        viewPage = (ViewPager) v.findViewById(R.id.viewPage);
        viewPage.setAdapter(viewPageAdapter);
        // The pager is looked up again on each rebuild, and a new adapter is attached over the
        // refreshed page list.
        viewPageAdapter.notifyDataSetChanged();
    }

    /**
     * 更新商品展示数据
     */
    public void displayProduct(int type, ProductCategory mProductCategory) {
        if (mProductCategory != null) {
            // kept for onDataChanged: the "all" tab (type 0) keeps none
            category = type == 0 ? null : mProductCategory;
            // The list is refilled in place, not replaced, because the adapter was built with this
            // exact instance.
            productList.clear();
            if (type == 0) {
                // 显示所有的产品
                productList.addAll(ProductManager.getALLProduct());
                Collections.sort(productList, new ComparatorProduct());
            } else {
                // 根据产品类型获取
                productList.addAll(ProductManager.getALLProductByCategory(mProductCategory.getProductCategoryId()));
                Collections.sort(productList, new ComparatorProduct());
            }
            mProductInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分类数据更新后，重建分类页和商品列表
     */
    @Override
    public void notifyUI() {
        // Listeners are detached and slots nulled before rebuilding, so old tabs cannot act on the
        // new categoryList.
        if (textArray != null && textArray.length > 0) {
            for (int i = 0; i < textArray.length; i++) {
                if (textArray[i] != null) {
                    textArray[i].setOnClickListener(null);
                    textArray[i] = null;
                }

            }
            textArray = null;
        }
        if (listView != null && listView.size() > 0) {
            // Walks backwards so that removing each page does not shift the indexes still to be
            // visited. Each page root must be a LinearLayout for the cast to work.
            for (int i = listView.size() - 1; i >= 0; i--) {
                LinearLayout view = (LinearLayout) listView.get(i);
                view.removeAllViews();
                listView.remove(view);
            }
        }
        if (viewPage != null) {
            viewPage.removeAllViews();
        }
        // Rebuilds pages, listeners and the pager adapter, and resets the selection to "all".
        initView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册数据变化监听
        DateUpdateCenter.getInstance().registerListener(cl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消数据变化监听
        DateUpdateCenter.getInstance().removeListener(cl);
    }

    /**
     * 数据变化监听
     */
    private DateUpdateCenter.ChangeListener cl = new DateUpdateCenter.ChangeListener() {

        @Override
        public void onDataChanged() {
            // Reloads with the same rules as displayProduct, using the remembered category, but
            // pushes the result through updateList.
            productList.clear();
            if (category != null) {
                productList.addAll(ProductManager.getALLProductByCategory(category.getProductCategoryId()));
                Collections.sort(productList, new ComparatorProduct());
            } else {
                productList.addAll(ProductManager.getALLProduct());
                Collections.sort(productList, new ComparatorProduct());
            }
            mProductInfoAdapter.updateList(productList);
        }
    };

    @Override
    public void addNewOrderContent(List<OrderContentData> mList) {
        DealModel.getInstance().addNewOrderContent(mList);
        // Finds the cart by the same container id that MainRightFragment.RIGHT_LAYOUT fills. This
        // fails if that fragment is not attached.
        MainRightShoppingCartFragment cartFragment = (MainRightShoppingCartFragment) getFragmentManager()
                .findFragmentById(R.id.SaleProductListFragment);

        int count = DealModel.getInstance().getShoppingCart().getCount();
        // Selects the last cart row: for example, with a cart count of 3, row 2 is selected.
        cartFragment.setSelectItem(count - 1);
        sendDataToSocket();

    }

    /**
     * 向socket发送此时状态信息
     */
    private void sendDataToSocket() {
        // A new thread is started for each send, so packing and sending the state stay off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet packet = new Packet();
                packet.pack(Common.getResultToSend());
                ConnectService.sendData(packet);
            }
        }).start();
    }

}
