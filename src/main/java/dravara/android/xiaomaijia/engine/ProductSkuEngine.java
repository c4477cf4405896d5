/*
 * Sends a product's changed SKU data to the shop server as one signed POST, with the new values as
 * a JSON string. A confirmed update is reported to the caller's Handler as empty message 1; every
 * failure shows a toast instead. The single instance keeps the latest loading dialog in a field,
 * and each call also keeps a reference of its own.
 */
package dravara.android.xiaomaijia.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品SKU模块
 */
public class ProductSkuEngine {

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ProductSkuEngine instance;
    /**
     * Holds only the latest call's dialog. Each callback dismisses the dialog of its own call.
     */
    private Dialog loadingdialog;

    private ProductSkuEngine() {
    }

    /**
     * Lazy creation with no locking.
     */
    public static ProductSkuEngine getInstance() {

        if (instance == null) {

            instance = new ProductSkuEngine();
        }

        return instance;
    }


    /**
     * 修改SKU
     *
     * @param context
     * @param handler
     */
    public void requestForChangeSku(final Context context,
                                    final Handler handler,
                                    final String shopProductID,
                                    final String shopID,
                                    final String json) {

        loadingdialog = PromptManager.showLoadDataDialog(context, "更新商品信息中...");
        loadingdialog.show();
        // The anonymous callback can read only final locals, so it closes this call's dialog even
        // after a later call replaces the field.
        final Dialog dialog = loadingdialog;

        AsyncHttpClient client = new AsyncHttpClient();

        // Unlike the product requests, this URL also carries appKey and siteID in the query
        // string.
        String url = Constants.Weburl + "appKey=" + Constants.appKey
                + "&siteID=" + Constants.siteID + "&module=" + Constants.module
                + "&action=" + Constants.action;

        RequestParams params = new RequestParams();
        params.put("method", Constants.requestForChangeSku);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date());

        params.put("timestamp", timestamp);
        // The signature covers only appKey, method and timestamp plus the private key; the shop,
        // product and json values are not part of it.
        String orgin = "appKey" + Constants.appKey
                + "method" + Constants.requestForChangeSku + "timestamp" + timestamp
                + Constants.privateKey;
        String sign = MD5.getMessageDigest(orgin.toString().getBytes())
                .toUpperCase();
        params.put("sign", sign);

        params.put("shopProductID", shopProductID);
        params.put("shopID", shopID);
        // json is sent as the caller built it, with no parsing or checking here.
        params.put("json", json);

        client.post(url, params, new HeldResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {

                    if (statusCode == 200) {

                        JSONObject jsonObject = new JSONObject(response);

                        String result = jsonObject.getString("status");
                        // 更新成功
                        if ("200".equals(result)) {

                            // Empty message 1 carries no data; the handler must already know what
                            // it changed.
                            handler.sendEmptyMessage(1);

                        } else {

                            // A refused update shows a fixed text, not the server's message.
                            Toast.makeText(context,
                                    "更新信息失败,请稍后再次尝试",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Skipped when the HTTP status is not 200, leaving the dialog showing.
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    // An unreadable reply gets the same toast as a refused one.
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(context,
                            "更新信息失败,请稍后再次尝试",
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                dialog.dismiss();

                // Transport failure uses a separate network text so the user can tell it apart
                // from a refused update.
                Toast.makeText(context,
                        "当前网络状况不佳,请检查网络",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
