/*
 * Fetches product data for the sale screens from the shop server through signed asynchronous
 * POSTs, and hands each result to the caller's Handler as a Message whose what code names the
 * payload. Each request method builds the URL and signature from Constants in the same way and
 * posts with a new AsyncHttpClient. Its callback checks the HTTP status, then the JSON status
 * string "200", and only then parses the reply with fastjson into Product, SingleSku or Category
 * beans. The single instance keeps the loading dialogs and the dataType of the latest product list
 * reply in fields, so each call overwrites what an earlier call left there.
 */
package dravara.android.xiaomaijia.engine;

import android.app.Dialog;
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
import dravara.android.xiaomaijia.bean.Category1;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.SingleSku;
import dravara.android.xiaomaijia.fragment.SaleProductFragment;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductContentEngine {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ProductContentEngine instance;
    /**
     * One dialog per request kind; each request stores a new dialog here, and its callback
     * dismisses whatever the field holds when the callback runs.
     */
    private Dialog dialog, addDialog, loadingdialog;

    /**
     * Lazy creation with no locking: the null check and the assignment are not atomic.
     */
    public static ProductContentEngine getInstance() {

        if (instance == null) {

            instance = new ProductContentEngine();
        }

        return instance;
    }

    private ProductContentEngine() {
    }

    /**
     * Holds the dataType of the current requestForProductsByType reply; each request starts it at
     * "3". The error paths below notify the handler only while it is "3", the product list mode.
     */
    String type = "3";

    /**
     * 根据类型获取商品
     *
     * @param context                //上下文
     * @param handler                //处理线程
     * @param pageSize               //每页大小
     * @param pageIndex              //页码索引
     * @param shopID                 //店铺ID
     * @param searchKey              //搜索关键词
     * @param siteProductTypeID      //商品类别ID
     */
    public void requestForProductsByType(final Context context,
                                         final Handler handler, final String pageSize, final String pageIndex,
                                         final String shopID, final String searchKey,
                                         final String siteProductTypeID) {

        // Shown before the post. It is dismissed on network failure, or in onSuccess when the HTTP
        // status is 200, also when the reply cannot be read.
        loadingdialog = PromptManager.showLoadDataDialog(context, "获取商品列表中...");
        loadingdialog.show();
        type = "3"; // 上一次答复的类型不算数

        AsyncHttpClient client = new AsyncHttpClient();

        // Constants.Weburl is concatenated directly with "module=", so it must already end where a
        // query parameter can start.
        String url = Constants.Weburl + "module=" + Constants.module + "&action="
                + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForProductAccordType);

        // The same formatted string goes into both the timestamp parameter and the signature, so
        // the two always agree; it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        // The sign is the upper-case hex MD5 of appKey, method and timestamp, each after its
        // literal name, followed by the private key, in that fixed order. Only the method constant
        // and the timestamp differ between the requests in this class.
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForProductAccordType + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();

        params.put("sign", sign);

        // Parameters pass through as given; the reply's dataType, not the caller, decides whether
        // a SKU, a single product or a list comes back.
        params.put("searchKey", searchKey);
        params.put("shopID", shopID);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("siteProductTypeID", siteProductTypeID);


        // The callback object is the library's response handler; only onSuccess and onFailure are
        // overridden here.
        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {

                    // For any other HTTP status nothing is sent to the handler and the dialog is
                    // not dismissed here.
                    if (statusCode == 200) {

                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("status");

                        // The status field is compared as a string, so a numeric 200 in the JSON
                        // still matches through getString.
                        if ("200".equals(result)) {

                            JSONObject responObj = jsonObject
                                    .getJSONObject("response");
                            JSONObject data = responObj
                                    .getJSONObject("datas");

                            // 根据类型获取的商品类型
                            // 1.表示获取SKU
                            // 2.表示获取单个商品
                            // 3.表示获取分类商品列表
                            if ("1".equals(responObj.optString("dataType"))) {

                                // Setting type to "1" or "2" turns off the -1 and 9 messages for
                                // the rest of this reply. For example, if SingleSku parsing throws
                                // below, the catch sees type "1" and sends nothing to the handler.
                                type = "1";

                                JSONObject skuinfo = data.getJSONObject("data");

                                // putSerializable below requires SingleSku to implement
                                // Serializable.
                                SingleSku sku = JSON.parseObject(skuinfo
                                        .toString(), SingleSku.class);

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putSerializable("sku",
                                        sku);
                                msg.setData(b);
                                // what=4 carries the SKU under "sku".
                                msg.what = 4;
                                handler.sendMessage(msg);

                            } else if ("2".equals(responObj.optString("dataType"))) {

                                type = "2";

                                JSONObject productinfo = data
                                        .getJSONObject("data");

                                // putParcelable requires Product to implement Parcelable.
                                Product product = JSON.parseObject(
                                        productinfo.toString(), Product.class
                                );

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putParcelable(
                                        "product",
                                        product);
                                msg.setData(b);
                                // what=3 carries one product under "product".
                                msg.what = 3;
                                handler.sendMessage(msg);

                            } else if ("3".equals(responObj.optString("dataType"))) {

                                type = "3";

                                // This local shadows the pageSize parameter, so the bundle's
                                // "pagesize" is the server's value, while "pageindex" echoes the
                                // caller's pageIndex.
                                String pageSize = data.getString("pageSize");
                                String pageCount = data.getString("pageCount");
                                JSONArray products = data.getJSONArray("products");

                                // The cast below requires the parsed list to be an ArrayList;
                                // otherwise the ClassCastException lands in the catch and, with
                                // type "3", sends what=9.
                                List<Product> jsonToListList = JSON.parseArray(
                                        products.toString(), Product.class
                                );

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putParcelableArrayList(
                                        "productlist",
                                        (ArrayList<Product>) jsonToListList);
                                b.putString("pagecount", pageCount);
                                b.putString("pagesize", pageSize);
                                b.putString("pageindex", pageIndex);
                                msg.setData(b);
                                // what=1 is the product list page.
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }

                        } else {

                            // optString yields an empty string when the reply has no message
                            // field, so the toast may be blank.
                            Toast.makeText(context,
                                    jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();

                            // what=-1 is sent only in list mode; a failed reply carries no
                            // dataType, so type is still the "3" this request started with.
                            if ("3".equals(type)) {

                                handler.sendEmptyMessage(-1);
                            }
                        }

                        // Reached for every readable reply with HTTP 200. A dataType other than
                        // "1", "2" or "3" sends no message at all and only closes the dialog.
                        loadingdialog.dismiss();
                    }

                } catch (Exception e) {
                    // Catches JSON errors, missing keys, fastjson failures and the list cast
                    // alike.
                    e.printStackTrace();
                    // 答复读不出：同网络失败
                    loadingdialog.dismiss();
                    if ("3".equals(type)) {
                        handler.sendEmptyMessage(9);
                    }
                }
            }

            // Network failure sends what=9, the same code as an unreadable reply, so the handler
            // handles both cases the same way.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                loadingdialog.dismiss();

                if ("3".equals(type)) {

                    handler.sendEmptyMessage(9);
                }
            }
        });

    }

    /**
     * 获取商品类别列表
     *
     * @param context
     * @param handler
     */
    public void requestForProductTypeList(final Context context,
                                          final Handler handler) {

        // No dialog is shown; the outcome appears only as a what=2 message or through the
        // loadCategory flag.
        AsyncHttpClient client = new AsyncHttpClient();

        String url = Constants.Weburl + "module=" + Constants.module + "&action="
                + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForProductTypeList);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForProductTypeList + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();

        params.put("sign", sign);
        // The shop comes from Constants.shopID, not from a parameter.
        params.put("shopID", Constants.shopID);


        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // For an HTTP status other than 200 nothing happens and loadCategory is left
                // unchanged.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("status");
                        if ("200".equals(result)) {

                            JSONArray data = jsonObject
                                    .getJSONObject("response").getJSONArray(
                                            "data");

                            // Both category lists below are parsed from this same JSON array.
                            List<Category> categoryList = JSON.parseArray(
                                    data.toString(), Category.class
                            );

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            // what=2 carries the categories as Serializable, so Category must
                            // implement Serializable; "categorytree" holds the same answer as the Category1 tree.
                            b.putSerializable(
                                    "categorylist",
                                    (ArrayList<Category>) categoryList);
                            b.putSerializable("categorytree", (ArrayList<Category1>) JSON.parseArray(data.toString(), Category1.class));
                            msg.setData(b);
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {

                            // The flag is cleared here for a refused reply and in onFailure, but
                            // not when the reply cannot be parsed; in that case the catch only
                            // prints the trace.
                            SaleProductFragment.loadCategory = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                SaleProductFragment.loadCategory = false;
            }

        });

    }


    /**
     * 根据商品ID获取商品信息
     *
     * @param context
     * @param handler
     * @param productID
     */
    public void requestForProductInfo(final Context context,
                                      final Handler handler, final String productID) {

        // Shown before posting and dismissed at the end of onSuccess or in onFailure.
        dialog = PromptManager.showLoadDataDialog(context, "获取商品信息中...");
        dialog.show();

        AsyncHttpClient client = new AsyncHttpClient();

        String url = Constants.Weburl + "module=" + Constants.module + "&action="
                + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForProductInfo);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForProductInfo + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();

        params.put("sign", sign);
        params.put("shopID", Constants.shopID);
        // productID is passed as given alongside the fixed shopID.
        params.put("productID", productID);

        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A non-200 HTTP status skips parsing but still reaches the dismiss below.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("status");

                        if ("200".equals(result)) {

                            JSONObject data = jsonObject
                                    .getJSONObject("response")
                                    .getJSONObject("data");
                            Product product = JSON.parseObject(
                                    data.toString(), Product.class
                            );

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putParcelable(
                                    "product", product);
                            msg.setData(b);
                            // what=5 is also the code used by requestForAddShopProduct, so the
                            // code alone does not tell the handler which request answered.
                            msg.what = 5;
                            handler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Outside the status check and the try, so it runs for every onSuccess, including
                // a refused or unreadable reply. Those cases send no message and show no toast.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The network toast appears only on transport failure, not when the server refuses
                // the request.
                Toast.makeText(context, "当前网络不佳，请检查网络", Toast.LENGTH_SHORT)
                        .show();
                dialog.dismiss();
            }

        });

    }

    /**
     * 添加商品
     *
     * @param context
     * @param handler
     */
    public void requestForAddShopProduct(final Context context,
                                         final Handler handler, final String productCode) {

        // The add request has its own dialog field, so it does not overwrite the dialog of a
        // running product info request.
        addDialog = PromptManager.showLoadDataDialog(context, "添加商品中...");
        addDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();

        String url = Constants.Weburl + "module=" + Constants.module + "&action="
                + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForAddShopProduct);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForAddShopProduct + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();

        params.put("sign", sign);
        // The caller's productCode is sent under the key productID.
        params.put("productID", productCode);
        params.put("shopID", Constants.shopID);


        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("status");

                        // On success the server returns the added product, which is delivered like
                        // a product info reply.
                        if ("200".equals(result)) {

                            JSONObject data = jsonObject
                                    .getJSONObject("response")
                                    .getJSONObject("data");
                            Product product = JSON.parseObject(
                                    data.toString(), Product.class
                            );

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putParcelable(
                                    "product",
                                    product);
                            msg.setData(b);
                            msg.what = 5;
                            handler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Dismissed after any onSuccess, whether or not a message was sent.
                addDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(context, "当前网络不佳，请检查网络", Toast.LENGTH_SHORT)
                        .show();

                addDialog.dismiss();
            }

        });

    }


}
