/*
 * Shows a list of ProductTwo entries, one row each, with name, brand, quantity, line total and the
 * chosen property values, and lets the user change them in place. A row's add and minus buttons
 * change the quantity; minus at 1 opens a delete confirmation popup instead, and the change button
 * opens a popup where updateUIS builds one group of options per property. The popup's views and
 * the current choice (skuID, stocknumbertext, isSelectedList, skuStockNumbers) sit in shared
 * fields that its listeners read and write, so opening another popup replaces them. After each
 * edit, updateUI writes totals into static SalesActivity views and notifyDataSetChanged redraws
 * the rows. The selected map decides which row shows its buttons, and creatView expects an entry
 * for every position, so initSelecteds or setSelected must run before rows are drawn.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import dravara.android.xiaomaijia.activity.SalesActivity;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.bean.SkuInfo;
import dravara.android.xiaomaijia.bean.ValuesOfSkuProp;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.utils.Utils;
import dravara.android.xiaomaijia.widget.InnerScrollViewXCFlowLayout;

public class GoodsAdapter extends MyAdapter<ProductTwo> implements View.OnClickListener {

    /**
     * Views of the open re-select popup, bound in reSelectPopupWindow and later rewritten by the
     * option click listeners when a full choice matches a SKU.
     */
    TextView number;
    TextView product_price;
    TextView stocknumber;
    /**
     * SKU id of the popup's current choice: it starts as the entry's own id, is replaced when a
     * complete choice matches a Sku, and is copied back to the entry on confirm.
     */
    private String skuID;
    /**
     * Scratch label text shared by creatView and the option listeners; each of them resets it to
     * "" before building it.
     */
    private String propName;
    /**
     * Id-based key of the full choice, "propID:valueID" pairs joined by commas, compared with
     * Sku.getProps() to find the matching SKU.
     */
    private String props;
    /**
     * Stock of the current choice as text; it is parsed with Integer.valueOf, so non-numeric text
     * throws NumberFormatException. It bounds the add button and must be nonzero for confirm to
     * accept.
     */
    private String stocknumbertext;
    /**
     * Popup container that receives, for each property, a label row and then a flow layout of its
     * options.
     */
    private LinearLayout selectContentRootLayout;
    PopupWindow  discountpopupWindow;
    /**
     * One map per property, from property name to whether a value is chosen; rebuilt on each
     * updateUIS and read by checkAllSelected.
     */
    List<Map<String, Boolean>> isSelectedList;
    /**
     * The product's SKUs for the open popup, searched by props to find stock, price and id.
     */
    ArrayList<Sku> skuStockNumbers;
    boolean discount_what = true;
    /**
     * Always two decimals with at least one integer digit, e.g. 5.5 gives "5.50". It rounds
     * half-even, so 0.125 gives "0.12". The decimal separator is a point whatever the locale.
     */
    DecimalFormat to = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Row position to highlight flag; a true entry shows that row's change, add and minus buttons.
     */
    private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = InitHelper.getImageLoaderOption();

    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }

    public GoodsAdapter(Context cxt, ArrayList<ProductTwo> list) {
        super(cxt, list);
    }

    /**
     * Marks currentTag true and every other position from 0 to list.size() - 1 false, so at most
     * one row is highlighted. For example, size 3 and currentTag 1 give {0:false, 1:true,
     * 2:false}; a tag outside the range marks none.
     */
    public void initSelecteds(int currentTag) {
        for (int i = 0; i < list.size(); i++) {
            if (i == currentTag) {
                getSelected().put(i, true);
            } else {
                getSelected().put(i, false);
            }
        }
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goodslist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goods_name.setText(list.get(position).getProduct().getName());
        holder.goods_from.setText(list.get(position).getProduct().getBrandName());
        holder.number.setText(list.get(position).getNumber());
        // The line total is the quantity text parsed as int times the SKU price parsed as float;
        // for example "3" and "2.5" give 7.5, shown as "7.50".
        holder.price.setText(to.format(Integer.valueOf(list.get(position).getNumber()) * Float.valueOf(list.get(position).getSkuPrice())));
        // Builds the row label from the name-based maps as "name:value" pairs. The separator is
        // added for every map except the one whose index equals the last index of list1, so with
        // two maps in each list, [{Color:Red}, {Size:L}] gives "Color:Red-Size:L".
        propName = "";
        for (int y = 0; y < list.get(position).getSelectedSKUInfoList2().size(); y++) {
            Map<String, Object> selectedMap = list.get(position).getSelectedSKUInfoList2().get(y);
            Iterator<Map.Entry<String, Object>> iterators = selectedMap.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, Object> entry = iterators.next();
                propName += entry.getKey() + ":" + entry.getValue().toString();
                if (y == list.get(position).getSelectedSKUInfoList1().size() - 1) {
                } else {
                    propName = propName + "-";
                }
            }
        }
        holder.goods_shuxing.setText(propName);
        // Both branches set every view's visibility and background, because a recycled row may
        // still show the previous row's state.
        for (int i = 0; i < list.size(); i++) {
            if (getSelected().get(position)) {

                holder.change.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.VISIBLE);
                holder.minus.setVisibility(View.VISIBLE);

                holder.item_background.setBackgroundColor(Color.parseColor("#FFE5D4"));
            } else if (!getSelected().get(position)) {
                holder.change.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                holder.minus.setVisibility(View.GONE);

                holder.item_background.setBackgroundColor(Color.WHITE);
            }
        }

        // The tags carry the row position to the shared onClick; they are set on every bind
        // because a recycled row is given a new position.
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
    public void onClick(View v) {
        // Reads the row position stored in the button's tag by creatView.
        int position = (Integer) v.getTag();
        int goods_number = Integer.valueOf(list.get(position).getNumber().toString());
        switch (v.getId()) {
            case R.id.minus:
                // Quantities above 1 go down by one; at 1 the user is asked to delete the entry
                // instead, so the stored quantity does not reach 0 here.
                if (goods_number > 1) {
                    goods_number--;
                    list.get(position).setNumber("" + goods_number);
                } else {
                    deletePopupWindow(position, v);
                }
                break;
            case R.id.add:
                goods_number++;
                list.get(position).setNumber("" + goods_number);
                break;
            case R.id.change:
                reSelectPopupWindow(v);
                break;
        }
        // Totals and rows are refreshed after every button, including change, where this runs as
        // soon as the popup opens and before any choice is made.
        updateUI();
        notifyDataSetChanged();
    }

    /**
     * Shows a confirmation popup placed above the tapped button. Confirm removes the entry at the
     * given index, redraws and recomputes the totals; cancel only closes the popup.
     */
    private void deletePopupWindow(final int position, final View v) {
        View contentView = LayoutInflater.from(SalesActivity.salesActivity).inflate(R.layout.popwindow_delete, null);
        // The true argument makes the popup focusable, so it receives touches and key events while
        // it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置触摸事件
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置背景
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        //设置动画style
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置popupWindow显示的位置
        int[] location = new int[2];

        v.getLocationOnScreen(location);
        // Offsets come from the button's screen position and measured size; for example a 100x60
        // button at (500, 1200) places the popup at (460, 1052), since 500 - 50 + 10 = 460 and
        // 1200 - 120 - 28 = 1052.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - v.getMeasuredWidth() / 2 + 10, location[1] - v.getMeasuredHeight() * 2 - 28);
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        textView.setText("确定删除该商品？");
        Button sure = (Button) contentView.findViewById(R.id.delete_sure);
        sure.setText("删除");
        Button cancle = (Button) contentView.findViewById(R.id.delete_cancle);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete_sure:
                        // Removes by the index captured when the popup opened; later entries shift
                        // down by one, so the rows and their position tags must be redrawn.
                        list.remove(position);

                        notifyDataSetChanged();
                        updateUI();
                        popupWindow.dismiss();
                        break;
                    case R.id.delete_cancle:
                        popupWindow.dismiss();
                        break;
                }


            }
        };

        sure.setOnClickListener(listener);
        cancle.setOnClickListener(listener);
    }

    /**
     * Opens the popup to choose the entry's property values and quantity. The two fresh lists
     * collect the new choice and reach the entry only when confirm succeeds, so closing the popup
     * leaves the entry unchanged.
     */
    private void reSelectPopupWindow(View v) {
        final int position = (Integer) v.getTag();
        final LinkedList<Map<String, Object>> selectedSKUInfoList1 = new LinkedList<Map<String, Object>>();
        final LinkedList<Map<String, Object>> selectedSKUInfoList2 = new LinkedList<Map<String, Object>>();
        View contentView = LayoutInflater.from(SalesActivity.salesActivity).inflate(R.layout.popwindow_select, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置触摸事件
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置背景
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        //设置动画style
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置popupWindow显示的位置
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

        //添加pop窗口关闭事件 关闭时背景变亮
        WindowManager.LayoutParams params = SalesActivity.salesActivity.getWindow().getAttributes();
        // Dims the activity window to 0.7 while the popup is open; the dismiss listener restores
        // it to 1 however the popup closes.
        params.alpha = 0.7f;
        SalesActivity.salesActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = SalesActivity.salesActivity.getWindow().getAttributes();
                params.alpha = 1f;
                SalesActivity.salesActivity.getWindow().setAttributes(params);
            }
        });


        final ImageView product_img = (ImageView) contentView.findViewById(R.id.product_img);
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

        // The popup starts from the entry's quantity, and shows the product's base price and shop
        // stock until a choice is resolved to a SKU.
        number.setText(list.get(position).getNumber());
        Product product = list.get(position).getProduct();
        imageLoader.displayImage(product.getImageUrl(), product_img, options);
        product_name.setText(product.getName());
        product_from.setText(product.getBrandName());
        product_price.setText("￥" + product.getPrice());
        stocknumber.setText(product.getShopStock());
        stocknumbertext = product.getShopStock();
        final List<SkuInfo> skuInfos = list.get(position).getProduct().getSkuInfo();
        // The SKU list and id are set before updateUIS, because the option listeners created there
        // read these fields.
        skuStockNumbers = (ArrayList<Sku>) list.get(position).getProduct().getSkus();
        skuID = list.get(position).getSkuID();

        // Builds the option groups and pre-marks the values stored on the entry, which can already
        // set stocknumbertext from the entry's saved SKU stock.
        updateUIS(product_img, skuInfos, selectedSKUInfoList1, selectedSKUInfoList2, v);


        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The quantity is read from the popup's text on each click, so it reflects changes
                // made by option clicks.
                int i = Integer.valueOf(number.getText().toString());
                switch (v.getId()) {
                    case R.id.minus_number:
                        // Minus stops at 0 and never goes below it.
                        if (i > 0) {
                            i--;
                            number.setText("" + i);
                        }
                        break;
                    case R.id.add_number:
                        // With properties, add works only once every property has a value and
                        // stays below stock; for example stock "3" and quantity 3 leave it at 3.
                        // Without properties, it only raises a quantity already above 0.
                        if (skuInfos.size() > 0) {
                            if (checkAllSelected()) {
                                if (i < Integer.valueOf(stocknumbertext)) {
                                    i++;
                                    number.setText("" + i);
                                }
                            }
                        } else {
                            if (Integer.valueOf(number.getText().toString()) > 0) {
                                i++;
                                number.setText("" + i);
                            }
                        }
                        break;
                    case R.id.sure_btn:
                        // With properties, confirm needs a full choice, nonzero stock and a
                        // quantity above 0. It then copies the quantity and both choice lists, and
                        // for the Sku whose id equals skuID also the id, price and stock, and
                        // closes the popup. If a check fails the popup stays open.
                        if (skuInfos.size() > 0) {
                            boolean selectOk = checkAllSelected();
                            int stock = Integer.valueOf(stocknumbertext).intValue();
                            int addnum = Integer.valueOf(number.getText().toString()).intValue();
                            if (checkAllSelected() && Integer.valueOf(stocknumbertext).intValue() != 0 && Integer.valueOf(number.getText().toString()).intValue() > 0) {
                                list.get(position).setNumber(String.valueOf(i));

                                list.get(position).setSelectedSKUInfoList1(selectedSKUInfoList1);
                                list.get(position).setSelectedSKUInfoList2(selectedSKUInfoList2);
                                for (Sku sku : skuStockNumbers) {
                                    if (sku.getSkuID().equals(skuID)) {
                                        list.get(position).setSkuID(skuID);
                                        list.get(position).setSkuPrice(sku.getProductPrice());
                                        list.get(position).setSkuStock(stocknumbertext);
                                    }
                                }
                                popupWindow.dismiss();
                            }

                        } else {
                            // Without properties, confirm only needs a quantity above 0.
                            if (Integer.valueOf(number.getText().toString())>0){
                                list.get(position).setNumber(String.valueOf(i));

                                popupWindow.dismiss();

                            }

                        }

                        // Runs on every confirm press, so totals and rows refresh even when the
                        // popup stays open.
                        updateUI();
                        notifyDataSetChanged();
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
     * Returns every descendant depth-first, each parent before its children, and excludes the view
     * itself; a view that is not a ViewGroup gives an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    //判断选择是否完整的方法
    private boolean checkAllSelected() {
        boolean allselected = true;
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

    /**
     * Sums quantities and quantity times SKU price over all entries and writes them to
     * SalesActivity's static views; for example entries (2, "1.5") and (1, "3") give count 3,
     * "￥6.00" and list size 2.
     */
    private void updateUI() {
        int number = 0;
        float price = 0;
        for (int j = 0; j < list.size(); j++) {
            number += Integer.valueOf(list.get(j).getNumber());
            float skuPrice = Float.valueOf(list.get(j).getSkuPrice());
            price += Integer.valueOf(list.get(j).getNumber()) * skuPrice;
        }
        SalesActivity.number.setText("" + number);
        SalesActivity.totalmoney.setText("￥" + to.format(price));
        SalesActivity.list_number.setText("" + list.size());
    }

    /**
     * For each SkuInfo in order, adds a label row showing the property name and its chosen value,
     * then a flow layout of options: images when the flag is "1", text chips otherwise. Values
     * stored on the entry are pre-marked. Each property's two maps go into the lists at index i
     * and are the same objects the listeners later update, so the lists track clicks.
     */
    private void updateUIS(final ImageView product_img, final List<SkuInfo> skuInfosList, final LinkedList<Map<String, Object>> selectedSKUInfoList1, final LinkedList<Map<String, Object>> selectedSKUInfoList2, View v) {
        isSelectedList = new ArrayList<Map<String, Boolean>>();
        int position2 = (Integer) v.getTag();
        // The entry's stored id maps, used only to decide which options start marked.
        final LinkedList<Map<String, Object>> alreadySelect1 = list.get(position2).getSelectedSKUInfoList1();
        for (int i = 0; i < skuInfosList.size(); i++) {
            final Map<String, Object> selectedInfoMap1 = new HashMap<String, Object>();
            final Map<String, Object> selectedInfoMap2 = new HashMap<String, Object>();
            final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
            final SkuInfo skuInfo = skuInfosList.get(i);
            // A property counts as unchosen until a stored value matches or the user taps an
            // option.
            selectedMap.put(skuInfo.getName(), false);
            LinearLayout linearLayout = new LinearLayout(SalesActivity.salesActivity);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lllp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final TextView textView21 = new TextView(SalesActivity.salesActivity);
            textView21.setText(skuInfo.getName() + "：");
            textView21.setTextColor(Color.parseColor("#000000"));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, Utils.dip2px(SalesActivity.salesActivity, 5), 0, Utils.dip2px(SalesActivity.salesActivity, 5));
            textView21.setLayoutParams(lp1);
            final TextView textViews = new TextView(SalesActivity.salesActivity);
            textViews.setText("");
            textViews.setTextColor(Color.parseColor("#000000"));
            LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp11.setMargins(Utils.dip2px(SalesActivity.salesActivity, 10), Utils.dip2px(SalesActivity.salesActivity, 5), 0, Utils.dip2px(SalesActivity.salesActivity, 5));
            textViews.setLayoutParams(lp11);
            linearLayout.addView(textView21);
            linearLayout.addView(textViews);
            selectContentRootLayout.addView(linearLayout);

            final InnerScrollViewXCFlowLayout innerScrollViewXCFlowLayout = new InnerScrollViewXCFlowLayout(SalesActivity.salesActivity);

            final List<ValuesOfSkuProp> skuPropValuesList = skuInfo.getValuesOfSkuProp();
            String imageFlag = skuInfo.getAllowImageFlag();
            String skuPropID = skuInfo.getSkuPropID();

            // "1" gives 70dp square image options; any other flag gives text chips 70dp wide.
            if ("1".equals(imageFlag)) {
                MarginLayoutParams lp2 = new MarginLayoutParams(Utils.dip2px(SalesActivity.salesActivity, 70), Utils.dip2px(SalesActivity.salesActivity, 70));
                // These margins are raw pixels, not dp.
                lp2.rightMargin = 10;
                lp2.topMargin = 10;
                lp2.bottomMargin = 10;
                for (int j = 0; j < skuPropValuesList.size(); j++) {
                    final ImageView imageView = new ImageView(SalesActivity.salesActivity);
                    if (checkPicIsSelected(skuPropID, alreadySelect1, skuPropValuesList.get(j))) {
                        imageView.setBackgroundResource(R.drawable.small_selectedbackground);
                        imageLoader.displayImage(skuPropValuesList.get(j).getSkuPropValueImgURL(), imageView, options);
                        innerScrollViewXCFlowLayout.addView(imageView, lp2);
                        imageView.performClick();

                        selectedMap.put(skuInfo.getName(), true);
                        textViews.setText(skuPropValuesList.get(j).getName());
                        selectedInfoMap1.put(skuPropValuesList.get(j).getSkuPropID(), skuPropValuesList.get(j).getSkuPropValueID());
                        selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(j).getName());
                    } else {
                        imageView.setBackgroundResource(R.drawable.small_unselectedbackground);
                        imageLoader.displayImage(skuPropValuesList.get(j).getSkuPropValueImgURL(), imageView, options);
                        innerScrollViewXCFlowLayout.addView(imageView, lp2);
                    }
                    // The same map is added once per option and once more after the loop;
                    // duplicates do not change checkAllSelected, which only looks for a false
                    // flag. Properties later in the list are not added yet, so this check only
                    // covers the properties up to this one.
                    isSelectedList.add(selectedMap);
                    if (checkAllSelected()) {
                        if (!"".equals(skuPropValuesList.get(j).getSkuPropValueImgURL())) {
                            imageLoader.displayImage(skuPropValuesList.get(j).getSkuPropValueImgURL(), product_img, options);
                        }
                        // When the choice so far is complete, the stock shown is the entry's saved
                        // SKU stock.
                        stocknumbertext = list.get(position2).getSkuStock();
                        stocknumber.setText(stocknumbertext);
                    }
                    final int finalJ = j;
                    // Clears the mark from every option of this property, marks the tapped one,
                    // and records its value under the same keys, replacing the earlier value of
                    // this property. Once every property has a value, it rebuilds props and
                    // propName and looks the choice up among the SKUs.
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //先清除选标
                            List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
                            for (int i = 0; i < viewList.size(); i++) {
                                viewList.get(i).setBackgroundResource(R.drawable.small_unselectedbackground);
                            }

                            //再添加
                            selectedMap.put(skuInfo.getName(), true);
                            imageView.setBackgroundResource(R.drawable.small_selectedbackground);
                            textViews.setText(skuPropValuesList.get(finalJ).getName());
                            if (!"".equals(skuPropValuesList.get(finalJ).getSkuPropValueImgURL())) {
                                imageLoader.displayImage(skuPropValuesList.get(finalJ).getSkuPropValueImgURL(), product_img, options);
                            }
                            selectedInfoMap1.put(skuPropValuesList.get(finalJ).getSkuPropID(), skuPropValuesList.get(finalJ).getSkuPropValueID());
                            selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(finalJ).getName());

                            if (checkAllSelected()) {
                                // Keys follow SkuInfo order, one map per property; for example
                                // [{A:1}, {B:2}] gives "A:1,B:2", which must equal Sku.getProps()
                                // exactly, order included.
                                props = "";
                                propName = "";
                                for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
                                    Map<String, Object> selectedMap1 = selectedSKUInfoList1.get(y);
                                    Iterator<Map.Entry<String, Object>> iterators = selectedMap1.entrySet().iterator();
                                    while (iterators.hasNext()) {
                                        Map.Entry<String, Object> entry = iterators.next();
                                        props += entry.getKey() + ":" + entry.getValue().toString();
                                        if (y == selectedSKUInfoList1.size() - 1) {
                                        } else {
                                            props = props + ",";
                                        }
                                    }
                                }
                                // propName is the name-based "name:value" text of the same choice,
                                // joined with "-".
                                for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
                                    Map<String, Object> selectedMap1 = selectedSKUInfoList2.get(y);
                                    Iterator<Map.Entry<String, Object>> iterators = selectedMap1.entrySet().iterator();
                                    while (iterators.hasNext()) {
                                        Map.Entry<String, Object> entry = iterators.next();
                                        propName += entry.getKey() + ":" + entry.getValue().toString();
                                        if (y == selectedSKUInfoList1.size() - 1) {
                                        } else {
                                            propName = propName + "-";
                                        }
                                    }
                                }
                                // On a match, the SKU id, stock and price are taken from that SKU,
                                // and the quantity resets to 1 if in stock or 0 if not. With no
                                // match the previous stock and price stay shown, but the stock
                                // counts as 0, so confirm refuses the choice.
                                stocknumbertext = "0";
                                for (int j = 0; j < skuStockNumbers.size(); j++) {
                                    if (props.equals(skuStockNumbers.get(j).getProps())) {
                                        skuID = skuStockNumbers.get(j).getSkuID();
                                        stocknumbertext = skuStockNumbers.get(j).getShopStock();
                                        // The stock text is parsed as an int; quantity resets to 1
                                        // when stock is above 0 and to 0 otherwise.
                                        if(Integer.valueOf(stocknumbertext)>0){
                                            number.setText("1");
                                        }else {
                                            number.setText("0");
                                        }

                                        stocknumber.setText(stocknumbertext);
                                        product_price.setText("￥" + skuStockNumbers.get(j).getProductPrice());
                                    }

                                }
                            }
                        }
                    });
                }
            } else {
                // Text chips are 70dp wide with a height that fits the text.
                MarginLayoutParams lp4 = new MarginLayoutParams(Utils.dip2px(SalesActivity.salesActivity, 70), LayoutParams.WRAP_CONTENT);
                lp4.rightMargin = 10;
                lp4.topMargin = 10;
                lp4.bottomMargin = 10;

                for (int k = 0; k < skuPropValuesList.size(); k++) {
                    String text = skuPropValuesList.get(k).getName();
                    final TextView textView2 = new TextView(SalesActivity.salesActivity);
                    // A pre-marked chip is red with white text, and an unmarked one is gray with
                    // black text, which matches what the click listener sets.
                    if (checkIsSelected(skuPropID, alreadySelect1, skuPropValuesList.get(k))) {
                        textView2.setText(text);
                        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        textView2.setLayoutParams(tlp);
                        textView2.setGravity(Gravity.CENTER);
                        textView2.setTextColor(Color.WHITE);
                        textView2.setBackgroundResource(R.drawable.red_background_shape);

                        selectedMap.put(skuInfo.getName(), true);
                        textViews.setText(skuPropValuesList.get(k).getName());
                        selectedInfoMap1.put(skuPropValuesList.get(k).getSkuPropID(), skuPropValuesList.get(k).getSkuPropValueID());
                        selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(k).getName());
                    } else {
                        textView2.setText(text);
                        textView2.setTextColor(Color.BLACK);
                        textView2.setBackgroundResource(R.drawable.gray_background_shape);
                        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        textView2.setLayoutParams(tlp);
                        textView2.setGravity(Gravity.CENTER);
                    }
                    isSelectedList.add(selectedMap);
                    if (checkAllSelected()) {
                        if (!"".equals(skuPropValuesList.get(k).getSkuPropValueImgURL())) {
                            imageLoader.displayImage(skuPropValuesList.get(k).getSkuPropValueImgURL(), product_img, options);
                        }
                        stocknumbertext = list.get(position2).getSkuStock();
                        stocknumber.setText(stocknumbertext);
                    }
                    innerScrollViewXCFlowLayout.addView(textView2, lp4);
                    final int finalK = k;
                    textView2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //先清除选标
                            List<View> viewList = getAllChildViews(innerScrollViewXCFlowLayout);
                            for (int i = 0; i < viewList.size(); i++) {
                                viewList.get(i).setBackgroundResource(R.drawable.gray_background_shape);
                                ((TextView) viewList.get(i)).setTextColor(Color.BLACK);
                            }

                            //再添加
                            selectedMap.put(skuInfo.getName(), true);
                            textView2.setBackgroundResource(R.drawable.red_background_shape);
                            textView2.setTextColor(Color.WHITE);
                            textViews.setText(skuPropValuesList.get(finalK).getName());
                            if (!"".equals(skuPropValuesList.get(finalK).getSkuPropValueImgURL())) {
                                imageLoader.displayImage(skuPropValuesList.get(finalK).getSkuPropValueImgURL(), product_img, options);
                            }
                            selectedInfoMap1.put(skuPropValuesList.get(finalK).getSkuPropID(), skuPropValuesList.get(finalK).getSkuPropValueID());
                            selectedInfoMap2.put(skuInfo.getName(), skuPropValuesList.get(finalK).getName());

                            // Same key building and SKU lookup as the image option listener above.
                            if (checkAllSelected()) {
                                props = "";
                                propName = "";
                                for (int y = 0; y < selectedSKUInfoList1.size(); y++) {
                                    Map<String, Object> selectedMap1 = selectedSKUInfoList1.get(y);
                                    Iterator<Map.Entry<String, Object>> iterators = selectedMap1.entrySet().iterator();
                                    while (iterators.hasNext()) {
                                        Map.Entry<String, Object> entry = iterators.next();
                                        props += entry.getKey() + ":" + entry.getValue().toString();
                                        if (y == selectedSKUInfoList1.size() - 1) {
                                        } else {
                                            props = props + ",";
                                        }
                                    }
                                }
                                for (int y = 0; y < selectedSKUInfoList2.size(); y++) {
                                    Map<String, Object> selectedMap1 = selectedSKUInfoList2.get(y);
                                    Iterator<Map.Entry<String, Object>> iterators = selectedMap1.entrySet().iterator();
                                    while (iterators.hasNext()) {
                                        Map.Entry<String, Object> entry = iterators.next();
                                        propName += entry.getKey() + ":" + entry.getValue().toString();
                                        if (y == selectedSKUInfoList1.size() - 1) {
                                        } else {
                                            propName = propName + "-";
                                        }
                                    }
                                }
                                // Before the lookup the stock is reset to "0", so a choice with no
                                // matching SKU cannot be confirmed.
                                stocknumbertext = "0";
                                for (int j = 0; j < skuStockNumbers.size(); j++) {
                                    if (props.equals(skuStockNumbers.get(j).getProps())) {
                                        skuID = skuStockNumbers.get(j).getSkuID();
                                        stocknumbertext = skuStockNumbers.get(j).getShopStock();
                                        if(Integer.valueOf(stocknumbertext)>0){
                                            number.setText("1");
                                        }else {
                                            number.setText("0");
                                        }


                                        stocknumber.setText(stocknumbertext);
                                        product_price.setText("￥" + skuStockNumbers.get(j).getProductPrice());
                                    }

                                }
                            }
                        }
                    });
                }
            }
            // The flow layout goes directly below this property's label row.
            selectContentRootLayout.addView(innerScrollViewXCFlowLayout);
            isSelectedList.add(selectedMap);
            // Inserting at index i equals appending, since one map per property is added in loop
            // order, so list index matches SkuInfo index.
            selectedSKUInfoList1.add(i, selectedInfoMap1);
            selectedSKUInfoList2.add(i, selectedInfoMap2);
        }
    }


    /**
     * Returns true at the first stored entry whose key equals the property's skuPropID and whose
     * value text equals this value's id; an empty list gives false. Stored keys come from each
     * value's getSkuPropID, so the two ids must agree for a match.
     */
    private boolean checkIsSelected(String skuPropID, List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp valuesOfSkuProp) {
        boolean isSelected = false;
        for (int y = 0; y < alreadySelect1.size(); y++) {
            Map<String, Object> selectedMaps = alreadySelect1.get(y);
            Iterator<Map.Entry<String, Object>> iterators = selectedMaps.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, Object> entry = iterators.next();
                if ((skuPropID.equals(entry.getKey())) && (valuesOfSkuProp.getSkuPropValueID().equals(entry.getValue().toString()))) {
                    isSelected = true;
                    return isSelected;
                }
            }
        }
        return isSelected;
    }

    /**
     * Applies the same test as checkIsSelected, used for image options.
     */
    private boolean checkPicIsSelected(String skuPropID, List<Map<String, Object>> alreadySelect1, ValuesOfSkuProp valuesOfSkuProp) {
        boolean isSelected = false;
        for (int y = 0; y < alreadySelect1.size(); y++) {
            Map<String, Object> selectedMaps = alreadySelect1.get(y);
            Iterator<Map.Entry<String, Object>> iterators = selectedMaps.entrySet().iterator();
            while (iterators.hasNext()) {

                Map.Entry<String, Object> entry = iterators.next();
                if ((skuPropID.equals(entry.getKey())) && (valuesOfSkuProp.getSkuPropValueID().equals(entry.getValue().toString()))) {
                    isSelected = true;
                    return isSelected;
                }
            }
        }
        return isSelected;
    }

    /**
     * Caches a row's views, found once when the row is inflated, so rebinding a recycled row needs
     * no further findViewById calls.
     */
    public class ViewHolder {
        private RelativeLayout item_background;
        private TextView goods_name;
        private Button change;
        private Button add;
        private Button minus;
        private TextView price;
        private TextView number;
        private TextView goods_shuxing;
        private TextView goods_from;

        public ViewHolder(View view) {
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            change = (Button) view.findViewById(R.id.change);
            add = (Button) view.findViewById(R.id.add);
            minus = (Button) view.findViewById(R.id.minus);
            price = (TextView) view.findViewById(R.id.price);
            item_background = (RelativeLayout) view.findViewById(R.id.item_background);
            number = (TextView) view.findViewById(R.id.number);
            goods_shuxing = (TextView) view.findViewById(R.id.goods_shuxing);
            goods_from = (TextView) view.findViewById(R.id.goods_from);

        }
    }
}
