/*
 * Shows one order's details and runs the single action that order allows: shipping it with a
 * carrier and tracking code, or taking payment in cash or through the "25" QR flow. showData fills
 * the views and product list and picks the action by setting buttonCurentFunction. The order_rl
 * click listener reads that value to open the matching popup. Popups call OrderDetailEngine or
 * AmountEngine with the shared handler, and replies come back as numbered messages: 1 refills the
 * carrier list, 2 appends return reasons, 4 starts the chosen payment, 9 shows the success popup,
 * and 3 refreshes the order list fragment. Every popup dims the host window to 0.7 alpha while
 * open and restores full alpha on dismiss; the success and QR popups also post message 3 when
 * closed.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.adapter.OrderDetailListAdapter;
import dravara.android.xiaomaijia.adapter.ReturnTypeAdapter;
import dravara.android.xiaomaijia.adapter.TransportationAdapter;
import dravara.android.xiaomaijia.bean.Delivery;
import dravara.android.xiaomaijia.bean.OrderDetail;
import dravara.android.xiaomaijia.bean.ReturnGoodsType;
import dravara.android.xiaomaijia.engine.AmountEngine;
import dravara.android.xiaomaijia.engine.OrderDetailEngine;
import dravara.android.xiaomaijia.utils.InitHelper;

//订单详情
public class OrderDetailFragment extends Fragment {

    /**
     * Half the side, in pixels, of the square logo set into the payment QR code. createCode scales
     * the logo to 60 by 60 and keeps a matching window clear of modules at the code's centre.
     */
    private static final int IMAGE_HALFWIDTH = 30;
    private Context context;
    /**
     * These widget fields are static, so other code can reach the widgets of the most recently
     * created view through the class itself. initwidget reassigns them on every onCreateView. Here
     * only detailcontent and guestinfo are changed, both by showData.
     */
    public static LinearLayout detailcontent;
    public static LinearLayout guestinfo;
    public static TextView cart_number;
    public static TextView total_pricetv;

    /**
     * Null until the first showData. order_rl stays invisible until then, so the popups that read
     * the shop order ID and amounts from it cannot be opened earlier.
     */
    private OrderDetail orderData;
    /**
     * Owned by this fragment and handed to orderDetailListAdapter as its backing list. showData
     * and clearAllOrderData change it in place and then notify the adapter, so the adapter never
     * needs a new list.
     */
    private List<OrderDetail.ProductsEntity> orderProductList = new ArrayList<>();
    private ListView orderdetail_list;
    private OrderDetailListAdapter orderDetailListAdapter;

    private RelativeLayout order_rl;
    private TextView order_guest;
    private TextView order_mobile;
    private TextView order_postcode;
    private TextView order_address;
    private TextView order_totalmoney;
    private TextView order_payoffers;
    private TextView order_amount;
    private TextView order_paycash;
    private TextView payway_tv;

    /**
     * Display-only field in the cash popup showing the order's recount money. It is reassigned
     * each time showCashPayWindow inflates a new popup.
     */
    private EditText jianmian;
    /**
     * cashPayPopupWindow is kept in a field so handler message 9 can close it from outside
     * showCashPayWindow. Both fields are replaced with a new window each time their popup opens.
     */
    private PopupWindow cashPayPopupWindow;
    private PopupWindow paySuccessPopupWindow;
    //退货理由
    private TextView reason;
    private ImageView reason_img;
    /**
     * Created anew by each showSendPopWindow over deliveryList, and null until the first send
     * popup opens. That is why message 1 checks it before notifying.
     */
    private TransportationAdapter transAdapter;

    TextView trans_name;
    private ReturnTypeAdapter returnTypeAdapter;

    //操作按钮文字
    TextView changeText;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    //判断标志
    private final int REJECTED = 1;
    private final int PICK = 2;
    private final int SEND = 3;
    private final int PAY = 4;

    /**
     * Set only by showData, to SEND, PAY or 0. The click listener opens the popup matching this
     * value and does nothing for 0.
     */
    private int buttonCurentFunction = 0;
    /**
     * Always gives two decimals with a dot separator, whatever the device locale. For example,
     * 12.5 becomes "12.50" and 7 becomes "7.00".
     */
    DecimalFormat to = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // read back as numbers

    //物流信息列表
    private List<Delivery> deliveryList = new ArrayList<>();

    //选择的物流
    private String transID = "";

    //退货类型
    private ArrayList<ReturnGoodsType> returnGoodsTypes = new ArrayList<>();
    /**
     * ID of the reason last picked in the reject popup. Because it is a field it survives between
     * popups, and it is sent with the return request.
     */
    private String returnGoodsTypeID;

    //交易号
    private String transactionID = "";

    //订单所需支付金额
    private double needPayMoney = 0;


    private boolean attention = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. The
     * cases below update views and open popups, so that thread has to be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // The send popup's adapter holds this same list object, so it is cleared and
                    // refilled in place, and told so; assigning a new list would leave the adapter
                    // on the old one.
                    deliveryList.clear();
                    deliveryList.addAll((ArrayList<Delivery>) bundle.getSerializable("translist"));
                    // transAdapter is null until the send popup has opened once. The list is
                    // filled anyway, so a popup opened later shows the loaded carriers.
                    if (transAdapter != null) {
                        transAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    //退货类型
                    // Appended into the same list object the reject popup's adapter holds.
                    returnGoodsTypes.addAll((ArrayList) msg.getData().getSerializable("returngoods"));
                    break;
                case 3:
                    //刷新订单
                    OrderListFragment orderListFragment = (OrderListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frame1);
                    // The cast requires the fragment in R.id.frame1 to be an OrderListFragment.
                    // This message is posted when the success popup or the QR popup is dismissed,
                    // so the list reflects the paid order.
                    orderListFragment.refreshOrder();
                    break;


                case 4:
                    ///选择支付方式
                    //-- 微信支付:25   现金支付:99
                    transactionID = msg.getData().getString("transactionID");
                    // Message 4 carries transactionID, which is saved in the field, and payTypeID,
                    // which picks the path. "25" renders a payment QR code; any other value, such
                    // as "99" for cash, goes straight to requestForCompletePay.
                    String payTypeID = msg.getData().getString("payTypeID");
                    if ("25".equals(payTypeID)) {
                        // The QR content is a payment-page URL built from Constants.code and the
                        // transaction ID. createCode overlays the app icon at the centre of the
                        // code.
                        String url = "http://m.paysite.example/" + Constants.code + "/pay/" + transactionID + ".html";
                        try {
                            Bitmap bitmap = createCode(url, BitmapFactory.decodeResource(getResources(), R.drawable.appicon), BarcodeFormat.QR_CODE);
                            showWinXinPayWindow(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The completion request gets this same handler, so its reply is
                        // dispatched through the switch above with the order's shop order ID.
                        AmountEngine.getInstance().requestForCompletePay(getActivity(), handler, orderData.getShopOrderID(), transactionID);

                    }
                    break;

                case 9:
                    // cashPayPopupWindow is only assigned by showCashPayWindow, so this case
                    // expects the cash popup to have been opened for the current payment.
                    cashPayPopupWindow.dismiss();
                    // The needed and total amounts are read from orderData. The success popup
                    // displays the order number and the total.
                    showPaySuccessWindow(orderData.getShopOrderID(), orderData.getNeedPayMoney(), orderData.getTotalPrice());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The three steps below must run in this order: setListener and processLogic use the views
        // that initwidget finds. showData in turn needs the adapter that processLogic creates, so
        // showData only works after onCreateView has run.
        View view = inflater.inflate(R.layout.fragment_orderdetallist, container, false);
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();
        //初始化控件
        initwidget(view);
        //设置监听
        setListener();
        //具体的业务实现
        processLogic();
        return view;
    }

    /**
     * Looks up every view the fragment writes to later. The static fields are reassigned here, so
     * they point at the newest inflated view.
     */
    private void initwidget(View view) {
        cart_number = (TextView) view.findViewById(R.id.cart_number);
        total_pricetv = (TextView) view.findViewById(R.id.total_pricetv);
        orderdetail_list = (ListView) view.findViewById(R.id.orderdetail_list);

        order_rl = (RelativeLayout) view.findViewById(R.id.order_rl);
        order_guest = (TextView) view.findViewById(R.id.order_guest);
        order_mobile = (TextView) view.findViewById(R.id.order_mobile);
        order_postcode = (TextView) view.findViewById(R.id.order_postcode);
        order_address = (TextView) view.findViewById(R.id.order_address);
        order_totalmoney = (TextView) view.findViewById(R.id.order_totalmoney);
        order_amount = (TextView) view.findViewById(R.id.order_amount);
        order_payoffers = (TextView) view.findViewById(R.id.order_payoffers);
        order_paycash = (TextView) view.findViewById(R.id.order_paycash);
        changeText = (TextView) view.findViewById(R.id.changetext);
        detailcontent = (LinearLayout) view.findViewById(R.id.detailcontent);


        guestinfo = (LinearLayout) view.findViewById(R.id.guestinfo);
        payway_tv = (TextView) view.findViewById(R.id.payway_tv);
    }

    private void setListener() {
        // Only order_rl uses this shared listener; each popup wires its own buttons to a listener
        // created inside it.
        order_rl.setOnClickListener(listener);
    }

    private void processLogic() {
        // The action button stays hidden until showData decides which action applies.
        order_rl.setVisibility(View.INVISIBLE);
        // The adapter holds orderProductList itself. Later clear and addAll calls on that list
        // therefore show up once notifyDataSetChanged is called.
        orderDetailListAdapter = new OrderDetailListAdapter(getActivity(), orderProductList);
        orderdetail_list.setAdapter(orderDetailListAdapter);
        orderDetailListAdapter.notifyDataSetChanged();

        //请求物流信息
        // The carrier list is requested up front so the send popup usually has names to show; the
        // reply arrives as message 1.
        OrderDetailEngine.getInstance().requestForTransportation(context, handler);
    }

    /**
     * 获取订单详情数据
     */
    public void showData(OrderDetail orderDetail) {
        // Keeps the order for the popups and handler, fills the header, amounts and product rows,
        // and then picks the action button from source type and status.
        this.orderData = orderDetail;
        detailcontent.setVisibility(View.VISIBLE);

        // The consignee block is shown only when the consignee name is not the empty string;
        // otherwise it is removed from the layout with GONE.
        if (!"".equals(orderDetail.getAddressInfo().getShouHuoRen())) {
            guestinfo.setVisibility(View.VISIBLE);
        } else {
            guestinfo.setVisibility(View.GONE);
        }

        order_guest.setText(orderDetail.getAddressInfo().getShouHuoRen());
        order_mobile.setText(orderDetail.getAddressInfo().getMobile());
        order_address.setText(orderDetail.getAddressInfo().getAddress());
        order_postcode.setText(orderDetail.getAddressInfo().getPostalCode());
        // Amounts arrive as strings and are parsed with Float.valueOf, so each must be numeric
        // text. For example, "12.5" is shown as ￥12.50.
        order_totalmoney.setText("￥" + to.format(Float.valueOf(orderDetail.getTotalPrice())));
        order_amount.setText("￥" + to.format(Float.valueOf(orderDetail.getAccountMoney())));
        order_payoffers.setText("￥" + to.format(Float.valueOf(orderDetail.getCardAmount())));
        // The pay label follows the order's own pay type: "25" gets the 微信支付 label and any other
        // value gets the cash label.
        if ("25".equals(orderData.getPayTypeID())) {
            payway_tv.setText("微信支付:");
        } else {
            payway_tv.setText("现金支付:");
        }


        order_paycash.setText("￥" + to.format(Float.valueOf(orderDetail.getPayAmount())));

        // The cast requires getProducts to return an ArrayList. The rows are copied into the
        // adapter's list rather than replacing it, so the adapter stays bound to the same object.
        ArrayList<OrderDetail.ProductsEntity> datas = (ArrayList<OrderDetail.ProductsEntity>) orderDetail.getProducts();
        orderProductList.clear();
        orderProductList.addAll(datas);
        orderDetailListAdapter.notifyDataSetChanged();


        // Source type "1" or "2" with status "2" offers shipping (SEND), and source type "3" with
        // status "1" offers payment (PAY). Every other combination hides the button and sets 0;
        // for example, source "3" with status "2" shows no action.
        if ("1".equals(orderDetail.getSourceTypeID()) || "2".equals(orderDetail.getSourceTypeID())) {
            if ("2".equals(orderDetail.getStatus())) {
                order_rl.setVisibility(View.VISIBLE);
                changeText.setText("完成发货");
                buttonCurentFunction = SEND;  //点击不同的按钮执行不同的操作
            } else {
                order_rl.setVisibility(View.INVISIBLE);
                buttonCurentFunction = 0;
            }
        } else if ("3".equals(orderDetail.getSourceTypeID())) {
            if ("1".equals(orderDetail.getStatus())) {
                order_rl.setVisibility(View.VISIBLE);
                changeText.setText("支付");
                buttonCurentFunction = PAY;
            } else {
                order_rl.setVisibility(View.INVISIBLE);
                buttonCurentFunction = 0;
            }

        } else {
            order_rl.setVisibility(View.INVISIBLE);
            buttonCurentFunction = 0;
        }

    }

    /**
     * Hiding order_rl is what stops further actions. buttonCurentFunction and orderData keep their
     * old values until the next showData.
     */
    public void clearAllOrderData() {
        // Clears the shown texts and the product rows. payway_tv and the visibility of
        // detailcontent and guestinfo are left as they were.
        order_guest.setText("");
        order_mobile.setText("");
        order_address.setText("");
        order_totalmoney.setText("");
        order_amount.setText("");
        order_paycash.setText("");
        order_payoffers.setText("");
        orderProductList.clear();
        orderDetailListAdapter.notifyDataSetChanged();
        order_rl.setVisibility(View.INVISIBLE);
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches first on view ID and then on buttonCurentFunction. With 0, or any value
            // without a case, the click has no effect.
            switch (view.getId()) {
                case R.id.order_rl:
                    switch (buttonCurentFunction) {
                        case REJECTED:
                            //拒绝
                            showRejectPopWindow();
                            break;
                        case PICK:
                            //自提
                            showPickPopWindow();
                            break;
                        case SEND:
                            //发货
                            showSendPopWindow();
                            break;
                        case PAY:
                            //确认支付
                            showCashPayWindow();
                            break;
                    }
                    break;

            }
        }
    };

    //拒绝popwindow
    private void showRejectPopWindow() {
        // Builds a new reject popup on each call. Its reason list is backed by returnGoodsTypes,
        // so it shows the reasons message 2 appended before the popup opened.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_reject, null);
        // The true argument makes the popup focusable, so it takes input focus while it is
        // showing.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling instead of
        // being consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 0x000000 has zero alpha, so the popup's background drawable is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dims the whole activity window behind the popup, and the dismiss listener restores alpha
        // 1. The reject, pick and send popups reach the window through
        // EasyShopActivity.easyShopActivity; the others use getActivity().
        WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
                params.alpha = 1f;
                EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
            }
        });

        //取消,确定拒绝
        ImageView reject_cancel = (ImageView) contentView.findViewById(R.id.reject_cancel);
        ImageView reject_sure = (ImageView) contentView.findViewById(R.id.reject_sure);
        // reason and reason_img are fields, so each new reject popup reassigns them to its own
        // views.
        reason = (TextView) contentView.findViewById(R.id.reason);
        reason_img = (ImageView) contentView.findViewById(R.id.reason_spimg);
        final ListView reason_lv = (ListView) contentView.findViewById(R.id.reason_lv);
        //写退货类型listview
        returnTypeAdapter = new ReturnTypeAdapter(context, returnGoodsTypes);
        reason_lv.setAdapter(returnTypeAdapter);
        returnTypeAdapter.notifyDataSetChanged();
        reason_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position indexes returnGoodsTypes directly because the adapter wraps that same
                // list. The ID is kept for the request, and the name replaces the prompt text.
                returnGoodsTypeID = returnGoodsTypes.get(position).getReturnGoodsTypeID();
                reason.setText(returnGoodsTypes.get(position).getReturnGoodsName());
                reason_lv.setVisibility(View.INVISIBLE);
            }
        });


        View.OnClickListener listener = new View.OnClickListener() {
            // Toggle for the reason list, held per listener instance. Each new popup starts with
            // it false, so the first tap on the reason shows the list.
            boolean showFlag = false;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.reject_cancel:
                        popupWindow.dismiss();
                        break;
                    case R.id.reject_sure:
                        //拒绝订单

                        if (!"".equals(returnGoodsTypeID)) {
                            OrderDetailEngine.getInstance().requestForReturnGoods(context, handler, orderData.getShopOrderID(), returnGoodsTypeID, Constants.shopID, "");

                        }
                        // The popup closes whether or not a request was sent. The request goes out
                        // only when returnGoodsTypeID is not the empty string, along with
                        // Constants.shopID and an empty final argument.
                        popupWindow.dismiss();

                        break;
                    case R.id.reason:
                    case R.id.reason_spimg:
                        //拒绝理由下拉框
                        if (returnGoodsTypes.size() == 0) {
                            OrderDetailEngine.getInstance();
                        }

                        // Alternate taps on the reason text or its icon show and hide the list;
                        // both views share this case and this flag.
                        if (!showFlag) {
                            reason_lv.setVisibility(View.VISIBLE);
                            showFlag = true;
                        } else {
                            reason_lv.setVisibility(View.INVISIBLE);
                            showFlag = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        reject_cancel.setOnClickListener(listener);
        reject_sure.setOnClickListener(listener);
        reason_img.setOnClickListener(listener);
        reason.setOnClickListener(listener);

    }

    //自提popwindow
    private void showPickPopWindow() {
        // Same dimmed, focusable popup setup as the reject popup, with a field for the customer's
        // pickup confirmation code.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_pick, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
                params.alpha = 1f;
                EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
            }
        });
        //取消,确定
        ImageView pick_cancel = (ImageView) contentView.findViewById(R.id.pick_cancel);
        ImageView pick_sure = (ImageView) contentView.findViewById(R.id.pick_sure);
        final EditText ensurecode = (EditText) contentView.findViewById(R.id.ensurecode);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.pick_cancel:
                        popupWindow.dismiss();
                        break;
                    case R.id.pick_sure:
                        popupWindow.dismiss();
                        // The popup closes before the request is made. The code is sent exactly as
                        // typed, untrimmed and even when empty.
                        OrderDetailEngine.getInstance().requestForPickUpBySelf(context, handler, orderData.getShopOrderID(),ensurecode.getText().toString());
                        break;
                    default:
                        break;
                }
            }
        };
        pick_cancel.setOnClickListener(listener);
        pick_sure.setOnClickListener(listener);

    }

    /**
     * 发货
     */
    private void showSendPopWindow() {
        // Opens the shipping popup. The carrier is picked from deliveryList or restored from the
        // "transinfo" preferences, and the tracking code is typed in.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_send, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = EasyShopActivity.easyShopActivity.getWindow().getAttributes();
                params.alpha = 1f;
                EasyShopActivity.easyShopActivity.getWindow().setAttributes(params);
            }
        });
        //取消,确定发货
        final SharedPreferences sp = getActivity().getSharedPreferences("transinfo", Context.MODE_PRIVATE);
        Button send_cancel = (Button) contentView.findViewById(R.id.send_cancel);
        Button send_sure = (Button) contentView.findViewById(R.id.send_sure);
        trans_name = (TextView) contentView.findViewById(R.id.trans_name);
        ImageView trans_img = (ImageView) contentView.findViewById(R.id.trans_selectimg);
        final EditText trans_code = (EditText) contentView.findViewById(R.id.trans_code);
        final ListView trans_listview = (ListView) contentView.findViewById(R.id.trans_list);
        //写物流名称listview
        transAdapter = new TransportationAdapter(context, deliveryList);
        trans_listview.setAdapter(transAdapter);
        // Restores the last chosen carrier's name and ID, so repeated shipments default to it.
        // With nothing saved, the prompt text is shown and transID becomes empty, which blocks
        // confirming until a carrier is picked.
        trans_name.setText(sp.getString("trans_name", "请选择物流公司"));
        transID = sp.getString("transID", "");


        trans_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                trans_listview.setVisibility(View.GONE);
                trans_name.setText(deliveryList.get(position).getName());
                transID = deliveryList.get(position).getDeliveryTypeID();
                // Each choice is written to "transinfo" with commit, which writes synchronously,
                // so the next send popup opens with this carrier already selected.
                sp.edit().putString("trans_name", deliveryList.get(position).getName()).commit();
                sp.edit().putString("transID", deliveryList.get(position).getDeliveryTypeID()).commit();
                trans_listview.setVisibility(View.INVISIBLE);
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            // Per-popup toggle for the carrier list. A new popup starts with it false, so its
            // first tap shows the list.
            boolean flag = false;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.send_sure:
                        //确定发货
                        if (!"".equals(transID) && !"".equals(trans_code.getText().toString())) {
                            // A carrier ID and a non-empty code are both required. If either is
                            // missing, the tap does nothing and the popup stays open; otherwise it
                            // closes and the trimmed code is sent.
                            popupWindow.dismiss();
                            OrderDetailEngine.getInstance().requestForSetOrderDelivery(context, handler, orderData.getShopOrderID(), transID, trans_code.getText().toString().trim());
                        }
                        break;
                    case R.id.send_cancel:
                        popupWindow.dismiss();
                        break;
                    case R.id.trans_selectimg:
                    case R.id.trans_name:
                        if (deliveryList.size() == 0) {
                            // An empty carrier list triggers a new request. Its reply, message 1,
                            // refills deliveryList in place and notifies the transAdapter this
                            // popup just created.
                            OrderDetailEngine.getInstance().requestForTransportation(context, handler);
                        }
                        if (!flag) {
                            flag = true;
                            trans_listview.setVisibility(View.VISIBLE);
                        } else {
                            flag = false;
                            trans_listview.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        send_cancel.setOnClickListener(listener);
        send_sure.setOnClickListener(listener);
        trans_name.setOnClickListener(listener);
        trans_img.setOnClickListener(listener);
    }

    //现金支付 选择方式
    private void showCashPayWindow() {
        // Opens the payment popup. It shows the amount due, lets the cashier enter the amount
        // received and see the change, offers three rounded quick amounts, and can switch to the
        // "25" QR flow.
        View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(
                R.layout.popwindow_cashpay, null);
        cashPayPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        cashPayPopupWindow.setTouchable(true);
        cashPayPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        cashPayPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        cashPayPopupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        cashPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        final TextView needMoney = (TextView) contentView.findViewById(R.id.needpay);
        final EditText guestMoney = (EditText) contentView.findViewById(R.id.guestpay);
        final TextView changeMoney = (TextView) contentView.findViewById(R.id.changemoney);

        Button cash_pay = (Button) contentView.findViewById(R.id.cash_sure);
        Button cash_cancel = (Button) contentView.findViewById(R.id.cash_cancel);
        Button weixin_pay = (Button) contentView.findViewById(R.id.weixin_pay);

        final TextView commentPrice1 = (TextView) contentView.findViewById(R.id.comment1);
        final TextView commentPrice2 = (TextView) contentView.findViewById(R.id.comment2);
        final TextView commentPrice3 = (TextView) contentView.findViewById(R.id.comment3);

        ImageView qrCode = (ImageView) contentView.findViewById(R.id.qrCode);

        ImageView jianmian_pic = (ImageView) contentView.findViewById(R.id.jianmian_pic);
        TextView sinceTv = (TextView) contentView.findViewById(R.id.since_tv);
        jianmian = (EditText) contentView.findViewById(R.id.jianmian);
        // getRecountMoney must be numeric text. A positive value is shown with the red_select
        // icon; otherwise "0" is shown. The field is disabled and unfocusable, so it is display
        // only.
        if (Double.valueOf(orderData.getRecountMoney().toString()) > 0) {
            jianmian.setText(orderData.getRecountMoney());
            jianmian_pic.setImageDrawable(getResources().getDrawable(R.drawable.red_select));
        } else {
            jianmian.setText("0");
        }


        jianmian.setEnabled(false);
        jianmian.setFocusable(false);
        jianmian.setFocusableInTouchMode(false);

        // needPayMoney is parsed from orderData and drives both the quick amounts and whether
        // weixin_pay works. The received amount starts equal to it, so the change starts at 0.00.
        needPayMoney = Double.valueOf(orderData.getNeedPayMoney());
        needMoney.setText(to.format(needPayMoney));
        guestMoney.setText(to.format(needPayMoney));
        changeMoney.setText("0.00");
        initCommentPrice(needPayMoney, commentPrice1, commentPrice2, commentPrice3);
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();
        // Loads the image at Constants.qrCode2 into the popup's qrCode view, using the shared
        // loader options.
        imageLoader.displayImage(Constants.qrCode2, qrCode, options);

        guestMoney.setSelectAllOnFocus(true);
        guestMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes change as received minus due, reading the due amount back from its
                // TextView. Empty or unparsable input counts as 0: with 37.20 due, an empty field
                // gives -37.20 and typing 50 gives 12.80.
                Double d = 0.0d;
                if ("".equals(editable.toString())) {
                    d = 0.0;
                } else {
                    try {
                        d = Double.valueOf(editable.toString());
                    } catch (Exception e) {
                        d = 0.0;
                    }
                }
                changeMoney.setText("" + to.format(d - Double.valueOf(needMoney.getText().toString())));

            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cash_sure:
                        //确定现金支付
                        if (Double.valueOf(changeMoney.getText().toString()) >= 0) {
                            //现金支付
                            OrderDetailEngine.getInstance().requestForTransaction(getActivity(), handler, orderData.getShopOrderID(), "99");
                        } else {
                            // A negative change means too little was received, and the cash
                            // request is only sent when change is zero or more. For example, -7.20
                            // reads back as -7.2, so the toast asks for 7.2 more.
                            Toast.makeText(getActivity(), "金额不足,需再支付" + Math.abs(Double.valueOf(changeMoney.getText().toString())) + "元", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.cash_cancel:
                        cashPayPopupWindow.dismiss();
                        break;
                    case R.id.comment1:
                        // setText also fires the watcher, which computes the same change; the next
                        // line then sets it again. With 37.20 due and a quick amount of 50, the
                        // field shows 50.00 and the change shows 12.80.
                        guestMoney.setText(to.format(Double.valueOf(commentPrice1.getText().toString())));
                        changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - Double.valueOf(needMoney.getText().toString())));

                        break;
                    case R.id.comment2:
                        guestMoney.setText(to.format(Double.valueOf(commentPrice2.getText().toString())));
                        changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - Double.valueOf(needMoney.getText().toString())));

                        break;
                    case R.id.comment3:
                        guestMoney.setText(to.format(Double.valueOf(commentPrice3.getText().toString())));
                        changeMoney.setText(to.format(Double.valueOf(guestMoney.getText().toString()) - Double.valueOf(needMoney.getText().toString())));
                        break;
                    case R.id.weixin_pay:
                        // The cash popup closes first; the reply to this request, message 4 with
                        // type "25", then opens the QR popup.
                        cashPayPopupWindow.dismiss();
                        OrderDetailEngine.getInstance().requestForTransaction(getActivity(), handler, orderData.getShopOrderID(), "25");
                        break;
                    default:
                        break;
                }
            }
        };
        cash_pay.setOnClickListener(listener);
        cash_cancel.setOnClickListener(listener);
        commentPrice1.setOnClickListener(listener);
        commentPrice2.setOnClickListener(listener);
        commentPrice3.setOnClickListener(listener);

        //无需支付时微信支付不可点击
        if (needPayMoney == 0) {
            // With nothing to pay, the button gets the alternate background and no listener, so
            // taps do nothing. Otherwise it is wired to the same listener as the other buttons.
            weixin_pay.setClickable(false);
            weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shapes);
        } else {
            weixin_pay.setClickable(true);
            weixin_pay.setOnClickListener(listener);
            weixin_pay.setBackgroundResource(R.drawable.btn_weixinpay_shape);
        }


    }

    /**
     * Fills up to three quick amounts for cash received, largest first, by rounding the due amount
     * up to a whole unit and then up to the next hundred, fifty and ten. It only ever hides views,
     * never shows them; each call receives views from a freshly inflated popup. Nothing due gives
     * 100, 50 and 20.
     */
    private void initCommentPrice(double needmoney, TextView commit1, TextView commit2, TextView commit3) {
        if (needmoney == 0) {
            commit1.setText("100");
            commit2.setText("50");
            commit3.setText("20");
        } else {
            // Fractions round up to the next whole number: 37.2 becomes 38.2 and then 38. Whole
            // amounts are left unchanged.
            if (needmoney % 1 > 0) {
                needmoney += 1;
                needmoney = (int) needmoney;
            }

            // Amounts above 100, for example 238, give 300, 250 and 240. An exact multiple such as
            // 200 gives only 200.
            if (needmoney > 100) {
                int bai_zhengshu = (int) (needmoney / 100);
                int bai_shengyu = (int) (needmoney % 100);
                if (bai_shengyu == 0) {
                    commit1.setText(String.valueOf(bai_zhengshu * 100)); //hundred
                    commit2.setVisibility(View.INVISIBLE);
                    commit3.setVisibility(View.INVISIBLE);

                } else {
                    commit1.setText(String.valueOf((bai_zhengshu + 1) * 100)); //hundred
                    int shi_zhengshu = bai_shengyu / 10;
                    int shi_shengyu = bai_shengyu % 10;

                    // Remainders above fifty within the hundred: 276 gives 300 and 280, 270 gives
                    // 300 and 270, and 295 gives only 300.
                    if (bai_shengyu > 50) {
                        if (shi_shengyu == 0) {
                            commit2.setText(String.valueOf(bai_zhengshu * 100 + shi_zhengshu * 10)); //hundred + ten
                            commit3.setVisibility(View.INVISIBLE);
                        } else {
                            if (shi_zhengshu == 9) {
                                commit2.setVisibility(View.INVISIBLE);
                            } else {
                                commit2.setText(String.valueOf(bai_zhengshu * 100 + (shi_zhengshu + 1) * 10)); //hundred + ten
                            }

                            commit3.setVisibility(View.INVISIBLE);
                        }
                    } else if (bai_shengyu == 50) {
                        // A remainder of exactly fifty, as in 250, gives 300 and 250.
                        commit2.setText(String.valueOf(bai_zhengshu * 100 + 50));
                        commit3.setVisibility(View.INVISIBLE);

                    } else if (bai_shengyu < 50) {
                        // Remainders below fifty: 230 gives 300, 250 and 230, and 238 gives 300,
                        // 250 and 240.
                        commit2.setText(String.valueOf(bai_zhengshu * 100 + 50));
                        if (shi_shengyu == 0) {
                            commit3.setText(String.valueOf(bai_zhengshu * 100 + shi_zhengshu * 10));
                        } else {
                            commit3.setText(String.valueOf(bai_zhengshu * 100 + (shi_zhengshu + 1) * 10));
                        }
                    }
                }

            } else if (needmoney == 100) {
                // Exactly 100 gives only 100; the other two views are hidden.
                commit1.setText("100");
                commit2.setVisibility(View.INVISIBLE);
                commit3.setVisibility(View.INVISIBLE);
            } else if (needmoney < 100) {
                // Below 100, the first amount is always 100. For example, 76 gives 100 and 80, 60
                // gives 100 and 60, and 95 gives only 100.
                commit1.setText("100");
                int shi_zhengshu = (int) (needmoney / 10);
                int shi_shengyu = (int) (needmoney % 10);
                if (needmoney > 50) {
                    if (shi_shengyu == 0) {
                        commit2.setText(String.valueOf(shi_zhengshu * 10));
                        commit3.setVisibility(View.INVISIBLE);
                    } else {
                        if (shi_zhengshu == 9) {
                            commit2.setVisibility(View.INVISIBLE);
                            commit3.setVisibility(View.INVISIBLE);
                        } else {
                            commit2.setText(String.valueOf((shi_zhengshu + 1) * 10));
                            commit3.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (needmoney == 50) {
                    // Exactly 50 gives 100 and 50.
                    commit2.setText("50");
                    commit3.setVisibility(View.INVISIBLE);
                } else if (needmoney < 50) {
                    // Below 50, 37 gives 100, 50 and 40, and 0.5 rounds up to 1 and gives 100, 50
                    // and 10.
                    commit2.setText("50");
                    if (shi_shengyu == 0) {
                        commit3.setText(String.valueOf(shi_zhengshu * 10));
                    } else {
                        commit3.setText(String.valueOf((shi_zhengshu + 1) * 10));
                    }
                }
            }

        }
    }

    //支付成功界面
    private void showPaySuccessWindow(String orderNo, String money, String total) {
        // Shows the order number and the formatted total after payment. The dismiss listener posts
        // message 3 so the order list reloads once the cashier confirms.
        View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(
                R.layout.popwindow_paysuccess, null);
        paySuccessPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        paySuccessPopupWindow.setTouchable(true);
        paySuccessPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        paySuccessPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        paySuccessPopupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        paySuccessPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                handler.sendEmptyMessage(3);
            }
        });

        TextView orderid = (TextView) contentView.findViewById(R.id.orderid2);
        TextView orderprice = (TextView) contentView.findViewById(R.id.orderprice2);
        orderid.setText(orderNo);
        // total must be numeric text; for example, "12.5" is shown as ￥12.50.
        orderprice.setText("￥" + to.format(Double.valueOf(total)));
        Button confirm = (Button) contentView.findViewById(R.id.confirm);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.confirm:
                        paySuccessPopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        confirm.setOnClickListener(listener);

    }


    /*
    * string 为二维码内容
    */
    public Bitmap createCode(String string, Bitmap mBitmap, BarcodeFormat format) throws WriterException {
        //生成固定大小,中间带图片的二维码
        //计算图像缩放比例
        Matrix m = new Matrix();
        // Scales the logo to a square of 2 × IMAGE_HALFWIDTH pixels. A 120-pixel icon gets a
        // factor of 0.5 on each axis, giving 60 by 60.
        float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
        float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
        m.setScale(sx, sy);//设置缩放信息
        //将logo图片按马特里克斯值缩放
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable hst = new Hashtable();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Encodes with a UTF-8 character set hint at a requested 400 by 400. Width and height are
        // then read from the returned matrix rather than assumed.
        BitMatrix matrix = writer.encode(string, format, 400, 400, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;

        // The array starts all zero, which is fully transparent in ARGB_8888, so only set modules
        // and the logo window get a colour.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The logo window is strict on both sides. For a 400-pixel matrix, halfW is 200
                // and x runs from 171 to 229, mapping to logo columns 1 to 59 of the 60-pixel
                // logo.
                if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
                    pixels[y * width + x] = bitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);//设置二维码中间的logo信息
                } else {
                    if (matrix.get(x, y)) {
                        // Set modules outside the window become opaque black; unset ones stay
                        // transparent.
                        pixels[y * width + x] = 0xff000000;

                    }
                }
            }
        }
        Bitmap bitmap1 = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width, so row y starts at index y * width, matching how the pixels
        // array was filled.
        bitmap1.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap1;
    }

    /**
     * Shows the payment QR bitmap in a dimmed popup. Closing it posts message 3 to refresh the
     * order list, whether or not the payment has finished.
     */
    public void showWinXinPayWindow(Bitmap bitmap) {
        View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(
                R.layout.popwindow_weixinpay, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(contentView,
                Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                handler.sendEmptyMessage(3);
            }
        });

        ImageView weixin_qtcode = (ImageView) contentView.findViewById(R.id.weixin_qtcode);
        weixin_qtcode.setImageBitmap(bitmap);

    }
}
