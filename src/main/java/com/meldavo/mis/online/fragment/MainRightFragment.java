/*
 * Right-hand checkout panel that shows the cart total, hosts the cart list fragment and turns
 * button taps into cart edits or payment. It observes the DealModel cart for total changes between
 * onCreateView and onDestroyView. The two pay buttons send the current state over the socket and
 * then ask DealModel to pay the order. DealModel reports back through handler with one of the
 * SAVE_ORDER_* codes, and the handler then starts the matching payment call and closes the
 * progress dialog.
 */
package com.meldavo.mis.online.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.MainActivity;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.TotalMoneyObserver;
import com.meldavo.mis.online.pay.payType.FormalAPIPaymentType;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.pay.SmartPosPayEx;

import dravara.android.xiaomaijia.R;

/**
 * 右边结算Fragment
 *
 */
public class MainRightFragment extends AbstractFragment implements TotalMoneyObserver, View.OnClickListener {

    private View saleList = null;

    private TextView txt_shopping_cat_total_money;
    /**
     * 订单列表fragment
     */
    private MainRightShoppingCartFragment cartFragment;
    private Button rl_go_to_pay;
    private Button rl_go_to_other_pay;

    private Button btn_shopping_cart_prod_onSale;
    private Button btn_shopping_cart_prod_attribute;
    private Button btn_shopping_cart_delete_item;
    private Button btn_shopping_cart_delete_all;

    private ImageButton imgFunctBtn;
    private ImageButton ib_shopping_cart_add;
    private ImageButton ib_shopping_cart_decrease;

    /**
     * Container for MainRightShoppingCartFragment; MainLeftFragment looks up the cart fragment
     * through this same id.
     */
    public final static int RIGHT_LAYOUT = R.id.SaleProductListFragment;

    /**
     * Result codes expected in Message.what by handler: failure, success for cash payment, and
     * success for other payment.
     */
    public static final int SAVE_ORDER_FALURE = 0;
    public static final int SAVE_ORDER_SUCCESS_CASH = 1;
    public static final int SAVE_ORDER_SUCCESS_OTHER = 2;

    //手动输入金额dialog
    private Button btn_hand_input_text;
    //生成订单进度条
    private ProgressDialog pDialog;

    //点击打开销售记录查询页面
    private Button saleRecordButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers as a total-money observer on every view creation, balanced by unRegisterObs in
        // onDestroyView.
        DealModel.getInstance().getShoppingCart().registerObs(this);

        // Detaches a view kept from an earlier creation from its old parent before a new one is
        // inflated.
        if (saleList != null) {
            ViewGroup parent = (ViewGroup) saleList.getParent();
            if (parent != null) {
                parent.removeView(saleList);
            }
        }

