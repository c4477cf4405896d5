/*
 * Builds signed form POSTs to one web endpoint for six actions: three levels of product
 * categories, importing a product from a link, paging through imported products, and re-importing
 * one of them. Every request goes to Constants.Weburl with the same fixed query (appKey, siteID,
 * module, action). It also carries a method name, a timestamp and an MD5 sign built from those two
 * values and the private key. Replies are parsed with org.json and fastjson. Results go back to
 * the caller's Handler as Messages whose what code and Bundle key tell the caller which request
 * answered.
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.bean.BigType;
import dravara.android.xiaomaijia.bean.ImportProduct;
import dravara.android.xiaomaijia.bean.SmallType;
import dravara.android.xiaomaijia.bean.TinyType;
import dravara.android.xiaomaijia.utils.MD5;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImportEngine {
	/**
	 * Created on the first getInstance call; holds no request state, so each call builds its own
	 * client, parameters and timestamp.
	 */
	private static ImportEngine instance;
	
	private ImportEngine() {
		
	}
	
	/**
	 * Lazily creates the single instance on first use; later calls return that same object.
	 */
	public static ImportEngine getInstance(){
		if(instance == null){
			instance = new ImportEngine();
		}
		
		return instance;
	}
	
	/**
	 * Fetches the top category level, sending no parameters beyond the signed base set. On success
	 * it posts what=1 with a List<BigType> under the key "BigType".
	 */
	public void requestForBigType(final Context context,final Handler handler){
		AsyncHttpClient client = new AsyncHttpClient();
		// The query string is appended straight onto Constants.Weburl with no separator added
		// here.
		StringBuffer url = new StringBuffer();
		url.append(Constants.Weburl);
		url.append("appKey=");
		url.append(Constants.appKey);
		url.append("&siteID=");
		url.append(Constants.siteID);
		url.append("&module=");
		url.append(Constants.module);
		url.append("&action=");
		url.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForBigType);
	    // The timestamp is formatted once, in the device's default time zone, and the same string
	    // is used for both the parameter and the signature. Formatting it twice could straddle a
	    // second boundary and make the sign disagree with the sent value.
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		// The sign input is the literal names and values concatenated, then the private key. With
		// appKey A, method M and timestamp T, it is "appKeyAmethodMtimestampT" followed by the
		// key. Parameters added after this point are not covered by the sign.
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForBigType);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		// Hashes the bytes in the platform default charset and upper-cases the hex digest, so the
		// sign sent is upper-case.
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		client.post(url.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				// Both the HTTP code and the JSON "status" string must be 200. Any other
				// combination sends no message, so the caller gets no reply.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)){
							// The list is read from response.datas. A missing key throws into the
							// catch below.
							JSONArray data = jsonObject.getJSONObject("response").getJSONArray("datas");
							List<BigType> datas = JSON
									.parseArray(data.toString(),
											BigType.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// The receiver distinguishes this reply by what=1 and reads the list
							// back under "BigType".
							bundle.putSerializable("BigType", (Serializable) datas);
							msg.setData(bundle);
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// A parse error is only printed; the handler is not told.
						e.printStackTrace();
					}
				}

			}

			// Network failure defers to the superclass only, so the handler receives nothing.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Same signed request as requestForBigType, with bigTypeID added. Success posts what=2 with a
	 * List<SmallType> under "SmallType".
	 */
	public void requestForSmallType(final Context context,final Handler handler,String bigTypeID){
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuffer url = new StringBuffer();
		url.append(Constants.Weburl);
		url.append("appKey=");
		url.append(Constants.appKey);
		url.append("&siteID=");
		url.append(Constants.siteID);
		url.append("&module=");
		url.append(Constants.module);
		url.append("&action=");
		url.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForSmallType);
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForSmallType);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		// bigTypeID is added after the sign was computed, so it is sent but not part of the
		// signature.
		params.put("bigTypeID", bigTypeID);
		client.post(url.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)){
							JSONArray data = jsonObject.getJSONObject("response").getJSONArray("datas");
							List<SmallType> datas = JSON
									.parseArray(data.toString(),
											SmallType.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("SmallType", (Serializable) datas);
							msg.setData(bundle);
							// what=2 separates sub-category replies from the other levels when one
							// handler serves several requests.
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Third category level, filtered by smallTypeID. Success posts what=3 with a List<TinyType>
	 * under "TinyType"; a refusal or failure sends nothing.
	 */
	public void requestForTinyType(final Context context,final Handler handler,String smallTypeID){
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuffer url = new StringBuffer();
		url.append(Constants.Weburl);
		url.append("appKey=");
		url.append(Constants.appKey);
		url.append("&siteID=");
		url.append(Constants.siteID);
		url.append("&module=");
		url.append(Constants.module);
		url.append("&action=");
		url.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForTinyType);
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForTinyType);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		// Sent unsigned, like every parameter added after the sign.
		params.put("smallTypeID", smallTypeID);
		client.post(url.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)){
							JSONArray data = jsonObject.getJSONObject("response").getJSONArray("datas");
							List<TinyType> datas = JSON
									.parseArray(data.toString(),
											TinyType.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("TinyType", (Serializable) datas);
							msg.setData(bundle);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	
	}
	
	/**
	 * Asks the server to import the product at importUrl under platformID and tinyTypeID for
	 * Constants.shopID. A server answer shows its message as a Toast and sends empty message 4 on
	 * success or -4 otherwise.
	 */
	public void requestForImportProduct(final Context context,final Handler handler,String platformID,String tinyTypeID,String importUrl){
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(Constants.Weburl);
		urlStr.append("appKey=");
		urlStr.append(Constants.appKey);
		urlStr.append("&siteID=");
		urlStr.append(Constants.siteID);
		urlStr.append("&module=");
		urlStr.append(Constants.module);
		urlStr.append("&action=");
		urlStr.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForImportProduct);
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForImportProduct);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		// None of these four import parameters is part of the signature.
		params.put("shopID", Constants.shopID);
		params.put("platformID", platformID);
		params.put("tinyTypeID", tinyTypeID);
		params.put("url", importUrl);
		client.post(urlStr.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)){
							// optString yields an empty string if "message" is absent, so the
							// Toast still shows.
							Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(4);
						}else{
							// Any status other than "200" counts as a refusal and sends -4.
							handler.sendEmptyMessage(-4);
							Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A 200 reply whose body is not valid JSON or lacks "status" ends here,
						// with no message and no Toast.
						e.printStackTrace();
					}
				}

			}

			// A network failure sends -4 and shows a fixed network-problem Toast, so the caller
			// sees the same code as for a refusal.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(-4);
				Toast.makeText(context, "当前网络状况不佳，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Loads one page of this shop's imported products. It posts what=5 with a List<ImportProduct>
	 * under "ImportProduct", or -5 on a parse or network failure. A non-"200" status sends
	 * nothing.
	 */
	public void requestForImportProductList(final Context context,final Handler handler,int pageIndex){
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(Constants.Weburl);
		urlStr.append("appKey=");
		urlStr.append(Constants.appKey);
		urlStr.append("&siteID=");
		urlStr.append(Constants.siteID);
		urlStr.append("&module=");
		urlStr.append(Constants.module);
		urlStr.append("&action=");
		urlStr.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForImportProductList);
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForImportProductList);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		params.put("shopID", Constants.shopID);
		// The page index is sent as its decimal string, e.g. 3 becomes "3".
		params.put("pageIndex", pageIndex+"");
		client.post(urlStr.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						if ("200".equals(result)){
							JSONArray data = jsonObject.getJSONObject("response").getJSONArray("datas");
							List<ImportProduct> datas = JSON
									.parseArray(data.toString(),
											ImportProduct.class);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("ImportProduct", (Serializable) datas);
							msg.setData(bundle);
							msg.what = 5;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Unlike the category requests, a parse failure here is reported to the
						// handler as -5.
						handler.sendEmptyMessage(-5);
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network failure is reported with the same -5 as a parse failure.
				handler.sendEmptyMessage(-5);
			}
		});
	}
	
	/**
	 * Asks the server to import siteProductImportID again. position is only echoed back in the
	 * Bundle so the caller can update that row: 6 on success, -6 on a refusal, a network or parse
	 * failure.
	 */
	public void requestForReImport(final Context context,final Handler handler,String siteProductImportID,final int position){
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(Constants.Weburl);
		urlStr.append("appKey=");
		urlStr.append(Constants.appKey);
		urlStr.append("&siteID=");
		urlStr.append(Constants.siteID);
		urlStr.append("&module=");
		urlStr.append(Constants.module);
		urlStr.append("&action=");
		urlStr.append(Constants.action);
		RequestParams params = new RequestParams();
		params.put("method", Constants.requestForReImport);
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    String timestamp = formatter.format(curDate);  
		params.put("timestamp", timestamp);
		StringBuffer orgin = new StringBuffer();
		orgin.append("appKey");
		orgin.append(Constants.appKey);
		orgin.append("method");
		orgin.append(Constants.requestForReImport);
		orgin.append("timestamp");
		orgin.append(timestamp);
		orgin.append(Constants.privateKey);
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		params.put("shopID", Constants.shopID);
		// Sent unsigned, after the sign was computed.
		params.put("siteProductImportID", siteProductImportID);
		client.post(urlStr.toString(), params,
		new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				// Only a non-200 HTTP code reaching onSuccess leaves the caller without a message;
				// every other outcome echoes position.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String result = jsonObject.getString("status");
						{
							// This block runs for any parsed status, so a refusal still produces a
							// message carrying position.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							msg.setData(bundle);
							// E.g. status "200" gives 6; status "500" gives -6.
							msg.what = "200".equals(result) ? 6 : -6;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						msg.setData(bundle);
						// A body that fails to parse is reported as -6, the same as a server
						// refusal.
						msg.what = -6;
						handler.sendMessage(msg);
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				// Network failure also reports -6 with position, so the caller can reset that row
				// in every failure case.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				msg.what = -6;
				handler.sendMessage(msg);
			}
		});
	}
}
