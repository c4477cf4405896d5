/*
 * Fetches shop orders from the same signed gateway: a paged, filtered list, one order's detail,
 * and a background poll for online orders. The poll compares the fetched orders with the IDs saved
 * in SharedPreferences to count new ones. Results reach the caller's Handler as Message codes. The
 * list fetch uses 1 for a page and 2 for any failure, the detail fetch uses 3, and the poll uses 1
 * after it has updated the saved state. The poll also updates the static newOrder counter on
 * EasyShopActivity and writes that count back to preferences, so that activity must already be set
 * up when the poll reply arrives.
 */
package dravara.android.xiaomaijia.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.bean.Order;
import dravara.android.xiaomaijia.bean.OrderDetail;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得订单相关接口的引擎
 */

public class OrderEngine {

	/**
	 * There are separate dialogs for the list (loadingdialog) and the detail (loading), so a list
	 * request and a detail request can each dismiss their own dialog even when both are in flight.
	 */
	private Dialog loadingdialog;
	private Dialog loading;

	private OrderEngine() {

	}

	private static OrderEngine instance = null;

	/**
	 * Creates the engine lazily and returns the same object afterwards, so every caller shares the
	 * two dialog fields.
	 */
	public static OrderEngine getInstance() {
		if (instance == null) {
			instance = new OrderEngine();
		}
		return instance;
	}

	/**
	 * 请求订单列表
	 */
	public void requestForOrder(final Context context, final Handler handler,
			final String pageIndex, String shopID, String state,
			String searchKey, String onlineFlag) {
		loadingdialog = PromptManager.showLoadDataDialog(context, "获取订单列表中...");
		loadingdialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// Only module and action go in the query string here; appKey appears only inside the
		// signed text.
		String url = Constants.Weburl + "module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForShopOrder);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForShopOrder).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopID", shopID);
		params.put("pageIndex", pageIndex);
		params.put("searchKey", searchKey);
		// The caller's state argument is sent under the name "status".
		params.put("status", state);
		params.put("onlineFlag", onlineFlag);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							JSONObject response = jsonObject.getJSONObject(
									"response").getJSONObject("data");
							JSONArray orders = response
									.getJSONArray("orders");
							List<Order> jsonList = JSON.parseArray(
									orders.toString(), Order.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("count",
									response.optString("count"));
							bundle.putString("pageCount",
									response.optString("pageCount"));
							// pageIndex is echoed from the request so the Handler knows which page
							// the orders belong to; count and pageCount come from the server.
							bundle.putString("pageIndex", pageIndex);
							bundle.putSerializable("orderlist",
									(ArrayList<Order>) jsonList);
							msg.setData(bundle);
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							// A bad server status, an HTTP code other than 200, a parse error and
							// a network failure all end in code 2 with the dialog dismissed, and
							// none of them shows a Toast.
							handler.sendEmptyMessage(2);
						}
						loadingdialog.dismiss();
					} else {
						loadingdialog.dismiss();
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingdialog.dismiss();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadingdialog.dismiss();
				handler.sendEmptyMessage(2);
			}

		});
	}

	/**
	 * 获取订单详情
	 */
	public void requestForOrderDetail(final Context context,
			final Handler handler, String shopOrderID) {
		loading = PromptManager.showLoadDataDialog(context, "获取订单详情中...");
		loading.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForOrderDetail);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForOrderDetail).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopOrderID", shopOrderID);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							JSONObject data = jsonObject.getJSONObject(
									"response").getJSONObject("data");
							// The whole "data" object is mapped onto one OrderDetail and sent
							// under code 3.
							OrderDetail orderDetail = JSON.parseObject(
									data.toString(), OrderDetail.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("orderDetail", orderDetail);
							msg.setData(bundle);
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							// The server's own "message" text is shown when the status is not
							// "200".
							Toast.makeText(context,
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();
						}
						loading.dismiss();
					} else {
						loading.dismiss();
						Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loading.dismiss();
				Toast.makeText(context, "当前网络不佳，请查看网络", Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * 获取最新的订单
	 */
	public void requestForUpdateOrder(final Handler handler, String shopID) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		// This is the same method as the list request, but with fixed filters: status "2",
		// onlineFlag "1" and a blank page and search key. No dialog is shown.
		params.put("method", Constants.requestForShopOrder);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForShopOrder).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("pageIndex", "");
		params.put("shopID", shopID);
		params.put("status", "2");
		params.put("searchKey", "");
		params.put("onlineFlag", "1");
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							JSONArray orders = jsonObject.getJSONObject(
									"response").getJSONObject("data")
									.getJSONArray("orders");
							List<Order> jsonList = JSON.parseArray(
									orders.toString(), Order.class);
							// Preferences are opened through the activity's static reference, so
							// that reference must be set before this reply arrives.
							SharedPreferences sp = EasyShopActivity.easyShopActivity
									.getSharedPreferences("onLineOrder",
											Context.MODE_PRIVATE);
							compareOrder(sp, jsonList);
							// Code 1 is sent only after compareOrder has committed the new counts;
							// a bad status or an error sends nothing.
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed poll is silent: there is no Toast, no message and no change to
				// preferences.
				super.onFailure(error, content);

			}

		});
	}

	// 比较当前的订单与上次记录的订单
	private void compareOrder(SharedPreferences sp, List<Order> jsonList) {

		// Every fetched order is counted as new first, and then the orders found among the saved
		// IDs are subtracted. For example, with newOrder at 0, fetched IDs A, B, C and saved IDs
		// A, B, the total is 0 + 3 - 1 - 1 = 1. newOrder is added to rather than reset, so unseen
		// orders keep accumulating across polls.
		EasyShopActivity.newOrder = EasyShopActivity.newOrder + jsonList.size();
		int oldCount = sp.getInt("onlineordernumber", 0);
		// A saved count of 0, as on the first poll, skips the comparison, so every fetched order
		// counts as new.
		if (oldCount != 0) {
			for (int j = 0; j < jsonList.size(); j++) {
				for (int i = 0; i < oldCount; i++) {
					String oldOrderID = sp.getString("onlineorder" + i, "");

					if (oldOrderID.equals(jsonList.get(j).getShopOrderID())) {
						EasyShopActivity.newOrder = EasyShopActivity.newOrder - 1;
						// The break leaves only the inner loop, so each fetched order subtracts at
						// most once. A fetched ID that appears twice is still subtracted twice.
						break;
					}
				}
			}
		}
		SharedPreferences.Editor mEdit = sp.edit();
		// The saved list is replaced by the fetched IDs under "onlineorder0" onwards. An empty
		// fetch leaves the old count and IDs untouched, because the loop body never runs.
		for (int i = 0; i < jsonList.size(); i++) {
			mEdit.putInt("onlineordernumber", jsonList.size());
			mEdit.putString("onlineorder" + i, jsonList.get(i).getShopOrderID());

		}
		// The accumulated new-order total is stored under "ordernumber".
		mEdit.putInt("ordernumber", EasyShopActivity.newOrder);
		mEdit.commit();// 提交 一定要提交 不然无效
	}
}
