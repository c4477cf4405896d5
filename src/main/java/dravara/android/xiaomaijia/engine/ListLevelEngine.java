/*
 * Fetches the shop's top-level product categories through the same signed POST scheme and keeps
 * the latest result in a list held by the singleton. Each successful reply replaces that list, and
 * a copy is posted to the caller's Handler.
 */
package dravara.android.xiaomaijia.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.bean.ListLevel1;
import dravara.android.xiaomaijia.utils.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListLevelEngine {
	private static ListLevelEngine instance;
	/**
	 * Lives as long as the singleton and holds the most recent successful reply; it is only
	 * replaced inside onSuccess.
	 */
	private ArrayList<ListLevel1> l1List;
	
	private ListLevelEngine() {
		this.l1List = new ArrayList<ListLevel1>();
	}
	
	/**
	 * Lazily creates the one instance, and with it the cached list, on first call.
	 */
	public static ListLevelEngine getInstance(){
		if(instance == null){
			instance = new ListLevelEngine();
		}
		return instance;
	}

	/**
	 * 获取店铺商品类别，成功时发what=1，"level1list"为ArrayList<ListLevel1>
	 */
	public void requestForLevel1List(final Context context, final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey + "&siteID=" + Constants.siteID
				+ "&module=" + Constants.module + "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForProductTypeList);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp", timestamp);
		// Only appKey, method and timestamp, plus the private key, are signed; shopID below is
		// sent unsigned.
		String orgin = "appKey" + Constants.appKey + "method" + Constants.requestForProductTypeList
				+ "timestamp" + timestamp + Constants.privateKey;
		params.put("sign", MD5.getMessageDigest(orgin.getBytes()).toUpperCase());
		params.put("shopID", Constants.shopID);
		client.post(url, params, new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// The body is parsed before the HTTP code is checked, so a non-JSON body throws
				// and is only printed.
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (statusCode == 200 && "200".equals(jsonObject.getString("status"))) {
						// Clearing first makes the cache hold exactly this reply's items rather
						// than growing across calls.
						l1List.clear();
						// Reads response.data here, not "datas" as the other requests do.
						l1List.addAll(JSON.parseArray(jsonObject.getJSONObject("response").getJSONArray("data").toString(), ListLevel1.class));
						Message msg = new Message();
						Bundle bundle = new Bundle();
						// A fresh ArrayList is handed over so the receiver never holds the cached
						// list itself. putParcelableArrayList also requires ListLevel1 to be
						// Parcelable.
						bundle.putParcelableArrayList("level1list", new ArrayList<ListLevel1>(l1List));
						msg.setData(bundle);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
