/*
 * Lazily creates one shared VipEngine that posts signed member-list and member-detail requests
 * with AsyncHttpClient and reports the results back to the UI. Both requests build the same
 * query-string URL and a second-precision timestamp. Each is signed with an uppercase MD5 digest
 * over the app key, method name, timestamp and private key. List results reach the caller's
 * Handler as what 1 or what 9. Detail results reach the Handler as what 2 on success, while
 * failures show a toast and send no message. The detail loading dialog lives in an instance field,
 * so every caller of the singleton shares it.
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
import dravara.android.xiaomaijia.bean.Order;
import dravara.android.xiaomaijia.bean.Vip;
import dravara.android.xiaomaijia.bean.VipDetail;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VipEngine {
	
	private List<Order> orderList = new ArrayList<Order>();
	/**
	 * Each new detail request overwrites this reference, so a callback dismisses whichever detail
	 * dialog was shown last. A list request keeps its own dialog.
	 */
	private Dialog dialog;

	private VipEngine() {
	}
	
	private static VipEngine instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * detail dialog field is shared by every caller.
	 */
	public static VipEngine getInstance() {
		if (instance == null) {
			instance = new VipEngine();
		}
		return instance;
	}

	/**
	 *  请求会员列表接口
	 * @param context
	 * @param handler
	 */
	public void requestForVipList(final Context context, final Handler handler,final String pageIndex,String searchKey) {
		// Shows a loading dialog, then posts a signed request for one page of members. Results go
		// to the handler: what 1 with a Bundle on success, an empty what 9 on a non-"200" status,
		// an unreadable reply or network failure.
		final Dialog loadingdialog = PromptManager
				.showLoadDataDialog(context, "获取会员列表中...");
		loadingdialog.show();  
		AsyncHttpClient client = new AsyncHttpClient();
		// The base URL carries appKey, siteID, module and action as query parameters; the rest of
		// the data goes in the POST body.
		String url = Constants.Weburl+"appKey="+Constants.appKey+"&siteID="+Constants.siteID+"&module="+Constants.module+"&action="+Constants.action; 
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForVipListInfo);
		// The pattern gives a 19-character local time string of year, month, day, hours, minutes
		// and seconds, and the same string is used in both the body and the signature.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp",timestamp);
		// Names and values are joined with no separators, and the private key is appended last;
		// only its digest is sent, never the key itself.
		String orgin = "appKey"+Constants.appKey+"method"+Constants.requestForVipListInfo+"timestamp"+timestamp+Constants.privateKey;
		// The MD5 hex digest is uppercased before it is sent as "sign".
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign",sign);
		params.put("shopID", Constants.shopID);
		params.put("pageIndex", pageIndex);
		params.put("searchKey", searchKey);
		client.post(url, params, new HeldResponseHandler() {  
            @Override  
            public void onSuccess(int statusCode, Header[] headers, String content) {  
                
                try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						// The body's own "status" field is compared as a string, apart from the
						// HTTP status code checked above.
						if ("200".equals(result)) {
							JSONObject datas = jsonObject.getJSONObject("response").getJSONObject("datas");
							JSONArray vips = datas.getJSONArray("users");
							List<Vip> jsonList = JSON.parseArray(vips.toString(),Vip.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// optString yields an empty string when the key is absent, so the
							// handler may receive "" for count or pageCount.
							bundle.putString("count", datas.optString("count"));
							bundle.putString("pageCount", datas.optString("pageCount"));
							// Echoes the requested page back, so the handler can tell which page
							// these rows belong to.
							bundle.putString("pageIndex", pageIndex);
							// The parsed Vip objects travel as a Serializable ArrayList under the
							// key "viplist".
							bundle.putSerializable("viplist", (ArrayList<Vip>) jsonList);
							msg.setData(bundle);
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(9);
						}
						// Dismissed only after the message is sent. If parsing throws, the catch
						// below dismisses it and sends what 9.
						loadingdialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingdialog.dismiss();
					handler.sendEmptyMessage(9);
				}
            }  
            @Override  
            public void onFailure(Throwable error, String content) {  
                super.onFailure(error, content);
                loadingdialog.dismiss();
                handler.sendEmptyMessage(9);
            }  
        }); 
	}
	
	/**
	 *  请求会员详情接口
	 * @param context
	 * @param handler
	 */
	public void requestForVipDetail(final Context context, final Handler handler,String userID) {
		// Held in its own field, apart from the list requests' dialogs.
		dialog = PromptManager
				.showLoadDataDialog(context, "获取会员信息中...");
		dialog.show(); 
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl+"appKey="+Constants.appKey+"&siteID="+Constants.siteID+"&module="+Constants.module+"&action="+Constants.action; 
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForVipDetail);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp",timestamp);
		String orgin = "appKey"+Constants.appKey+"method"+Constants.requestForVipDetail+"timestamp"+timestamp+Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign",sign);
		params.put("userID", userID);
		client.post(url, params, new HeldResponseHandler() {  
            @Override  
            public void onSuccess(int statusCode, Header[] headers, String content) {
                
                try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							// The detail reply nests its object under "data", whereas the list
							// reply uses "datas".
							JSONObject datas = jsonObject.getJSONObject("response").getJSONObject("data");
							// fastjson maps the JSON object's fields onto a VipDetail, which is
							// then put in the Bundle under "vipdetail".
							VipDetail vipDetail = JSON.parseObject(datas.toString(),VipDetail.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("vipdetail", vipDetail);
							msg.setData(bundle);
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							// When the body status is not "200", the user sees a network toast,
							// and the handler gets no message.
							Toast.makeText(context, "当前网络不佳，请查看网络", Toast.LENGTH_SHORT).show();
						}
						// Dismisses whatever dialog the field holds now, which is the most
						// recently shown detail dialog.
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(context, "当前网络不佳，请查看网络", Toast.LENGTH_SHORT).show();
				}
            }  
            @Override  
            public void onFailure(Throwable error, String content) {  
                super.onFailure(error, content);
                dialog.dismiss();
                Toast.makeText(context, "当前网络不佳，请查看网络", Toast.LENGTH_SHORT).show();
            }  
        });
	}

}
