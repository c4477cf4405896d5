/*
 * Drives a shopping-cart list: each ProductTwo row shows its product name, quantity, line total
 * (quantity times SKU price), chosen property text and image, with buttons to change the quantity
 * or reopen the property choice. Row clicks edit the list items directly, then updateTotalPrice
 * writes the item count and grand total into static views of SaleCartFragment and the list is
 * redrawn. The change button opens a popup in which updateUIS builds one row of option chips per
 * SkuInfo; a choice is looked up among the product's Skus to get stock, price and IDs, and
 * confirming copies them into the cart row and merges it with an identical row. The popup keeps
 * its working state in adapter fields (number, product_price, stocknumber, stocknumbertext, skuID,
 * props, propName, shopSkuID, isSelectedList) shared by reSelectPopupWindow, updateUIS and their
 * listeners, so these fields hold the state of the most recently opened popup.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.autolayout.AutoLinearLayout;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.bean.SkuInfo;
import dravara.android.xiaomaijia.bean.ValuesOfSkuProp;
import dravara.android.xiaomaijia.fragment.SaleCartFragment;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.widget.InnerScrollViewXCFlowLayout;

/**
 * One instance serves as the click listener for the minus, add and change buttons of every row;
 * each button's tag carries its row position.
 */
public class CartAdapter extends MyAdapter<ProductTwo> implements View.OnClickListener {
    /**
     * Maps row position to whether that row's action area is shown; creatView unboxes the entry
     * for each drawn position, so every position needs one, as initSelecteds provides.
     */
    private HashMap<Integer, Boolean> selected;
    private String skuID;
    private String propName = "";
    private String props = "";
    /**
     * Two decimals with US symbols, so the separator is always a point whatever the device locale;
     * for example 3 * 12.5 gives "37.50".
     */
    DecimalFormat to = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Quantity view of the open popup; its text is the quantity read by every popup button.
     */
    TextView number;
    TextView product_price;
    /**
     * The product's Skus, searched by props string once every property is chosen.
     */
    ArrayList<Sku> skuStockNumbers;
    /**
     * One map per property name telling whether it has a chosen value; checkAllSelected needs
     * every flag true.
     */
    List<Map<String, Boolean>> isSelectedList;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = InitHelper.getImageLoaderOption();
    private String shopSkuID;
    /**
     * Stock of the current choice as text; it bounds the popup's plus button and confirm refuses
     * it when it is "0".
     */
    private String stocknumbertext;
    /**
     * Container that updateUIS fills with one property row per SkuInfo.
     */
    private LinearLayout selectContentRootLayout;
    TextView stocknumber;


    public CartAdapter(Context context, ArrayList<ProductTwo> list) {
        super(context, list);
        selected = new HashMap<>();

    }


    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }

    /**
     * Rewrites an entry for every index from 0 to size-1, true only at currentTag; for size 3 and
     * tag 1 this gives {0=false, 1=true, 2=false}, and a tag outside that range leaves all false.
     */
    public void initSelecteds(int currentTag) {
        for (int i = 0; i < list.size(); i++) {
            if (i == currentTag)
                getSelected().put(i, true);
            else
                getSelected().put(i, false);
        }
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The action area is visible only for a row whose selected entry is true.
        for (int i = 0; i < list.size(); i++) {
            if (selected.get(position)) {
                holder.workbtn_rl.setVisibility(View.VISIBLE);
            } else if (!(selected.get(position))) {
                holder.workbtn_rl.setVisibility(View.GONE);
            }
        }
        holder.goods_name.setText(list.get(position).getProduct().getName());
        // Quantity and price are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException.
        int number = Integer.valueOf(list.get(position).getNumber());
        float price = Float.valueOf(list.get(position).getSkuPrice());

        holder.goods_number.setText(list.get(position).getNumber());
        // For example quantity "2" and price "9.90" display as "19.80".
        holder.goods_price.setText(to.format(number * price));
        // A local propName, so the row's text never reaches the popup's propName field.
        String propName = "";
        // Saved property choices win: each value of the name-to-value maps is appended after a
        // space, so [{Color=Red}, {Size=M}] gives " Red M".
        if (list.get(position).getSelectedSKUInfoList2() != null) {
            for (int y = 0; y < list.get(position).getSelectedSKUInfoList2().size(); y++) {
                Map<String, Object> selectedMap = list.get(position).getSelectedSKUInfoList2().get(y);
                for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
                    propName += " " + entry.getValue().toString();
                }

            }

        }
