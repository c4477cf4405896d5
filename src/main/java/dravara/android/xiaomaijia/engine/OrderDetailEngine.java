/*
 * Sends the signed POST requests behind an order's carrier list, return reasons, return request,
 * shipment, self-pickup and payment, and reports each outcome to the caller's Handler. Every
 * method builds the gateway URL from Constants and adds a method name, a timestamp and an
 * uppercase MD5 sign to the body, followed by its own fields, then posts through a new
 * AsyncHttpClient. Each callback reads the reply's status field. When it is "200", the callback
 * posts a Message whose what code names the finished action: 1 for carriers, 2 for return reasons,
 * 3 for a return, shipment or pickup, and 4 for payment data. Any other value shows a Toast. The
 * four order-changing calls show a loading Dialog and keep it in a field until their callback
 * dismisses it.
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
import dravara.android.xiaomaijia.bean.Delivery;
import dravara.android.xiaomaijia.bean.Order;
import dravara.android.xiaomaijia.bean.ReturnGoodsType;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单发货及退货
 */

public class OrderDetailEngine {

	private List<Order> orderList = new ArrayList<Order>();
	/**
	 * Each order-changing request keeps its dialog in its own field so its later callbacks can
	 * dismiss it. Calling the same method again before the first reply arrives replaces the field,
	 * so both callbacks then dismiss the newer dialog.
	 */
	private Dialog loadingdialog;
	private Dialog returnGoodsDialog;
	private Dialog pickUpDialog;
	private Dialog transactionDialog;

	/**
	 * Private, so getInstance is the only way to get an engine.
	 */
	private OrderDetailEngine() {
	}

	private static OrderDetailEngine instance = null;

	/**
	 * Creates the engine lazily on the first call and returns that same object afterwards, so
	 * every caller shares the dialog fields above.
	 */
	public static OrderDetailEngine getInstance() {
		if (instance == null) {
			instance = new OrderDetailEngine();
		}
		return instance;
	}

