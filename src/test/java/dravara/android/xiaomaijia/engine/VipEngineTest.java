/*
 * Checks VipEngine against a local com.sun HttpServer on a free loopback port. Constants.Weburl is
 * pointed at that server, the engine is called, and the test idles Robolectric's main looper until
 * the Handler has a message or the loading dialog has closed. The server records the posted form
 * fields in the shared form map, so the assertions can rebuild the signature from the timestamp
 * the engine sent. Each test creates its own server, and stop closes it afterwards.
 */
package dravara.android.xiaomaijia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.bean.Vip;
import dravara.android.xiaomaijia.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class VipEngineTest {

	/**
	 * Set by each test; it stays null only if a test fails before HttpServer.create, which is why
	 * stop checks it.
	 */
	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread only after the reply has
	 * arrived; each key holds the last value posted.
	 */
	private final Map<String, String> form = new HashMap<String, String>();

	@After
	public void stop() {
		// stop(0) waits for no open exchange, so the port is freed at once.
		if (server != null) server.stop(0);
	}

	@Test
	public void signedRequestAnswerReachesHandler() throws Exception {
		// Port 0 lets the OS choose a free port; the real one is read back from getAddress when
		// Weburl is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/router", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads the whole request body before answering; read returns -1 at the end, which
			// ends the loop.
			for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
			// Splits a urlencoded body such as "a=1&b=x%3Dy" into pairs; the split limit of 2
			// keeps an '=' inside a value, and a pair without '=' is stored with an empty value.
			for (String pair : body.toString("UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			// A fixed success answer with one user in datas.users; the engine is expected to turn
			// it into one Vip under "viplist".
			byte[] out = ("{\"status\":\"200\",\"message\":\"\",\"response\":{\"datas\":{\"count\":\"1\",\"pageCount\":\"1\","
					+ "\"users\":[{\"userID\":\"7\",\"nick\":\"小王\",\"mobile\":\"13800000000\"}]}}}").getBytes("UTF-8");
			// The declared length must match the bytes written, or the client keeps waiting for
			// more.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// These Constants fields are static, so the values stay in place for later tests in the
		// same process.
		Constants.Weburl = "http://127.0.0.1:" + server.getAddress().getPort() + "/router?";
		Constants.appKey = "K1";
		Constants.privateKey = "P1";

		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy, because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VipEngine.getInstance().requestForVipList(activity, handler, "1", "王");
		// Polls at most 200 times 20 ms, about 4 s; the answer comes from another thread, and the
		// Handler runs only when the paused main looper is idled.
		for (int i = 0; i < 200 && got.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The list answer is expected to arrive as what 1.
		assertEquals(1, got.get(0).what);
		@SuppressWarnings("unchecked")
		ArrayList<Vip> vips = (ArrayList<Vip>) got.get(0).getData().getSerializable("viplist");
		assertEquals("小王", vips.get(0).getNick());
		assertEquals("王", form.get("searchKey"));
		// Rebuilds the sign as the engine must compute it: MD5 over appKey, method and timestamp
		// as name and value pairs in that order, then the private key, in upper-case hex; the
		// timestamp is taken from the captured form because the engine chooses it.
		String expected = MD5.getMessageDigest(("appKeyK1method" + Constants.requestForVipListInfo + "timestamp"
				+ form.get("timestamp") + "P1").getBytes()).toUpperCase();
		assertEquals(expected, form.get("sign"));
	}

	/** A "200" answer without the data: the list gets its failure (9), the detail a notice, and neither loading dialog stays. */
	@Test
	public void answerWithoutDataEndsLoading() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/router", exchange -> {
			// Drains the request body before answering.
			for (InputStream in = exchange.getRequestBody(); in.read() >= 0;);
			// Status "200" but an empty response object, so there is no datas to read.
			byte[] out = "{\"status\":\"200\",\"message\":\"\",\"response\":{}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		Constants.Weburl = "http://127.0.0.1:" + server.getAddress().getPort() + "/router?";
		final List<Integer> got = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VipEngine.getInstance().requestForVipList(activity, handler, "1", "");
		// Taken straight after the call, this is the loading dialog the engine has just shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits at most 1500 times 20 ms, about 30 s, for the dialog to close.
		for (int i = 0; i < 1500 && loading.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		// Exactly one message, with what 9, and no success message.
		assertEquals("[9]", got.toString());

		// The detail request reaches the same server and gets the same empty answer.
		VipEngine.getInstance().requestForVipDetail(activity, handler, "7");
		Dialog detail = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 1500 && detail.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(detail.isShowing());
		// The detail's failure shows up as a toast.
		assertEquals("当前网络不佳，请查看网络", ShadowToast.getTextOfLatestToast());
	}
}
