/*
 * Stand-in for the POS server at MyConstants.API_HOST (the catalogue and order service the POS app
 * syncs with): a small HTTP server on 127.0.0.1 answering km3api/product/last (catalogue version),
 * km3api/product/download (promotions, attribute groups, categories with products; prices in cents)
 * and km3api/order/upload (keeps the orders, answers the bill numbers it took). The catalogue comes
 * from pos-seed.json beside this file; everything is kept in memory.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PosServer {
	static final String SEED = "stubs/test/standin/pos-seed.json";
	private static final String ROOT = "/misapi/";

	private final HttpServer server;
	private final JSONObject seed;
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	private PosServer() throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(ROOT + "km3api/product/last", handler(new Answer() {
			public JSONObject answer(JSONObject req) {
				return ok().fluentPut("repository", version());
			}
		}));
		server.createContext(ROOT + "km3api/product/download", handler(new Answer() {
			public JSONObject answer(JSONObject req) {
				if (req.getIntValue("version") != seed.getIntValue("version")) {
					return fail(2, "没有该版本");
				}
				return ok().fluentPut("repository", version().fluentPut("promotions", seed.get("promotions"))
						.fluentPut("attributeGroups", seed.get("attributeGroups"))
						.fluentPut("productCategories", seed.get("productCategories")));
			}
		}));
		server.createContext(ROOT + "km3api/order/upload", handler(new Answer() {
			public JSONObject answer(JSONObject req) {
				JSONArray list = req.getJSONArray("orders");
				if (list == null) {
					return fail(3, "没有订单");
				}
				JSONArray took = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject order = list.getJSONObject(i);
					String no = order.getString("orderNo");
					if (no == null || no.isEmpty() || order.getJSONArray("items") == null
							|| order.getLongValue("totalAmount") <= 0) {
						continue;
					}
					synchronized (orders) {
						orders.put(no, order);
					}
					took.add(no);
				}
				return ok().fluentPut("orders", took);
			}
		}));
		server.start();
	}

	public static PosServer start() {
		try {
			return new PosServer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What NetworkCommunication.HOST takes, e.g. "http://127.0.0.1:41234/misapi". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT.substring(0, ROOT.length() - 1);
	}

	/** The orders received, one per bill number (the last upload of it), in arrival order. */
	public List<JSONObject> orders() {
		synchronized (orders) {
			return new ArrayList<JSONObject>(orders.values());
		}
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject version() {
		return new JSONObject(true).fluentPut("version", seed.getIntValue("version"))
				.fluentPut("releaseTime", seed.getString("releaseTime"));
	}

	private static JSONObject ok() {
		return new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "调用成功");
	}

	private static JSONObject fail(int code, String msg) {
		return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
	}

	private interface Answer {
		JSONObject answer(JSONObject request);
	}

	/** Reads the JSON body; every call must name the merchant and terminal. */
	private static HttpHandler handler(final Answer answer) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				JSONObject res;
				try {
					JSONObject req = JSON.parseObject(read(ex.getRequestBody()));
					if (req == null || isEmpty(req.getString("merId")) || isEmpty(req.getString("terminalNo"))) {
						res = fail(1, "缺少商户号或终端号");
					} else {
						res = answer.answer(req);
					}
				} catch (RuntimeException e) {
					res = fail(9, "请求格式错误");
				}
				byte[] out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		};
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}
}
