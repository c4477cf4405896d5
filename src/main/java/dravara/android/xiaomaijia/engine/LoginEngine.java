/*
 * Sends login, update-check, SMS-code and password-reset requests, and turns each JSON reply into
 * a Handler message. Each public method builds signed parameters with params, adds its own fields,
 * and passes them to post along with an Answer that reads the reply and picks the message code.
 * post builds the URL from the shared Constants fields, and a successful login overwrites those
 * fields. Requests made after login therefore carry the keys it returned. Any exception thrown
 * inside an Answer becomes message -2 carrying the exception text.
 */
package dravara.android.xiaomaijia.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.utils.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录、验证码、找回密码和版本检查。Handler消息：1 成功（"message"），-1 服务器的提示（"message"），
 * -2 数据异常（"message"），-3 网络失败（只关闭对话框），2 有新版本（Constants.apkURL/apkName已设置）
 */
public class LoginEngine {

	/**
	 * Created lazily by getInstance; the class holds no other state, because everything shared
	 * lives in Constants.
	 */
	private static LoginEngine instance;

	private LoginEngine() {
	}

	public static LoginEngine getInstance() {
		if (instance == null) {
			instance = new LoginEngine();
		}
		return instance;
	}

	/**
	 * 偏好userinfo里锁屏密码的形式："盐:摘要"，加盐的PBKDF2（HmacSHA1，10000次），十六进制；salt为null时取新的随机盐
	 */
	public static String lockHash(String password, String salt) {
		// Any failure returns null, including a NullPointerException from a null password, so
		// callers may end up storing null.
		try {
			if (salt == null) {
				// The 16 random bytes become hex without leading zeros, so the salt is usually 32
				// characters but can be shorter. The salt string itself, not the raw bytes, is
				// what gets hashed and stored.
				byte[] b = new byte[16];
				new SecureRandom().nextBytes(b);
				salt = new BigInteger(1, b).toString(16);
			}
			// Derives 256 bits from the password's chars and the salt string's bytes. To check a
			// password, pass the part before ':' back in as salt and compare the whole returned
			// string with the stored one.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
			// The digest is also hex without leading zeros, so its length varies; compare whole
			// strings rather than fixed-width parts.
			return salt + ":" + new BigInteger(1, hash).toString(16);
		} catch (Exception e) {
			return null;
		}
	}

	/** 登录前appKey和privateKey为空，签名照常计算 */
	private RequestParams params(String method) {
		// sign is the upper-case MD5 of the text "appKey", appKey, "method", method, "timestamp",
		// timestamp, then privateKey, all run together. For example, appKey k, method login,
		// timestamp T and privateKey p sign "appKeykmethodlogintimestampTp". Fields that callers
		// add later are not covered by the sign.
		RequestParams params = new RequestParams();
		params.put("method", method);
		// The same local-time string goes into both the parameter and the signed text, so the two
		// always match.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp", timestamp);
		String orgin = "appKey" + Constants.appKey + "method" + method + "timestamp" + timestamp + Constants.privateKey;
		params.put("sign", MD5.getMessageDigest(orgin.getBytes()).toUpperCase());
		return params;
	}

