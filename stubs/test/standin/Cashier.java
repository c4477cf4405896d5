// Stand-in for the terminal's cashier app, which the POS starts for result (util.pay.SmartPosPayEx)
// to take a payment or reverse one. answer(activity) answers the pending request the way the app reads
// it (MainActivity, AmountActivity, OrderDetailsInforActivity.onActivityResult): "0" failed, "2" done.
// A payment is unpaid (result "0") unless a test called payNext() before; a reversal is done only for a
// txnId this cashier took and has not reversed yet.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meldavo.mis.online.util.pay.SmartPosPayEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Cashier {
	static final String CASH = "0000000011";
	static final String CARD = "0000000004";
	private static final AtomicInteger serial = new AtomicInteger(1);
	private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();
	private static volatile String payNextWith;

	/** The next payment asked for is paid, with paymentId when the request names none. */
	public static void payNext(String paymentId) {
		payNextWith = paymentId;
	}

	public static void reset() {
		payNextWith = null;
		paid.clear();
	}

	/** Answers the activity's pending cashier request; false when there is none. */
	public static boolean answer(Activity activity) throws JSONException {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
		String action = next == null ? null : next.intent.getAction();
		if (!SmartPosPayEx.ACTION_PAY.equals(action) && !SmartPosPayEx.ACTION_REVERSE.equals(action)) {
			return false;
		}
		shadow.getNextStartedActivityForResult();
		Intent data = SmartPosPayEx.ACTION_PAY.equals(action) ? pay(next.intent) : reverse(next.intent);
		shadow.receiveResult(next.intent, Activity.RESULT_OK, data);
		return true;
	}

	private static Intent pay(Intent request) throws JSONException {
		String amount = request.getStringExtra("transAmount");
		String paymentId = request.getStringExtra("paymentId");
		String with = payNextWith;
		payNextWith = null;
		if (paymentId == null) {
			paymentId = with == null ? "" : with;
		}
		JSONObject detail = new JSONObject().put("transAmount", amount).put("transTime", now()).put("paymentId", paymentId);
		Intent data = new Intent().putExtra("ex_action", "pay").putExtra("totalAmount", amount);
		if (with == null) {
			detail.put("refNo", "").put("txnId", "").put("orderStateDesc", "未支付");
			data.putExtra("result", "0").putExtra("actualAmount", "0");
		} else {
			String n = String.format(Locale.ROOT, "%06d", serial.getAndIncrement());
			String txnId = "TX" + n;
			paid.put(txnId, paymentId);
			detail.put("refNo", "RF" + n).put("txnId", txnId).put("transType", "消费").put("orderStateDesc", "交易成功");
			if (CARD.equals(paymentId)) {
				detail.put("accountNo", "622200******0001").put("issuerName", "测试银行");
			}
			data.putExtra("result", "2").putExtra("actualAmount", amount);
		}
		return data.putExtra("detailList", new JSONArray().put(detail).toString());
	}

	private static Intent reverse(Intent request) {
		String txnId = request.getStringExtra("txnId");
		String paymentId = txnId == null ? null : paid.remove(txnId);
		boolean done = paymentId != null;
		return new Intent().putExtra("ex_action", "reverse").putExtra("result", done ? "2" : "1")
				.putExtra("reverse_status", done ? "2" : "1").putExtra("orderStateDesc", done ? "撤销成功" : "撤销失败")
				.putExtra("refNo", txnId).putExtra("transTime", now()).putExtra("operatorName", "01")
				.putExtra("paymentId", paymentId).putExtra("paymentName", CASH.equals(paymentId) ? "现金" : "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
	}
}
