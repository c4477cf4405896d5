/*
 * Sends signed form POSTs to a remote web API for a member lookup, a province, city and town
 * address cascade, and order submit, cancel and payment completion, then hands the parsed results
 * back to the caller through an Android Handler. Every request builds its URL from Constants, adds
 * a method name and a timestamp, and signs them with an upper-case MD5 digest. Each response is
 * JSON whose "status" string must equal "200" before its "response" object is read. Results travel
 * as Messages whose what code names the outcome (1 to 10), with a Bundle carrying fastjson-parsed
 * beans or plain strings. Calls that show a loading dialog store it in a field of the one shared
 * instance, so the async callback can dismiss it later.
 */
package dravara.android.xiaomaijia.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.bean.CallBackOrder;
import dravara.android.xiaomaijia.bean.City;
import dravara.android.xiaomaijia.bean.Province;
import dravara.android.xiaomaijia.bean.Town;
import dravara.android.xiaomaijia.bean.UserInfo;
import dravara.android.xiaomaijia.utils.MD5;
import dravara.android.xiaomaijia.utils.PromptManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no request state beyond the dialog fields; every call builds its own AsyncHttpClient and
 * its own parameters.
 */
public class AmountEngine
{
	/**
	 * Created lazily by getInstance and kept for the life of the process, so the dialog fields
	 * below are shared by every caller.
	 */
	private static AmountEngine instance;
	/**
	 * Each request kind has its own dialog field so that its callback dismisses the dialog that
	 * kind opened; a second call of the same kind replaces the field before the first callback
	 * runs.
	 */
	private Dialog dialog;
	private Dialog submitDialog;
	private Dialog cancelDialog;
	private Dialog completePayDialog;

	/**
	 * Private so the only way to obtain an engine is getInstance.
	 */
	private AmountEngine()
	{
	}

	/**
	 * The null check and assignment are not synchronized, so the first call is expected to come
	 * from one thread, such as the UI thread.
	 */
	public static AmountEngine getInstance()
	{
		if (instance == null)
		{
			instance = new AmountEngine();
		}
		return instance;
	}