	/**
	 * Every request posts to one URL built from Constants at call time; only the method parameter
	 * tells the requests apart.
	 */
	private void post(final Context context, final Handler handler, RequestParams params, final Answer answer) {
		String url = Constants.Weburl + "appKey=" + Constants.appKey + "&siteID=" + Constants.siteID + "&module="
				+ Constants.module + "&action=" + Constants.action;
		// onFinish is not overridden here, so HeldResponseHandler still releases this handler when
		// the request ends.
		AsyncHttpResponseHandler responseHandler = new HeldResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// Only HTTP 200 produces a message; any other success status sends nothing to the
				// handler.
				if (statusCode == 200) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					try {
						JSONObject jsonObject = new JSONObject(content);
						// The message text is read before the Answer runs, so a -1 reply still
						// carries the server's text unless an exception replaces it below.
						bundle.putString("message", jsonObject.optString("message"));
						msg.what = answer.answer(context, jsonObject.getString("status"), jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
						bundle.putString("message", e.getMessage());
						// Covers malformed JSON, a missing status, and any missing field read by
						// an Answer.
						msg.what = -2;
					}
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, "当前网络不佳，请查看网络", Toast.LENGTH_SHORT).show();
				// Sends an empty message with no Bundle, right after the toast.
				handler.sendEmptyMessage(-3);
			}
		};
		new AsyncHttpClient().post(url, params, responseHandler);
	}

	/**
	 * Maps a reply to a what code. It runs inside post's try block, so throwing is how an Answer
	 * reports a malformed reply as -2.
	 */
	interface Answer {
		/** @return 发给handler的what */
		int answer(Context context, String status, JSONObject json) throws Exception;
	}

	/**
	 * 登录：成功后填好每个请求要用的Constants字段和偏好userinfo、shopinfo
	 */
	public void requestForLogin(Context context, Handler handler, final String account, final String password) {
		// Signed with whatever keys Constants holds before login, because the login reply is what
		// fills them in.
		RequestParams params = params(Constants.requestForLogin);
		params.put("account", account);
		// The server gets the upper-case MD5 hex of the password, while the preference gets a
		// salted PBKDF2 value of the plain password.
		final String md5Password = MD5.getMessageDigest(password.getBytes()).toUpperCase();
		params.put("password", md5Password);
		post(context, handler, params, new Answer() {
			@Override
			public int answer(Context context, String status, JSONObject json) throws Exception {
				if (!"200".equals(status)) {
					return -1;
				}
				JSONObject data = json.getJSONObject("response").getJSONObject("data");
				// Fields are assigned in order and each getString throws on a missing key. A reply
				// lacking a later field still leaves the earlier Constants fields overwritten and
				// yields -2.
				Constants.appKey = data.getString("appKey");
				Constants.privateKey = data.getString("privateKey");
				Constants.siteID = data.getString("siteID");
				Constants.shopID = data.getString("shopID");
				Constants.code = data.getString("code");
				Constants.token = data.getString("token");
				Constants.qrCode2 = data.getString("qrCode2");
				Constants.discount = data.getString("discount");
				Constants.deliverTypeID = data.getString("deliverTypeID");
				SharedPreferences.Editor user = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
				user.putString("account", account);
				// Uses a fresh salt on every login, so the stored string changes each time even
				// for the same password; it is null if lockHash fails.
				user.putString("password", lockHash(password, null));
				user.putString("imageURL", data.optString("imageURL"));
				user.putString("name", data.optString("name"));
				user.putString("shopID", Constants.shopID);
				user.commit();
				// The shop name goes to its own preference file; optString stores an empty string
				// when the field is absent.
				context.getSharedPreferences("shopinfo", Context.MODE_PRIVATE).edit()
						.putString("name", data.optString("shopName")).commit();
				return 1;
			}
		});
	}

	/**
	 * 检查新版本：服务器的版本号大于本应用的versionCode时设置下载地址，发消息2
	 */
	public void requestForUpdate(Context context, Handler handler) {
		final int versionCode;
		try {
			// If the app's own package info cannot be read, the check returns without sending any
			// message.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		RequestParams params = params(Constants.requestForUpdate);
		params.put("version", String.valueOf(versionCode));
		post(context, handler, params, new Answer() {
			@Override
			public int answer(Context context, String status, JSONObject json) throws Exception {
				if (!"200".equals(status)) {
					return -1;
				}
				JSONObject data = json.getJSONObject("response").getJSONObject("data");
				// The server's version string is compared as an int. For example, server 12
				// against installed 11 returns 2, and 11 against 11 returns 0. A non-numeric
				// version throws and becomes -2.
				if (Integer.parseInt(data.getString("version")) <= versionCode) {
					return 0;
				}
				// These are set only when a newer version exists, so whoever handles message 2 can
				// read them.
				Constants.apkURL = data.getString("apkURL");
				Constants.apkName = data.getString("apkName");
				return 2;
			}
		});
	}

	/**
	 * 发送短信验证码，结果提示用消息-1
	 */
	public void requestForRandomCode(Context context, Handler handler, String mobile, String type) {
		RequestParams params = params(Constants.requestForRandomCode);
		params.put("mobile", mobile);
		params.put("type", type);
		post(context, handler, params, new Answer() {
			@Override
			public int answer(Context context, String status, JSONObject json) {
				// Always returns -1 whatever the status, so the server's message is shown in every
				// case.
				return -1;
			}
		});
	}

	/**
	 * 用验证码重设密码，成功为消息1；重设的是已登录的账号时，像登录一样记下新密码的lockHash（锁屏用它）
	 */
	public void requestForResetPassword(Context context, Handler handler, final String account, String deviceID,
			String randomCode, final String newPassword) {
		RequestParams params = params(Constants.requestForResetPassword);
		params.put("account", account);
		params.put("deviceID", deviceID);
		params.put("randomCode", randomCode);
		// Uses the same upper-case MD5 scheme as login, so the server receives the same form that
		// a later login will send.
		final String md5Password = MD5.getMessageDigest(newPassword.getBytes()).toUpperCase();
		params.put("password", md5Password);
		post(context, handler, params, new Answer() {
			@Override
			public int answer(Context context, String status, JSONObject json) {
				if (!"200".equals(status)) {
					return -1;
				}
				// Compared with an empty default, so nothing is written when no account is saved
				// or when a different account was reset.
				SharedPreferences user = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				if (account.equals(user.getString("account", ""))) { // 已登录的账号：锁屏也用新密码
					user.edit().putString("password", lockHash(newPassword, null)).commit();
				}
				return 1;
			}
		});
	}
}
