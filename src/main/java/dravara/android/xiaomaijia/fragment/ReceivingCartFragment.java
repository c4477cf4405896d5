/*
 * Keeps a receiving cart: a list of ProductTwo entries shown in a ListView where at most one row
 * is selected, with a running total price and an entry count. Callers add entries through
 * addProductTwo, which either adds the quantity to a matching entry or appends a new one, then
 * recomputes the total. The pay area turns the list into CartProduct records and, when there are
 * any, opens a popup prefilled with the total. Confirming that popup, or tapping either clear
 * control, empties the list and resets the total and count. addProductTwo relies on onCreateView
 * having run, because the adapter and labels are set up there.
 */
package dravara.android.xiaomaijia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.ReceivingCartAdapter;
import dravara.android.xiaomaijia.bean.CartProduct;
import dravara.android.xiaomaijia.bean.ProductTwo;

public class ReceivingCartFragment extends Fragment {
    private RelativeLayout clear_rl, pay_rl;
    /**
     * These static views are reassigned by initwidget on every view creation, so they refer to the
     * views of the most recently created instance.
     */
    public static Button cart_clear;
    public static TextView cart_number, total_pricetv;
    private ListView cart_lv;
    private ReceivingCartAdapter cartAdapter;
    /**
     * Formats totals with exactly two decimals, e.g. 12.5 shows as "12.50".
     */
    DecimalFormat to = new DecimalFormat("0.00");

    private ArrayList<ProductTwo> cartlist = new ArrayList<ProductTwo>();// 购物车里的每一个商品，商品数量及sku数据被包装在productTwo里
    public static TextView carttext;
    /**
     * Rebuilt from cartlist by getBuyProductList on each pay tap; here it only decides whether the
     * popup opens.
     */
    private ArrayList<CartProduct> cartProductArrayList = new ArrayList<CartProduct>();