	/**
	 * 获得物流信息
	 */
	public void requestForTransportation(final Context context,
			final Handler handler) {
		// A new client is created for each request; nothing is shared between calls.
		AsyncHttpClient client = new AsyncHttpClient();
		// The query string carries appKey, siteID, module and action; the method name, timestamp
		// and sign go in the POST body.
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForTransportation);
		// The timestamp is the current local time to the second. The same string goes into both
		// the body and the signed text, so the server can recompute the sign only if they match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		// The signed text joins literal labels and values in a fixed order. For method m and
		// timestamp t it is "appKey" + key + "method" + m + "timestamp" + t, followed by the
		// private key. The private key is only hashed and never sent as a parameter.
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForTransportation)
				.append("timestamp").append(timestamp)
				.append(Constants.privateKey);
		// The hex digest is uppercased before it is placed in the "sign" parameter.
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				// If onSuccess receives an HTTP code other than 200, nothing is sent to the
				// Handler and no Toast appears.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// getString throws when "status" is missing. The catch below then only
						// prints the trace.
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							JSONArray deliverys = jsonObject.getJSONObject(
									"response").getJSONArray("datas");
							// The cast to ArrayList below depends on the runtime type of the list
							// that parseArray returns. If it is not an ArrayList, the
							// ClassCastException lands in the catch and no message is sent.
							List<Delivery> jsonList = JSON.parseArray(
									deliverys.toString(), Delivery.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("translist",
									(ArrayList<Delivery>) jsonList);
							msg.setData(bundle);
							// Code 1 tells the Handler to read the Delivery list under the key
							// "translist".
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The superclass handler runs first, then the user is told the network is poor.
				// The Handler receives nothing on failure.
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 获得退货理由
	 */
	public void requestForReturnsReason(final Context context,
			final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForReturnsReason);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		// The sign is built the same way as for the carrier list, using this method's name.
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForReturnsReason).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							JSONArray reasons = jsonObject.getJSONObject(
									"response").getJSONArray("datas");
							List<ReturnGoodsType> jsonList = JSON.parseArray(
									reasons.toString(), ReturnGoodsType.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("returngoods",
									(ArrayList<ReturnGoodsType>) jsonList);
							msg.setData(bundle);
							// Code 2 tells the Handler to read the ReturnGoodsType list under the
							// key "returngoods".
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		});

	}

	/**
	 * 申请退货
	 */
	public void requestForReturnGoods(final Context context,
			final Handler handler, String shopOrderID,
			String returnGoodsTypeID, String shopID, String note) {
		// The dialog is shown before the request is sent. Every reply path below that handles an
		// HTTP 200 or a failure dismisses it.
		returnGoodsDialog = PromptManager.showLoadDataDialog(context, "申请退货中...");
		returnGoodsDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForReturnGoods);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForReturnGoods).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		// The order, reason type, shop and free-text note are sent alongside the signed fields.
		params.put("shopOrderID", shopOrderID);
		params.put("returnGoodsTypeID", returnGoodsTypeID);
		params.put("shopID", shopID);
		params.put("note", note);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							Toast.makeText(context, "退货申请成功", Toast.LENGTH_SHORT)
									.show();
							handler.sendEmptyMessage(3);// 申请退货传的是3
						} else {
							Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT)
									.show();
						}
						// The dialog is dismissed whether or not the server's status was "200".
						returnGoodsDialog.dismiss();
					}
				} catch (Exception e) {
					// A parse error, such as malformed JSON or a missing status, dismisses the
					// dialog and shows the data-error Toast.
					e.printStackTrace();
					returnGoodsDialog.dismiss();
					Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				returnGoodsDialog.dismiss();
				Toast.makeText(context, "当前网络不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * 订单发货
	 */
	public void requestForSetOrderDelivery(final Context context,
			final Handler handler, String shopOrderID, String deliveryTypeID,
			String deliveryCode) {
		// The shipment request uses loadingdialog rather than a dialog of its own.
		loadingdialog = PromptManager.showLoadDataDialog(context, "订单发货中...");
		loadingdialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// Unlike the other calls in this class, the query string here carries only module and
		// action. appKey still appears in the signed text.
		String url = Constants.Weburl + "module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForSetOrderDelivery);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForSetOrderDelivery)
				.append("timestamp").append(timestamp)
				.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopOrderID", shopOrderID);
		// deliveryTypeID names the carrier and deliveryCode the tracking number. Both are passed
		// through exactly as given.
		params.put("deliveryTypeID", deliveryTypeID);
		params.put("deliveryCode", deliveryCode);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							// This is the same code 3 sent after a return or a pickup, so the
							// Handler cannot tell from the code alone which of these actions
							// finished.
							handler.sendEmptyMessage(3);
							Toast.makeText(context, "订单发货成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT)
									.show();
						}
						loadingdialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingdialog.dismiss();
					Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadingdialog.dismiss();
				Toast.makeText(context, "当前网络状态不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		});

	}

	/**
	 * 订单自提
	 */
	public void requestForPickUpBySelf(final Context context,
			final Handler handler, String shopOrderID, String ztCode) {
		// ztCode is the pickup code the customer presents, and it is sent as entered.
		pickUpDialog = PromptManager.showLoadDataDialog(context, "订单自提中...");
		pickUpDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForPickUpBySelf);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForPickUpBySelf).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopOrderID", shopOrderID);
		params.put("ztCode", ztCode);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							Toast.makeText(context, "自提成功", Toast.LENGTH_SHORT)
									.show();
							handler.sendEmptyMessage(3);
						} else {
							// Any server status other than "200" is reported as a wrong pickup
							// code, whatever the real cause.
							Toast.makeText(context, "自提码不正确",
									Toast.LENGTH_SHORT).show();
						}
						pickUpDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					pickUpDialog.dismiss();
					Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pickUpDialog.dismiss();
				Toast.makeText(context, "当前网络不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * 支付提交
	 */
	public void requestForTransaction(final Context context,
			final Handler handler, final String shopOrderID,
			final String payTypeID) {
		// The dialog stays up until the payment reply arrives or fails.
		transactionDialog = PromptManager
				.showLoadDataDialog(context, "获取支付信息中...");
		transactionDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForTransaction);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(new Date());
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey").append(Constants.appKey).append("method")
				.append(Constants.requestForTransaction).append("timestamp")
				.append(timestamp).append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		// shopID comes from Constants, not from the caller.
		params.put("shopID", Constants.shopID);
		params.put("shopOrderID", shopOrderID);
		params.put("payTypeID", payTypeID);
		client.post(url, params, new HeldResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)) {
							// Only transactionID is read from the response object. optString
							// returns an empty value instead of throwing when the field is
							// missing.
							JSONObject response = jsonObject
									.getJSONObject("response");
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("transactionID",
									response.optString("transactionID"));
							// payTypeID is echoed back from the final parameter, so the Handler
							// receives both values it needs to start payment in one message under
							// code 4.
							bundle.putString("payTypeID", payTypeID);
							msg.setData(bundle);
							msg.what = 4;
							handler.sendMessage(msg);
						}
						// When the status is not "200", the dialog is dismissed silently. No Toast
						// appears and no message is sent.
						transactionDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						transactionDialog.dismiss();
						Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				transactionDialog.dismiss();
				Toast.makeText(context, "当前网络不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

}