	/**
	 * Looks up a member by mobile number and order total and delivers a UserInfo under key
	 * "userinfo" with what 1, or an empty message with what 8 when the server status is not "200".
	 */
	public void requestForUserInfo(final Context context, final Handler handler,
			String mobile, String totalPrice)
	{
		// Shown before the request starts; only this method's callbacks dismiss it.
		dialog = PromptManager.showLoadDataDialog(context, "获取会员信息中...");
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// The same query string prefix is rebuilt by every request except cancel; method-specific
		// values travel in the POST body instead.
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForUserInfo);
		// The formatted timestamp is both sent and folded into the sign, so the two must come from
		// this one string for the server to recompute the same digest.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		// sign = upper-case MD5 of appKey, method and timestamp followed by the private key
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForUserInfo + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("mobile", mobile);
		params.put("totalPrice", totalPrice);
		// The callback runs after the POST finishes, so this method returns before any message
		// reaches the handler.
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				try
				{
					// A JSON parse error or a missing "status", "response" or "data" key is caught
					// below and only printed, so the handler then receives no message at all.
					if(statusCode==200)
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							JSONObject datas = jsonObject
									.getJSONObject("response");
							JSONObject data = datas.getJSONObject("data");
							UserInfo userInfo = JSON.parseObject(
									data.toString(), UserInfo.class);
							// A new Message with a Bundle is used so the handler can read the bean
							// with getSerializable("userinfo").
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("userinfo", userInfo);
							msg.setData(bundle);
							msg.what = 1;
							handler.sendMessage(msg);
						}
						else
						{
							// Sent for any status string other than "200", for example a server
							// status of "404" yields what 8 with no data.
							handler.sendEmptyMessage(8);
						}
						// Runs after either branch, so a well-formed response always closes the
						// lookup dialog.
						dialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// On a transport failure the handler gets no message; the user sees only the toast.
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				dialog.dismiss();
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 请求省份
	 * 
	 * @param context
	 * @param handler
	 */
	public void requestForProvince(final Context context, final Handler handler)
	{
		// Opens no dialog, so this and the city and town requests can run in the background. A
		// "200" status delivers the "datas" array as a List of Province under key "province" with
		// what 2; any other status sends nothing.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForProvince);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForProvince + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				if(statusCode==200)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							JSONObject datas = jsonObject
									.getJSONObject("response");
							JSONArray data = datas.getJSONArray("datas");
							List<Province> provinces = JSON.parseArray(
									data.toString(), Province.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// The cast relies on fastjson returning a serializable List
							// implementation; Bundle needs a Serializable here.
							bundle.putSerializable("province",
									(Serializable) provinces);
							msg.setData(bundle);
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Second step of the address cascade: sends a provinceID, presumably from a Province received
	 * as what 2, and delivers the List of City under key "city" with what 3.
	 */
	public void requestForCity(final Context context, final Handler handler,
			String provinceID)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForCity);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForCity + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("provinceID", provinceID);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				if(statusCode==200)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							JSONObject datas = jsonObject
									.getJSONObject("response");
							JSONArray data = datas.getJSONArray("datas");
							List<City> citys = JSON.parseArray(data.toString(),
									City.class
							);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("city", (Serializable) citys);
							msg.setData(bundle);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Last step of the cascade: sends a cityID and delivers the List of Town under key "town" with
	 * what 4; non-"200" status and parse errors send nothing.
	 */
	public void requestForTown(final Context context, final Handler handler,
			String cityID)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForTown);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForTown + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("cityID", cityID);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				if(statusCode==200)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							JSONObject datas = jsonObject
									.getJSONObject("response");
							JSONArray data = datas.getJSONArray("datas");
							List<Town> towns = JSON.parseArray(data.toString(),
									Town.class
							);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("town", (Serializable) towns);
							msg.setData(bundle);
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Submits an order with all amounts passed as strings, unchanged, as form fields. Success
	 * yields what 5 with a CallBackOrder, the echoed finishFlag and the transactionID; a server
	 * rejection, network failure or parse error yields what 6 with an "error" string.
	 */
	public void requestForSubmitOrder(final Context context,
			final Handler handler, String products, String productMoney,
			String totalPrice, String discountMoney, String needPayMoney,
			String shopID, String note, String accountMoney, String cardID,
			String cardAmount, String mobile, String userName, final String finishFlag)
	{
		submitDialog = PromptManager.showLoadDataDialog(context, "订单支付中...");
		submitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForSubmitOrder);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForSubmitOrder + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		// None of these values are checked or converted here; the server receives them exactly as
		// the caller formatted them.
		params.put("products", products);
		params.put("productMoney", productMoney);
		params.put("totalPrice", totalPrice);
		params.put("discountMoney", discountMoney);
		params.put("needPayMoney", needPayMoney);
		params.put("shopID", shopID);
		params.put("note", note);
		params.put("accountMoney", accountMoney);
		params.put("cardID", cardID);
		params.put("cardAmount", cardAmount);
		params.put("mobile", mobile);
		params.put("userName", userName);
		params.put("finishFlag", finishFlag);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				try
				{
					if(statusCode==200)
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							JSONObject data = jsonObject
									.getJSONObject("response");
							JSONObject callbackorder = data
									.getJSONObject("shopOrderInfo");
							// optString is used so a response without a transactionID still
							// completes the success path instead of throwing.
							String transactionID = data
									.optString("transactionID");
							CallBackOrder callBackOrder = JSON.parseObject(
									callbackorder.toString(), CallBackOrder.class
							);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("callbackorder", callBackOrder);
							// finishFlag is only echoed back so the handler can tell which submit
							// flow this reply belongs to.
							bundle.putString("finishFlag", finishFlag);
							bundle.putString("transactionID", transactionID);
							msg.setData(bundle);
							msg.what = 5;
							handler.sendMessage(msg);
						}
						else
						{
							// The server's own "message" text is forwarded, so the handler shows
							// the server's reason for the rejection.
							String error = jsonObject.getString("message");
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("error", error);
							msg.setData(bundle);
							msg.what = 6;
							handler.sendMessage(msg);
						}
						// Runs after both the success and rejection branches, so the submit dialog
						// always closes for an HTTP 200.
						submitDialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Routing parse errors through onFailure means a malformed body still
					// dismisses the dialog and gives the handler what 6, with the network text as
					// its error.
					onFailure(e, content);
				}
			}

			// Also reached from the catch above, so it must stay safe to call with an exception
			// that did not come from the transport.
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				submitDialog.dismiss();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("error", "当前网络状况不佳,请检查网络");
				msg.setData(bundle);
				msg.what = 6;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Cancels a shop order and sends what 7 only on a "200" status; a refusal shows a toast and
	 * sends nothing to the handler.
	 */
	public void requestForCancelOrder(final Context context,
			final Handler handler, String shopID, String shopOrderID)
	{
		cancelDialog = PromptManager.showLoadDataDialog(context, "订单取消中...");
		cancelDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// Unlike the other requests, this URL carries only module and action, although appKey
		// still takes part in the sign.
		String url = Constants.Weburl + "module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForCancelOrder);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForCancelOrder + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopID", shopID);
		params.put("shopOrderID", shopOrderID);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				try
				{
					if(statusCode==200)
					{
						// The raw body is logged at error level before parsing, so malformed
						// replies can be seen in logcat even though the catch below only prints
						// them.
						Log.e("Amout", content);
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result))
						{
							Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT)
									.show();
							handler.sendEmptyMessage(7);
						}
						else
						{
							Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT)
									.show();
						}
						// Reached after either toast, so a parsed reply always closes the cancel
						// dialog.
						cancelDialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				cancelDialog.dismiss();
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Confirms payment for an order using the transactionID that the submit reply delivered with
	 * what 5. It sends what 9 on success and what 10 on rejection, network failure or a malformed
	 * reply.
	 */
	public void requestForCompletePay(final Context context,
			final Handler handler, String shopOrderID, String transactionID)
	{
		completePayDialog = PromptManager.showLoadDataDialog(context, "等待交易完成...");
		completePayDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.Weburl + "appKey=" + Constants.appKey
				+ "&siteID=" + Constants.siteID + "&module=" + Constants.module
				+ "&action=" + Constants.action;
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForCompletePay);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method"
				+ Constants.requestForCompletePay + "timestamp" + timestamp
				+ Constants.privateKey;
		String sign = MD5.getMessageDigest(orgin.toString().getBytes())
				.toUpperCase();
		params.put("sign", sign);
		params.put("shopOrderID", shopOrderID);
		params.put("transactionID", transactionID);
		client.post(url, params, new HeldResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content)
			{
				try
				{
					if(statusCode==200)
					{
						JSONObject jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						// On rejection the server's "message" is both toasted here and followed by
						// what 10, so the handler need not show its own text.
						if ("200".equals(result))
						{
							Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(9);
						}
						else
						{
							String error = jsonObject.getString("message");
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(10);
						}
						completePayDialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A parse error falls through to onFailure, which dismisses the dialog and
					// sends what 10 just as a transport error would.
					onFailure(e, content);
				}
			}

			// Sends what 10 before the toast so the handler learns of the failure even if no toast
			// can be shown for the context.
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				completePayDialog.dismiss();
				handler.sendEmptyMessage(10);
				Toast.makeText(context, "当前网络状况不佳,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