        //生成订单进度条
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.is_generate_order));
        pDialog.setCancelable(false);

        saleList = inflater.inflate(R.layout.main_right_fragment, container, false);
        rl_go_to_other_pay = (Button) saleList.findViewById(R.id.rl_go_to_other_pay);
        rl_go_to_other_pay.setOnClickListener(this);

        cartFragment = new MainRightShoppingCartFragment();
        // Puts a new cart fragment into RIGHT_LAYOUT each time the view is created, replacing any
        // earlier one. It allows state loss so the commit does not fail after state has been
        // saved.
        getFragmentManager().beginTransaction().replace(RIGHT_LAYOUT, cartFragment).commitAllowingStateLoss();
        txt_shopping_cat_total_money = (TextView) saleList.findViewById(R.id.txt_shopping_cat_total_money);
        // Long presses on the total area are handled by the host activity, which must be a
        // MainActivity.
        saleList.findViewById(R.id.salelisttotalmoney).setOnLongClickListener((MainActivity) mactivity);
        ib_shopping_cart_add = (ImageButton) saleList.findViewById(R.id.ib_shopping_cart_add);
        ib_shopping_cart_decrease = (ImageButton) saleList.findViewById(R.id.ib_shopping_cart_decrease);

        btn_shopping_cart_prod_attribute = (Button) saleList.findViewById(R.id.btn_shopping_cart_prod_attribute);
        btn_shopping_cart_prod_onSale = (Button) saleList.findViewById(R.id.btn_shopping_cart_prod_onSale);
        btn_shopping_cart_delete_item = (Button) saleList.findViewById(R.id.btn_shopping_cart_delete_item);
        btn_shopping_cart_delete_all = (Button) saleList.findViewById(R.id.btn_shopping_cart_delete_all);
        rl_go_to_pay = (Button) saleList.findViewById(R.id.rl_go_to_pay);

        btn_hand_input_text = (Button) saleList.findViewById(R.id.hand_input_text);
        imgFunctBtn = (ImageButton) saleList.findViewById(R.id.txt_shopping_deal_function_img);

        imgFunctBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //打开右侧抽屉菜单
                ((MainActivity) mactivity).openRightDrawer();
            }

        });

        btn_hand_input_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualInputDialogFragment.newInstance("").show(getFragmentManager(), "dialog");
            }
        });

        rl_go_to_pay.setOnClickListener(this);
        ib_shopping_cart_add.setOnClickListener(this);
        ib_shopping_cart_decrease.setOnClickListener(this);
        btn_shopping_cart_prod_onSale.setOnClickListener(this);
        btn_shopping_cart_prod_attribute.setOnClickListener(this);
        btn_shopping_cart_delete_item.setOnClickListener(this);
        btn_shopping_cart_delete_all.setOnClickListener(this);

        saleRecordButton = (Button) saleList.findViewById(R.id.saleRecordButton);
        saleRecordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //打开销售记录查询页面

                addBackToMainActivity(new SaleRecoderFragment());

            }
        });

        return saleList;
    }


    private void addBackToMainActivity(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment);
        // On the back stack, so Back (MainActivity.onBackPressed pops it) returns to the sale screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the label with the current cart total, since totalMoneyChanged only fires on later
        // changes.
        txt_shopping_cat_total_money.setText("￥" + DealModel.getInstance().getShoppingCart().getTotalAmount());

    }


    /**
     * Called by the cart with the new total as a string, which is shown with a yuan prefix.
     */
    @Override
    public void totalMoneyChanged(String money) {
        txt_shopping_cat_total_money.setText("￥" + money);
    }


    @Override
    public void onDestroyView() {
        DealModel.getInstance().getShoppingCart().unRegisterObs(this);
        super.onDestroyView();
    }


    /**
     * 1.去结算按钮
     * 2.购物车中修改商品属性,包括:买+,买-,属性,特价,删除单个,删除全部
     */
    @Override
    public void onClick(View v) {
        // With an empty cart, every button routed here, including both pay buttons, does nothing.
        int count = DealModel.getInstance().getShoppingCart().getCount();
        if (count <= 0) {
            return;
        }
        if (v.getId() == R.id.rl_go_to_pay) {
            // The non-cancelable progress dialog stays up until handler receives a result.
            pDialog.show();
            // 向socket发送此时状态信息
            Packet packet = new Packet();
            packet.pack(Common.getResultToSend());
            ConnectService.sendData(packet);
            // Passing true selects the cash flow; the handler expects SAVE_ORDER_SUCCESS_CASH or a
            // failure back.
            DealModel.getInstance().beginToPayTheOrder(handler, true);

        } else if (v.getId() == R.id.rl_go_to_other_pay) {

            pDialog.show();
            // 向socket发送此时状态信息
            Packet packet = new Packet();
            packet.pack(Common.getResultToSend());
            ConnectService.sendData(packet);

            // Passing false selects the other-payment flow, answered by SAVE_ORDER_SUCCESS_OTHER
            // or a failure.
            DealModel.getInstance().beginToPayTheOrder(handler, false);
        } else {
            if (cartFragment.getCurrentSelectItemPosition() != -1 || DealModel.getInstance().getShoppingCart().getCount() > 0) {
                switch (v.getId()) {
                    case R.id.ib_shopping_cart_add:
                        cartFragment.increaseProduct();
                        break;
                    case R.id.ib_shopping_cart_decrease:
                        cartFragment.decreaseProduct();
                        break;
                    case R.id.btn_shopping_cart_delete_item:
                        cartFragment.deleteProduct();
                        break;
                    case R.id.btn_shopping_cart_delete_all:
                        cartFragment.removeAllCart();
                        break;

                    case R.id.btn_shopping_cart_prod_onSale:
                        // productAttribute is called with 1 for the special-offer button and 0 for
                        // the attribute button.
                        cartFragment.productAttribute(1);
                        break;

                    case R.id.btn_shopping_cart_prod_attribute:
                        cartFragment.productAttribute(0);
                        break;
                }
            }
        }

    }

    //下单结果Handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_ORDER_FALURE:
                    //下单失败
                    Toast.makeText(mactivity, R.string.generate_order_failure, Toast.LENGTH_LONG).show();
                    break;

                case SAVE_ORDER_SUCCESS_CASH:
                    //下单成功
                    Toast.makeText(mactivity, R.string.generate_order_success, Toast.LENGTH_LONG).show();

                    // The amount is passed without its decimal point: "12.50" becomes "1250". The
                    // cash payment type and the app package name are passed along with it.
                    SmartPosPayEx.startAcquPay(getActivity(), DealModel.getInstance().getShoppingCart().getTotalAmount().replace(".", ""), "0229000230",
                            FormalAPIPaymentType.pay_type_cash_money_id, mactivity.getPackageName(), null, null);

                    break;
                case SAVE_ORDER_SUCCESS_OTHER:
                    //下单成功
                    Toast.makeText(mactivity, R.string.generate_order_success, Toast.LENGTH_LONG).show();
                    // Non-cash payment gets only the context and the same dot-stripped total.
                    SmartPosPayEx.startPay(mactivity, DealModel.getInstance().getShoppingCart().getTotalAmount().replace(".", ""));
                    break;
            }
            // Runs for every message, including unknown codes, so the dialog shown in onClick is
            // always closed.
            pDialog.dismiss();
            return false;
        }
    });


}
