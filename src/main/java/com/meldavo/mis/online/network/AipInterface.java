/*
 * Static client for a token-protected product API. Login posts a body, then stores the access
 * token, its lifetime and the login time in static fields that every later call reads. getList and
 * getDonwLoad check the network, log in again through beforeHttpRequest when isExpired reports the
 * token as near expiry, and then send a GET through remoteCallGet. If the server answers code 202,
 * afterHttpRequest logs in again and remoteCallGet repeats the GET once with the new token. Local
 * failures use negative codes: -3 no network, -1 no reply, -2 unparsable JSON, and -100 as an
 * internal retry signal.
 */
package com.meldavo.mis.online.network;

import android.content.Context;
import android.os.Build;

import com.meldavo.mis.online.util.MyLog;

import dravara.android.xiaomaijia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AipInterface {

	/**
	 * Token state shared by all requests; loginTime is in epoch seconds, and isExpired adds
	 * expires_in to it as seconds.
	 */
	private static String access_token = null;
	private static long loginTime;
	private static int expires_in;

	private static final String PATH_LOGIN = "koolmis-api/auth/login";
	private static final String PATH_GETLIST = "koolmis-api/product/list";
	private static final String PATH_DONWLIST = "koolmis-api/product/download";

	/**
	 * Sent with the device serial in every automatic re-login body; it starts empty.
	 */
	public static String merchantNo = "";
	public static final String SN = android.os.Build.SERIAL;
	private static String passwordMd5 = null;

	/**
	 * 登陆
	 * 
	 * @param json
	 */
	public static AipResponse Login(Context mContext, String json) {
		AipResponse aip;
		if (!NetworkUtil.isNetWorkAvilable(mContext)) {
			aip = new AipResponse(-3, mContext
					.getResources().getString(R.string.network_error), null);
			return aip;
		}
		try {
			String resstr = NetworkCommunication.postRequest(PATH_LOGIN, json,
					false);
			if (resstr == null) {
				return new AipResponse(-1,
						mContext.getResources().getString(
								R.string.network_error1), null);
			}
			// Stamped as soon as any reply arrives, so a rejected login still moves loginTime
			// forward while expires_in keeps its previous value.
			loginTime = System.currentTimeMillis() / 1000;
			JSONObject resultjson = new JSONObject(resstr);
			// A nonzero server code is returned with its msg and no result, and the token fields
			// are left as they were.
			if (resultjson.getInt("code") != 0) {
				aip = new AipResponse(resultjson.getInt("code"),
						resultjson.getString("msg"), null);
			} else {
				MyLog.i("---LogIn---"+resultjson.getInt("code"));
				aip = new AipResponse(resultjson.getInt("code"),
						resultjson.getString("msg"),
						resultjson.getString("result"));
				// The result field is itself a JSON string that holds accessToken and expiresIn.
				JSONObject jsonresult = new JSONObject(
						resultjson.getString("result"));
				access_token = jsonresult.getString("accessToken");
				expires_in = jsonresult.getInt("expiresIn");
				loginTime = System.currentTimeMillis() / 1000;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// -2 marks a reply that is not JSON of the expected shape.
			aip = new AipResponse(-2, null);
		}
		return aip;
	}

	public static AipResponse getList(Context context) {
		AipResponse response = null;
		if (!NetworkUtil.isNetWorkAvilable(context)) {
			return new AipResponse(-3,
					context.getResources().getString(R.string.network_error),
					null);
		}
		if (isExpired()) {
			response = beforeHttpRequest(context);
			// If the re-login fails, its response (-3, -1, -2 or the server's own code) is
			// returned in place of the list.
			if (response.getCode() != 0)
				return response;
		}
		NetParams path = new NetParams(PATH_GETLIST, access_token, "");
		response = remoteCallGet(context, path);
		return response;
	}

	public static AipResponse getDonwLoad(Context context, String name) {
		AipResponse response;
		if (!NetworkUtil.isNetWorkAvilable(context)) {
			return new AipResponse(-3,
					context.getResources().getString(R.string.network_error),
					null);
		}
		if (isExpired()) {
			response = beforeHttpRequest(context);
			if (response.getCode() != 0)
				return response;
		}
		NetParams path = new NetParams(PATH_DONWLIST, access_token, "&name="
				+ name);
		response = remoteCallGet(context, path);
		return response;
	}

	private static AipResponse beforeHttpRequest(Context context) {
		AipResponse aipResponse = null;
		if (!NetworkUtil.isNetWorkAvilable(context)) {
			aipResponse = new AipResponse(
					-3, context.getResources()
							.getString(R.string.network_error), null);
			return aipResponse;
		}
		// Returns null when the token is still valid; both callers invoke it only after isExpired
		// is true, so getCode() receives a response.
		if (isExpired()) {
			JSONObject jsonTemp = new JSONObject();
			try {
				jsonTemp.put("sn", SN);
				jsonTemp.put("merchantNo", merchantNo);
				aipResponse = Login(context, jsonTemp.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				aipResponse = new AipResponse(-2,
						null);
			}
		}
		return aipResponse;
	}

	/**
	 * method Get remote call
	 * 
	 * @param path
	 *            http://xxx&access_token=access_token
	 * @return the parsed response
	 */
	private static AipResponse remoteCallGet(Context mContext, NetParams path) {
		AipResponse aip;

		if (!NetworkUtil.isNetWorkAvilable(mContext))
			return (new AipResponse(-3,
					mContext.getResources().getString(R.string.network_error),
					null));
		aip = httpRequestProcess(mContext, NetworkCommunication.getRequest(path
				.toString()));
		aip = afterHttpRequest(mContext, aip);
		// -100 means afterHttpRequest has just logged in, so the fresh access_token replaces the
		// old one in path and the GET runs once more; this retry skips afterHttpRequest, so a
		// second 202 is returned as it is.
		if (aip.getCode() == -100) {
			path.setToken(access_token);
			MyLog.i("=----remoteCallGet-----CODE_RELOGIN------");
			aip = httpRequestProcess(mContext,
					NetworkCommunication.getRequest(path.toString()));
		}
		return aip;
	}

	/**
	 * Parses the server response string
	 * 
	 * @param resStr
	 */
	private static AipResponse httpRequestProcess(Context mContext,
			String resStr) {

		AipResponse aip;
		if (resStr == null) {
			aip = new AipResponse(-1,
					mContext.getResources()
							.getString(R.string.network_error1), null);
		} else {
			aip = new AipResponse();
			try {
				MyLog.e("---" + resStr);
				JSONObject json = new JSONObject(resStr);
				int code = json.getInt("code");
				aip.setCode(code);
				aip.setMsg(json.getString("msg"));
				// result is read only on code 0; for any other code it stays unset.
				if (code == 0) {
					aip.setResult(json.getString("result"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				aip = new AipResponse(-2, null);
			}
		}
		return aip;
	}

	private static AipResponse afterHttpRequest(Context mContext,
			AipResponse aip) {
		if (aip == null) {
			aip = new AipResponse(-1, null);
			return aip;
		}
		try {
			// 代表accessToken过期。
			if (aip.getCode() == 202) {
				JSONObject jsonTemp = new JSONObject();
				jsonTemp.put("sn", SN);
				jsonTemp.put("merchantNo", merchantNo);
				aip = Login(mContext, jsonTemp.toString());
				MyLog.i("---afterHttpRequest---" + aip.getCode());
				if (aip.getCode() == 0) {
					return new AipResponse(-100, null);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			aip = null;
		}
		return aip;
	}

	/**
	 * 判断accessToken 是否过期
	 */
	private static boolean isExpired() {
		// Example: loginTime 1000 and expires_in 7200 count as expired from second 8190 on, so the
		// 10-second margin renews the token early; before any login both fields are 0, so it is
		// always expired.
		if (System.currentTimeMillis() / 1000 + 10 >= (loginTime + (long) expires_in)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getPasswordMd5() {
		return passwordMd5;
	}
}