//获取不到选择信息则从SkuPropName中解析属性名
        else if (list.get(position).getSkuPropName() != null) {
            String s = list.get(position).getSkuPropName();
            // Expects "name:value-name:value": each ':' marks where a value starts and each '-' or
            // the last character ends it; "Color:Red-Size:M" appends "Red" (indices 6 to 9) and
            // then "M" (15 to 16), giving " Red M".
            int index1 = 0;
            for (int k = 0; k < s.length(); k++) {
                if (s.subSequence(k, k + 1).equals(":"))
                    index1 = k + 1;
                else if (s.subSequence(k, k + 1).equals("-") || k == s.length() - 1) {
                    int index2;
                    if (k == s.length() - 1)
                        index2 = s.length();
                    else
                        index2 = k;
                    propName += " " + s.subSequence(index1, index2);
                }

            }


        }

        holder.goods_shuxing.setText(propName);

        imageLoader.displayImage(list.get(position).getProduct().getImageUrl(), holder.goods_img, options);

        // Tags let onClick and reSelectPopupWindow find the row the clicked button belongs to.
        holder.change.setTag(position);
        holder.add.setTag(position);
        holder.minus.setTag(position);
        holder.goods_shuxing.setTag(position);

        holder.change.setOnClickListener(this);
        holder.add.setOnClickListener(this);
        holder.minus.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when the row is drawn, so each click must be followed by a redraw
        // after the list changes, as done at the end of this method.
        final int position = (int) view.getTag();
        final int goods_number = Integer.valueOf(list.get(position).getNumber().toString());

        switch (view.getId()) {
            case R.id.minus:
                // At quantity 1 the minus button deletes the row instead of going to zero.
                if (goods_number > 1) {
                    list.get(position).setNumber("" + (goods_number - 1));
                } else {
                    list.remove(position);

                }
                updateTotalPrice();
                break;
            case R.id.add:
                // The plus button stops at the SKU stock; with quantity 4 and stock 5 one click
                // gives 5 and the next does nothing.
                if (goods_number < Integer.valueOf(list.get(position).getSkuStock())) {
                    list.get(position).setNumber("" + (goods_number + 1));
                    updateTotalPrice();

                }
                break;
            case R.id.change:
                reSelectPopupWindow(view);
                break;
        }

        // Runs for every button, including change, so the list is redrawn even while the popup is
        // open.
        notifyDataSetChanged();

    }

    private void updateTotalPrice() {
        // An empty cart shows "(0)" and hides the count view.
        if (list.size() > 0) {
            SaleCartFragment.cart_number.setText("(" + list.size() + ")");
        } else {
            SaleCartFragment.cart_number.setText("(0)");
            SaleCartFragment.cart_number.setVisibility(View.GONE);
        }
        // Sums quantity times price over all rows in float; rows (2, 9.90) and (1, 5.00) give
        // "24.80".
        float price = 0;
        for (int t = 0; t < list.size(); t++) {
            float skuPrice = Float.valueOf(list.get(t).getSkuPrice());
            price += Integer.valueOf(list.get(t).getNumber()) * skuPrice;
        }
        SaleCartFragment.total_pricetv.setText(to.format(price));
    }

    /**
     * 弹出重新选择商品属性和数量的窗口
     */
    private void reSelectPopupWindow(View view) {
        // list1 will hold one propID-to-valueID map per property and list2 one name-to-value-name
        // map per property, both filled by updateUIS and copied into the row on confirm.
        final int position = (int) view.getTag();
        final LinkedList<Map<String, Object>> selectedSKUInfoList1 = new LinkedList<Map<String, Object>>();
        final LinkedList<Map<String, Object>> selectedSKUInfoList2 = new LinkedList<Map<String, Object>>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_select, null);
        // The last argument makes the popup focusable, so it takes key and
        // touch input.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // The interceptor returns false, so touches are not consumed and reach the popup as usual.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity window to 0.7 while the popup is shown; the dismiss listener below
        // restores it to 1 on every way of closing, whether cancel, confirm or an outside touch.
        WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.
                getWindow().getAttributes();
        params.alpha = 0.7f;
        EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.
                        getWindow().getAttributes();
                params.alpha = 1f;
                EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);

            }
        });

        ImageView product_img = (ImageView) contentView.findViewById(R.id.product_img);
        TextView product_name = (TextView) contentView.findViewById(R.id.product_name);
        TextView product_from = (TextView) contentView.findViewById(R.id.product_from);
        product_price = (TextView) contentView.findViewById(R.id.product_price);

        ImageView add_number = (ImageView) contentView.findViewById(R.id.add_number);
        stocknumber = (TextView) contentView.findViewById(R.id.kucun);
        number = (TextView) contentView.findViewById(R.id.number);
        ImageView minus_number = (ImageView) contentView.findViewById(R.id.minus_number);
        ImageView cancel_btn = (ImageView) contentView.findViewById(R.id.cancel_btn);
        ImageView sure_btn = (ImageView) contentView.findViewById(R.id.sure_btn);
        selectContentRootLayout = (LinearLayout) contentView.findViewById(R.id.selectioncontent2);
        // The popup starts from the row's current quantity, price and stock.
        number.setText(list.get(position).getNumber());

        Product product = list.get(position).getProduct();


        imageLoader.displayImage(product.getImageUrl(), product_img, options);

        product_name.setText(product.getName());
        product_from.setText(product.getBrandName());
        product_price.setText(to.format(Double.valueOf(list.get(position).getSkuPrice())));
        stocknumber.setText(list.get(position).getSkuStock());
        stocknumbertext = stocknumber.getText().toString();


        final List<SkuInfo> skuInfos = list.get(position).getProduct().getSkuInfo();
        // props, skuID, propName and shopSkuID start as the row's current ones, so confirming without a new choice keeps them.
        skuStockNumbers = (ArrayList<Sku>) (list.get(position).getProduct().getSkus());
        props = list.get(position).getSkuProps();
        skuID = list.get(position).getSkuID();
        propName = list.get(position).getSkuPropName();
        shopSkuID = list.get(position).getShopSkuID();