    /**
     * Index of the selected row, or -1 when no row is selected; it is handed to the adapter
     * whenever a new entry is appended.
     */
    private int currentTag2 = -1;// record click position

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Order matters: setListener needs the views found by initwidget, and processLogic creates
        // the adapter that the listeners and addProductTwo use.
        initwidget(view);
        setListener();
        processLogic();
        return view;
    }


    private void initwidget(View view) {
        clear_rl = (RelativeLayout) view.findViewById(R.id.clear_rl);
        cart_clear = (Button) view.findViewById(R.id.cart_clear);
        cart_number = (TextView) view.findViewById(R.id.cart_number);
        total_pricetv = (TextView) view.findViewById(R.id.total_pricetv);

        cart_lv = (ListView) view.findViewById(R.id.cart_lv);
        pay_rl = (RelativeLayout) view.findViewById(R.id.pay_rl);
        carttext = (TextView) view.findViewById(R.id.carttext);
    }


    private void setListener() {
        clear_rl.setOnClickListener(listener);
        cart_clear.setOnClickListener(listener);
        pay_rl.setOnClickListener(listener);
    }

    private void processLogic() {
        carttext.setText("收货车");

        // The adapter shares this same cartlist instance, so later list changes appear after
        // notifyDataSetChanged without passing the list again.
        cartAdapter = new ReceivingCartAdapter(getActivity(), cartlist);
        cart_lv.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        cart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Single-selection toggle: tapping the selected row clears it and sets currentTag2
                // to -1, and tapping another row selects it and clears all others. E.g. with row 1
                // selected, tapping row 2 gives {0:false, 1:false, 2:true} and currentTag2 = 2.
                for (int i = 0; i < cartlist.size(); i++) {
                    if (i == position) {
                        if (cartAdapter.getSelected().get(i)) {
                            currentTag2 = -1;
                            cartAdapter.getSelected().put(i, false);
                        } else {
                            currentTag2 = i;
                            cartAdapter.getSelected().put(i, true);
                        }
                    } else {
                        cartAdapter.getSelected().put(i, false);
                    }
                }
                cartAdapter.notifyDataSetChanged();
            }

        });
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both clear controls share this case, which empties the list, resets the total to
                // "0.00" and hides the count.
                case R.id.clear_rl:
                case R.id.cart_clear:
                    cartlist.clear();
                    cartAdapter.notifyDataSetChanged();
                    total_pricetv.setText("0.00");
                    cart_number.setText("0");
                    cart_number.setVisibility(View.GONE);
                    break;

                case R.id.pay_rl:

                    // The CartProduct list is rebuilt before the size check, so an empty cart
                    // never opens the popup.
                    getBuyProductList();
                    if (cartProductArrayList.size() > 0) {
                        writeReceivingInfoPopWindow();
                    }
                    break;

            }

        }
    };

    // 将购物车中的商品信息组装成CartProduct列表
    private void getBuyProductList() {
        // Cleared first so that repeated pay taps do not pile up copies of the same entries.
        cartProductArrayList.clear();
        for (int i = 0; i < cartlist.size(); i++) {
            CartProduct cartProduct = new CartProduct();
            cartProduct.setName(cartlist.get(i).getProduct().getName());
            cartProduct.setImgUrl(cartlist.get(i).getProduct().getImageUrl());
            cartProduct.setNumber(cartlist.get(i).getNumber());

            // Joins the values of every selected SKU map, each with a leading space, in each map's
            // iteration order; e.g. {color: red} then {size: L} gives " red L". When the list is
            // null the result stays "".
            String shuxing = "";
            if (cartlist.get(i).getSelectedSKUInfoList2() != null) {
                for (int y = 0; y < cartlist.get(i).getSelectedSKUInfoList2()
                        .size(); y++) {
                    Map<String, Object> selectedMap = cartlist.get(i)
                            .getSelectedSKUInfoList2().get(y);
                    for (Map.Entry<String, Object> entry : selectedMap
                            .entrySet()) {
                        shuxing += " " + entry.getValue().toString();
                    }
                }
            }

            cartProduct.setShuxing(shuxing);
            cartProduct.setPrice(cartlist.get(i).getSkuPrice());
            cartProduct.setShopSkuID(cartlist.get(i).getShopSkuID());
            cartProduct.setProps(cartlist.get(i).getSkuProps());
            cartProduct.setPropName(cartlist.get(i).getSkuPropName());
            cartProduct.setProductID(cartlist.get(i).getProduct().getProductID());
            cartProduct.setSkuID(cartlist.get(i).getShopSkuID());


            cartProductArrayList.add(cartProduct);
        }

    }

    /**
     * Adds an entry or merges it into an existing one, then recalculates the total from the whole
     * list either way.
     */
    public void addProductTwo(ProductTwo product) {

        boolean flag = productTwoAlreadyAdded(product);

        if (!flag) {
            cartlist.add(product);
            // Called after the append and given the current selection index, so the adapter's
            // selection state is reset for the longer list.
            cartAdapter.initSelecteds(currentTag2);
            cartAdapter.notifyDataSetChanged();
            cart_number.setVisibility(View.VISIBLE);
            // Shown in parentheses, e.g. "(3)". It changes only on an append, because a merge
            // keeps the number of entries the same.
            cart_number.setText("(" + cartlist.size() + ")");

        }

        // Sums price × quantity over every entry, parsing both from strings. E.g. prices "2.50"
        // and "1.20" with quantities "2" and "3" give 5.00 + 3.60, shown as "8.60". A non-numeric
        // string makes the parse throw NumberFormatException.
        float total = 0;
        for (int i = 0; i < cartlist.size(); i++) {
            float price = Float.valueOf(cartlist.get(i).getSkuPrice());
            int number = Integer.valueOf(cartlist.get(i).getNumber());
            float sum = (float) number * price;
            total += sum;
        }

        total_pricetv.setText(to.format(total) + "");

    }

    /**
     * 检查列表中是否已经有该商品了
     */
    private boolean productTwoAlreadyAdded(ProductTwo product) {

        // Two entries match when both their SKU props and their product names are equal. The
        // incoming quantity is added to the first match, e.g. "3" + "2" becomes "5", and a toast
        // shows "+2". A true result makes addProductTwo skip the append.
        boolean flag = false;

        for (int i = 0; i < cartlist.size(); i++) {
            if (product.getSkuProps().equals(cartlist.get(i).getSkuProps())) {
                if (product.getProduct().getName().equals(cartlist.get(i).getProduct().getName())) {
                    // 1.属性确实相同了
                    int num1 = Integer.valueOf(product.getNumber());
                    int num2 = Integer.valueOf(cartlist.get(i).getNumber());
                    int number = num1 + num2;
                    Toast.makeText(getActivity(), "商品数量+" +
                            Integer.valueOf(product.getNumber()), Toast.LENGTH_SHORT).show();

                    cartlist.get(i).setNumber("" + number);
                    cartAdapter.notifyDataSetChanged();
                    flag = true;
                    // Stops at the first match, so a call changes at most one existing entry.
                    break;
                }
            }
        }

        return flag;
    }

    // 收货详情低部确认收货的采购人等信息
    private void writeReceivingInfoPopWindow() {
        // 将布局转换为view
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popwindow_receivinginfo, null);

        //PopupWindow
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // Returning false leaves each touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        //ColorDrawable is transparent
        ColorDrawable cd = new ColorDrawable(0x00000000);
        // The background drawable is fully transparent, so the popup adds no visible backdrop of
        // its own.
        popupWindow.setBackgroundDrawable(cd);

        //animation
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Placed with CENTER_VERTICAL gravity and zero offsets.
        popupWindow.showAtLocation(contentView, Gravity.CENTER_VERTICAL, 0, 0);

        // 设置背景颜色
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup is open. The dismiss listener
        // sets it back to 1, so the dimming ends however the popup is dismissed.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);

        // 当PopupWindow消失时,恢复其为原来的颜色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

        EditText receiving_pay, receiver;
        ImageView receiving_sure, receiving_cancel;

        receiving_pay = (EditText) contentView.findViewById(R.id.receiving_pay);
        receiver = (EditText) contentView.findViewById(R.id.provider);
        receiving_sure = (ImageView) contentView.findViewById(R.id.receiving_sure);
        receiving_cancel = (ImageView) contentView.findViewById(R.id.receiving_cancel);

        // The pay field is prefilled with the displayed total text, e.g. "8.60".
        receiving_pay.setText(total_pricetv.getText());


        // 设置按钮的点击事件
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.receiving_cancel:
                        popupWindow.dismiss();
                        break;

                    case R.id.receiving_sure:
                        //清空收货车数据
                        Toast.makeText(getActivity(), "收货完成，可在收获明细中查看", Toast.LENGTH_SHORT).show();
                        // Confirming resets the cart the same way the clear controls do, then
                        // dismisses the popup, which restores the window's opacity.
                        cartlist.clear();
                        cartAdapter.notifyDataSetChanged();
                        total_pricetv.setText("0.00");
                        cart_number.setText("0");
                        cart_number.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        break;
                }

            }
        };

        // Both icons share one listener that branches on the view id.
        receiving_cancel.setOnClickListener(listener);
        receiving_sure.setOnClickListener(listener);

    }


}
