/*
 * Supplies receiving-order data to the caller's Handler. The order list and the order categories
 * are built in memory, while the detail request posts a signed request for a member's detail and
 * parses a VipDetail. The simulated paths call sendMessage before the public method returns, so
 * the handler processes the result on its own looper afterwards; the network path answers later
 * from the HTTP callback. Message codes 1, 2 and 3 carry the list, the detail and the categories.
 */
package dravara.android.xiaomaijia.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.bean.Category;
import dravara.android.xiaomaijia.bean.ReceivingOrder;
import dravara.android.xiaomaijia.bean.VipDetail;
import dravara.android.xiaomaijia.utils.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收货单引擎
 */
public class ReceivingOrderEngine {

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ReceivingOrderEngine instance;

    private List<ReceivingOrder> orderList;

    public static ReceivingOrderEngine getInstance() {

        if (instance == null) {

            instance = new ReceivingOrderEngine();
        }

        return instance;
    }

    /**
     * The constructor only sets orderList to an empty list.
     */
    private ReceivingOrderEngine() {

        orderList = new ArrayList<>();
    }

    /**
     * Builds 20 orders with ids "1" to "20" (i + 1, so ids start at 1). Each has the same fixed
     * date string, SKU count "100" and total price "300.34".
     */
    private List<ReceivingOrder> getSimulateData() {

        List<ReceivingOrder> list = new ArrayList<>();

        for (int i = 0; i < 20; i++) {

            ReceivingOrder o = new ReceivingOrder();
            o.orderId = String.valueOf(i + 1);
            o.datetime = "20151031";
            o.skuCount = "100";
            o.totalPrice = "300.34";
            list.add(o);
        }

        return list;
    }

    /**
     * Sends the simulated orders as one complete page: count is the list size, "20", and pageCount
     * and pageIndex are both "1".
     */
    private void simulateRequestForRcOrderList(final Handler handler) {

        List<ReceivingOrder> rcOrders = getSimulateData();

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("count", String.valueOf(rcOrders.size()));
        b.putString("pageCount", "1");
        b.putString("pageIndex", "1");
        // The cast holds because getSimulateData creates an ArrayList.
        b.putSerializable(
                "receivingorderlist",
                (ArrayList<ReceivingOrder>) rcOrders);
        msg.setData(b);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Builds three top-level categories (lev "0") with type ids "0", "1" and "2" for all, this
     * month's and this year's orders, and sends them as what=3.
     */
    private void simulateRequestForRcOrderCategoryList(final Handler handler) {

        List<Category> categories = new ArrayList<>();

        Category cat = new Category();
        cat.setLev("0");
        cat.setCategoryname("所有收货单");
        cat.setSiteProductTypeID("0");
        categories.add(cat);

        Category cat1 = new Category();
        cat1.setLev("0");
        cat1.setCategoryname("本月收货单");
        cat1.setSiteProductTypeID("1");
        categories.add(cat1);

        Category cat2 = new Category();
        cat2.setLev("0");
        cat2.setCategoryname("本年收货单");
        cat2.setSiteProductTypeID("2");
        categories.add(cat2);

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putSerializable("categorylist",
                (ArrayList<Category>) categories);
        msg.setData(b);
        msg.what = 3;
        handler.sendMessage(msg);
    }


    /**
     * 获取收货单列表
     *
     * @param context
     * @param handler
     */
    public void requestForRcOrderList(final Context context,
                                      final Handler handler,
                                      final String pageIndex,
                                      final String searchKey) {

        // Every call delivers the same 20 simulated orders as page 1 of 1, whatever pageIndex and
        // searchKey hold.
        simulateRequestForRcOrderList(handler);
    }


    /**
     * 根据用户ID获取会员详情
     *
     * @param context
     * @param handler
     * @param userID
     */
    public void requestForRcOrderDetail(final Context context,
                                        final Handler handler,
                                        final String userID) {

        // No loading dialog is shown for this request.
        AsyncHttpClient client = new AsyncHttpClient();

        // This URL carries appKey and siteID in the query string, as in the SKU engine.
        String url = Constants.Weburl + "appKey=" + Constants.appKey
                + "&siteID=" + Constants.siteID + "&module=" + Constants.module
                + "&action=" + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForVipDetail);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForVipDetail + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();

        params.put("sign", sign);
        // userID is the only request parameter besides the signed fields.
        params.put("userID", userID);

        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("status");

                        if ("200".equals(result)) {

                            JSONObject data = jsonObject
                                    .getJSONObject("response")
                                    .getJSONObject("data");
                            VipDetail vip = JSON.parseObject(
                                    data.toString(), VipDetail.class);

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putSerializable("vipdetail",
                                    vip);
                            msg.setData(b);
                            // what=2 carries the VipDetail under "vipdetail", which
                            // putSerializable requires to be Serializable.
                            msg.what = 2;
                            handler.sendMessage(msg);

                        } else {

                            // A refused reply shows the same network text as a transport failure.
                            Toast.makeText(context,
                                    "当前网络不佳，请查看网络",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // An unreadable reply prints the trace only: no toast and no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                Toast.makeText(context,
                        "当前网络不佳，请查看网络",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取收货列表收货单类别
     *
     * @param context
     * @param handler
     */
    public void requestForRcOrderCategoryList(final Context context,
                                              final Handler handler) {

        // Always answers with the three simulated categories, without a network call.
        simulateRequestForRcOrderCategoryList(handler);
    }


}