//  如果有skuinfo信息则生成属性选择界面
        if (list.get(position).getProduct().getSkuInfo() != null) {
            updateUIS(product_img, skuInfos, selectedSKUInfoList1, selectedSKUInfoList2, view);
        } else {
            stocknumber.setText(list.get(position).getSkuStock());
            stocknumbertext = stocknumber.getText().toString();
            number.setText(list.get(position).getNumber());
        }


        // One listener serves all four popup buttons; i is the quantity parsed from the popup each
        // time a button is pressed.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int i = Integer.valueOf(number.getText().toString());
                switch (view.getId()) {

                    case R.id.minus_number:
                        // The minus button floors at 1 and never goes below it.
                        if (i > 1) {
                            i--;
                            number.setText("" + i);
                        }
                        break;
                    case R.id.add_number:
//如果商品有skuinfo
                        if (list.get(position).getProduct().getSkuInfo() != null) {
//                            如果商品有属性
                            if (skuInfos.size() > 0) {
                                // With properties, the quantity can grow only after every property
                                // is chosen, and only up to the stock of the matched Sku.
                                if (checkAllSelected()) {
                                    if (i < Integer.valueOf(stocknumbertext)) {
                                        i++;
                                        number.setText("" + i);
                                    }


                                }
                            }
//                            如果商品没有属性
                            else {
                                // Without properties the bound is the row's own stored stock.
                                if (Integer.valueOf(number.getText().toString()) < Integer.valueOf(list.get(position).getSkuStock())) {
                                    i++;
                                    number.setText("" + i);
                                }
                            }
                        }

                        else {
                            if (Integer.valueOf(number.getText().toString()) < Integer.valueOf(list.get(position).getSkuStock())) {
                                i++;
                                number.setText("" + i);
                            }
                        }
                        break;
                    case R.id.sure_btn:
                        if (list.get(position).getProduct().getSkuInfo() != null) {
                            if (skuInfos.size() > 0) {
                                checkAllSelected();
                                int temp1 = Integer.valueOf(stocknumbertext);
                                int temp2 = Integer.valueOf(number.getText().toString());
                                // Confirm with properties needs every property chosen, non-zero
                                // stock for the choice and a quantity above zero; only then are
                                // quantity, choice lists, price, stock, IDs, props and propName
                                // written to the row and the popup closed.
                                if (checkAllSelected() && Integer.valueOf(stocknumbertext) != 0 && Integer.valueOf(number.getText().toString()) > 0) {
                                    list.get(position).setNumber("" + i);
                                    list.get(position).setSelectedSKUInfoList1(selectedSKUInfoList1);
                                    list.get(position).setSelectedSKUInfoList2(selectedSKUInfoList2);
                                    list.get(position).setSkuPrice(product_price.getText().toString());

                                    list.get(position).setSkuStock(stocknumbertext);
                                    list.get(position).setShopSkuID(shopSkuID);
                                    list.get(position).setSkuID(skuID);
                                    list.get(position).setSkuProps(props);
                                    list.get(position).setSkuPropName(propName);
                                    updateTotalPrice();

                                    popupWindow.dismiss();
                                }
                            } else {
                                // Without properties only quantity and price are written back.
                                if (Integer.valueOf(number.getText().toString()) > 0) {
                                    list.get(position).setNumber("" + i);

                                    list.get(position).setSkuPrice(product_price.getText().toString());
                                    popupWindow.dismiss();
                                }
                            }
                        } else {
                            if (Integer.valueOf(number.getText().toString()) > 0) {
                                list.get(position).setNumber("" + i);

                                list.get(position).setSkuPrice(product_price.getText().toString());
                                popupWindow.dismiss();
                            }
                        }
                        // These run on every confirm click, including one where the checks above
                        // kept the popup open.
                        mergeProduct(position);                                                                                            //合并属性相同的商品
                        notifyDataSetChanged();
                        updateTotalPrice();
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
     * 遍历所有子视图
     */
    private List<View> getAllChildViews(View view) {
        // Pre-order depth-first walk: a group with children B (holding C) and D yields [B, C, D];
        // a view that is not a ViewGroup yields an empty list.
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

    private boolean checkAllSelected() {
        // Starts true, so an empty isSelectedList counts as all chosen.
        boolean allselected = true;//是否所有属性都被选中
        for (int i = 0; i < isSelectedList.size(); i++) {
            Map<String, Boolean> sMap = isSelectedList.get(i);
            Iterator<Map.Entry<String, Boolean>> it = sMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (!(boolean) value) {
                    allselected = false;
                }
            }
        }
        return allselected;

    }

    private void updateUIS(final ImageView product_img, final List<SkuInfo> skuInfosList, final LinkedList<Map<String, Object>> selectedSKUInfoList1, final LinkedList<Map<String, Object>> selectedSKUInfoList2, View view) {
        // Recreated for each popup, so flags from an earlier popup do not count.
        isSelectedList = new ArrayList<>();
        int position2 = (int) view.getTag();
        // Choices saved on the row by an earlier confirm, used to pre-highlight matching chips.
        final LinkedList<Map<String, Object>> alreadySelect1 = list.get(position2).getSelectedSKUInfoList1();


        for (int i = 0; i < skuInfosList.size(); i++) {

            Map<String, Object> selectedInfoMap1 = new HashMap<>();
            Map<String, Object> selectedInfoMap2 = new HashMap<>();
            final Map<String, Boolean> selectedMap = new HashMap<>();
            final SkuInfo skuInfo = skuInfosList.get(i);
            // Each property starts unchosen and becomes true when a chip is pre-highlighted or
            // clicked.
            selectedMap.put(skuInfo.getName(), false);
            AutoLinearLayout linearLayout = new AutoLinearLayout(EasyShopActivity.easyShopActivity);
            AutoLinearLayout.LayoutParams lllp = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(10, 0, 0, 10);
            linearLayout.setLayoutParams(lllp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(EasyShopActivity.easyShopActivity);
            textView.setText(skuInfo.getName() + "：");
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTextSize(14);
            AutoLinearLayout.LayoutParams lp1 = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, 10, 5, 0);
            textView.setLayoutParams(lp1);
            linearLayout.addView(textView);

            final InnerScrollViewXCFlowLayout innerScrollViewXCFlowLayout = new InnerScrollViewXCFlowLayout(EasyShopActivity.easyShopActivity);
            final List<ValuesOfSkuProp> skuPropValuesList = skuInfo.getValuesOfSkuProp();
            skuInfo.getAllowImageFlag();

            final String skuPropID = skuInfo.getSkuPropID();

            ViewGroup.MarginLayoutParams lp4 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp4.setMargins(8, 8, 0, 0);
            final ArrayList<Boolean> isSelectedlist = new ArrayList<>();


            for (int k = 0; k < skuPropValuesList.size(); k++) {
                final int finalK = k;
                String text = skuPropValuesList.get(k).getName();
                final TextView textView2 = new TextView(EasyShopActivity.easyShopActivity);
//                如果记录中已选择包含该属性选项 改变该选项的ui为已选
                if (checkIsSelected(skuPropID, alreadySelect1, skuPropValuesList.get(k))) {

                    textView2.setText(text);
                    LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView2.setPadding(15, 10, 15, 10);
                    textView2.setLayoutParams(tlp);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setTextColor(Color.WHITE);
                    textView2.setTextSize(14);
                    textView2.setBackgroundResource(R.drawable.red_background_shape);
                    selectedMap.put(skuInfo.getName(), true);

                    selectedInfoMap1.put(skuPropValuesList.get(k).getSkuPropID(), skuPropValuesList.get(k).getSkuPropValueID());
                    selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(k).getName());
                } else {

                    textView2.setText(text);
                    textView2.setTextColor(Color.parseColor("#888888"));
                    textView2.setBackgroundResource(R.drawable.gray_background_shape);
                    LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView2.setPadding(15, 10, 15, 10);
                    textView2.setLayoutParams(tlp);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setTextSize(14);
                }

                // The same selectedMap object is added once per value here and once more after the
                // loop; every copy is one map, so checkAllSelected just reads the same flag again
                // and its result is unchanged.
                isSelectedList.add(selectedMap);
                innerScrollViewXCFlowLayout.addView(textView2, lp4);

                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Every child of this property's flow layout is a chip TextView added in
                        // this loop; greying them all before highlighting the clicked one keeps at
                        // most one chip per property highlighted.
                        List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
                        for (int i = 0; i < viewList.size(); i++) {
                            viewList.get(i).setBackgroundResource(R.drawable.gray_background_shape);
                            TextView textView21 = (TextView) viewList.get(i);
                            textView21.setTextColor(Color.parseColor("#888888"));
                        }
                        selectedMap.put(skuInfo.getName(), true);
                        textView2.setBackgroundResource(R.drawable.red_background_shape);
                        textView2.setTextColor(Color.WHITE);
                        // put replaces the earlier value under the same key, so each map holds
                        // exactly one choice per property.
                        selectedInfoMap1.put(skuPropValuesList.get(finalK).getSkuPropID(), skuPropValuesList.get(finalK).getSkuPropValueID());
                        selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(finalK).getName());


                        // Click handlers run only after the outer loop has finished, so by now
                        // both choice lists hold every property's map, in SkuInfo order.
                        if (checkAllSelected()) {

                            props = "";
                            propName = "";
                            // Builds props as "propID:valueID" joined by ","; maps [{p1=v1},
                            // {p2=v3}] give "p1:v1,p2:v3", the form compared with each Sku's props
                            // below.
                            for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
                                Map<String, Object> selectedMap1 = selectedSKUInfoList1.get(y);
                                for (Map.Entry<String, Object> entry : selectedMap1.entrySet()) {

                                    props += entry.getKey() + ":" + entry.getValue().toString();

                                    if (y != selectedSKUInfoList1.size() - 1) {
                                        props += ",";
                                    }

                                }

                            }
                            // Builds propName as "name:value" joined by "-", for example
                            // "Color:Red-Size:M", the same form creatView parses when a row has no
                            // saved choice lists; both lists have one map per property, so their
                            // sizes agree.
                            for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
                                Map<String, Object> selectedMap1 = selectedSKUInfoList2.get(y);
                                for (Map.Entry<String, Object> entry : selectedMap1.entrySet()) {
                                    propName += entry.getKey() + ":" + entry.getValue().toString();
                                    if (y != selectedSKUInfoList1.size() - 1) {
                                        propName += "-";
                                    }

                                }

                            }


                            // Looks for the Sku whose props match the full selection. On a match,
                            // stock, price and shopSkuID come from that Sku; without one the stock
                            // counts as 0, so confirm refuses the choice.
                            stocknumbertext = "0";
                            for (int j = 0; j < skuStockNumbers.size(); j++) {

                                if (props.equals(skuStockNumbers.get(j).getProps())) {


                                    skuID = skuStockNumbers.get(j).getSkuID();


                                    // A matched Sku with zero stock sets the quantity to "0",
                                    // which confirm then refuses; with stock the quantity restarts
                                    // at 1.
                                    stocknumbertext = skuStockNumbers.get(j).getStock();
                                    if (Integer.valueOf(stocknumbertext) > 0)
                                        number.setText("1");
                                    else
                                        number.setText("0");

                                    stocknumber.setText(stocknumbertext);
                                    product_price.setText(skuStockNumbers.get(j).getPrice());
                                    shopSkuID = skuStockNumbers.get(j).getShopSkuID();                      //这个商品的ShopSkuID

                                }
                            }


                        }
                    }
                });
            }
            // Each property row goes into the popup, and its flag and choice maps are inserted at
            // index i so list order follows skuInfosList.
            linearLayout.addView(innerScrollViewXCFlowLayout);
            selectContentRootLayout.addView(linearLayout);
            isSelectedList.add(selectedMap);
            selectedSKUInfoList1.add(i, selectedInfoMap1);
            selectedSKUInfoList2.add(i, selectedInfoMap2);

        }
    }

    /**
     * For each saved map with a key equal to skuPropID, returns true when the stored value's text
     * equals this option's value ID; a mismatch stops looking in that map and moves to the next.
     * With saved [{p1=v1}, {p2=v3}], property p2 and option v3 give true, option v4 gives false.
     */
    private boolean checkIsSelected(String skuPropID, List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp prop) {
        for (int y = 0; y < alreadySelect1.size(); y++) {
            Map<String, Object> selectedMaps = alreadySelect1.get(y);
            Iterator<Map.Entry<String, Object>> iterator = selectedMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (skuPropID.equals(entry.getKey())) {
//记录中包含该属性，则判断选项id是否包含，如果包含，返回true，不包含，遍历下一个map
                    if (prop.getSkuPropValueID().equals(entry.getValue().toString())) {
                        return true;
                    } else {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same matching rule as checkIsSelected, returning true only for an option whose
     * value ID is the one saved under skuPropID.
     */
    private boolean checkPicIsSelected(String skuPropID, List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp prop) {
        for (int y = 0; y < alreadySelect1.size(); y++) {
            Map<String, Object> selectedMaps = alreadySelect1.get(y);
            Iterator<Map.Entry<String, Object>> iterator = selectedMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (skuPropID.equals(entry.getKey())) {
//记录中包含该属性，则判断选项id是否包含，如果包含，返回true，不包含，遍历下一个map
                    if (prop.getSkuPropValueID().equals(entry.getValue().toString())) {
                        return true;
                    } else {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据商品skuProps信息是否相同合并商品
     */
    private void mergeProduct(int position) {
        // Finds the first other row with equal props and equal product name; if the summed
        // quantity fits that row's stock it is added to it, otherwise a toast is shown and that
        // row keeps its quantity; in both cases the edited row is removed. Edited 2 plus other 3
        // against stock 6 gives 5; against stock 4 the other row stays at 3.
        ProductTwo productTwo = list.get(position);
        for (int i = 0; i < list.size(); i++) {
            if (i != position)
                if (productTwo.getSkuProps().equals(list.get(i).getSkuProps())) {
                    if (productTwo.getProduct().getName().equals(list.get(i).getProduct().getName())) {
                        int j = Integer.valueOf(productTwo.getNumber()) + Integer.valueOf(list.get(i).getNumber());
                        if (j > Integer.valueOf(list.get(i).getSkuStock())) {
                            Toast.makeText(context, "此类型的商品库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "商品数量+" + Integer.valueOf(productTwo.getNumber()), Toast.LENGTH_SHORT).show();
                            list.get(i).setNumber("" + j);
                        }
                        list.remove(position);
                        CartAdapter.this.notifyDataSetChanged();
                        break;
                    }
                }
        }
    }

    /**
     * Caches the row's subviews once per inflated view, so rebinding a recycled row needs no view
     * lookups.
     */
    public class ViewHolder {
        private TextView goods_name;
        private TextView goods_shuxing;
        private TextView goods_number;
        private TextView goods_price;
        private ImageView goods_img;
        private Button minus, add, change;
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
}
