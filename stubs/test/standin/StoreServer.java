/*
 * Stand-in for the store's router API that the shop app talks to (Constants.Weburl,
 * "…/router?[appKey=&siteID=&]module=router&action=rest"): signed form POSTs answered with
 * {"status","message","response"}. Data lives in memory, loaded from store-seed.json; it also serves the
 * update apk (GET /apk/xiaomaijia.apk) and plain placeholder images (GET /img/...).
 * Use: StoreServer s = StoreServer.start(); Constants.Weburl = s.url(); ... s.stop();
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

public class StoreServer {

	private static final String SEED = "stubs/test/standin/store-seed.json";
	/** Called before login, so signed with empty appKey and privateKey. */
	private static final List<String> OPEN = Arrays.asList("ShopAccountService.login",
			"ShopAccountService.sendRandomCode", "ShopAccountService.resetPassword", "OtherService.checkVersion");
	private static final int PAGE = 10; // orders, members, import jobs

	private HttpServer http;
	private String base;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> keys = new HashMap<String, String>(); // appKey -> privateKey handed out at login
	private final Map<String, String> codes = new HashMap<String, String>(); // mobile -> last code sent
	private final Map<String, String> names = new HashMap<String, String>(); // province/city/town id -> name
	private final Map<String, String> valProp = new HashMap<String, String>(); // SKU property value id -> property id
	private final Map<String, JSONObject> tiny = new HashMap<String, JSONObject>(), small = new HashMap<String, JSONObject>(),
			props = new HashMap<String, JSONObject>(), skus = new HashMap<String, JSONObject>(), shopSkus = new HashMap<String, JSONObject>(),
			products = new LinkedHashMap<String, JSONObject>(), members = new LinkedHashMap<String, JSONObject>();
	private static final Comparator<String> NEWEST = (a, b) -> a.length() != b.length() ? b.length() - a.length() : b.compareTo(a); // numeric ids, highest first
	private final TreeMap<String, JSONObject> orders = new TreeMap<String, JSONObject>(NEWEST), imports = new TreeMap<String, JSONObject>(NEWEST);
	private JSONObject seed, shop;
	private Map<String, String> p; // form fields of the request being answered
	private int version, nextShopProduct = 5101, nextTxn = 1;

	/** Answered with status "-1" and this message. */
	static class Fail extends RuntimeException {
		Fail(String m) { super(m); }
	}

	public static StoreServer start() {
		try {
			StoreServer s = new StoreServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
			s.load(new String(Files.readAllBytes(Paths.get(SEED)), "UTF-8"));
			s.http.createContext("/router", s::router);
			s.http.createContext("/apk/", s::apk);
			s.http.createContext("/img/", s::img);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() { return base + "router?"; }

	public void stop() { http.stop(0); }

	public synchronized void publishVersion(int versionCode) { version = versionCode; }

	// ---- seed ----

	private void load(String text) {
		seed = JSON.parseObject(text, Feature.OrderedField);
		shop = seed.getJSONObject("shop");
		shop.put("password", md5(shop.getString("password")));
		version = seed.getIntValue("version");
		table("types", "siteProductTypeID name");
		table("bigTypes", "bigTypeID name");
		table("smallTypes", "smallTypeID bigTypeID name");
		table("tinyTypes", "tinyTypeID smallTypeID name");
		table("deliveryTypes", "deliveryTypeID name code");
		table("returnGoodsTypes", "returnGoodsTypeID returnGoodsName");
		table("areas", "id parent name"); // provinces (parent ""), cities, towns
		table("products", "productID productCode name brandName siteProductTypeID tinyTypeID shopProductID skus");
		for (JSONObject t : objs(seed, "smallTypes")) small.put(t.getString("smallTypeID"), t);
		for (JSONObject t : objs(seed, "tinyTypes")) tiny.put(t.getString("tinyTypeID"), t);
		for (JSONObject p : objs(seed, "props")) {
			props.put(p.getString("id"), p);
			for (String v : p.getJSONObject("values").keySet()) valProp.put(v, p.getString("id"));
		}
		for (JSONObject p : objs(seed, "products")) {
			products.put(p.getString("productID"), p);
			JSONArray list = new JSONArray();
			for (Object r : p.getJSONArray("skus")) { // [skuID, barCode, "valueID,valueID", price, stock]
				JSONArray a = (JSONArray) r;
				JSONObject k = obj("skuID", a.getString(0), "barCode", a.getString(1), "values", a.getString(2), "productPrice", a.getString(3),
						"shopPrice", a.getString(3), "shopStock", a.getIntValue(4), "productID", p.getString("productID"));
				skus.put(a.getString(0), k);
				list.add(k);
			}
			p.put("skus", list);
			if (p.getString("shopProductID").isEmpty()) p.remove("shopProductID"); // on the site, not in the shop
			else joinShop(p);
		}
		for (JSONObject m : objs(seed, "members")) members.put(m.getString("userID"), m);
		for (JSONObject a : objs(seed, "areas")) names.put(a.getString("id"), a.getString("name"));
		for (JSONObject s : objs(seed, "orders")) {
			JSONObject o = newOrder(s.getString("shopOrderID"), s.getString("sourceTypeID"), members.get(s.getString("userID")), "");
			for (Object i : s.getJSONArray("items")) addLine(o, skus.get(((JSONArray) i).getString(0)), ((JSONArray) i).getIntValue(1), null);
			s.remove("items");
			o.putAll(s);
			totals(o, 0, 0, 0);
			if (!"1".equals(o.getString("status")) && !"6".equals(o.getString("status"))) paid(o, o.getString("orderTime"));
			orders.put(o.getString("shopOrderID"), o);
		}
		for (JSONObject j : objs(seed, "imports")) imports.put(j.getString("siteProductImportID"), j);
	}

	/** Turns the seed's rows (arrays) into objects with these keys. */
	private void table(String name, String keys) {
		JSONArray rows = new JSONArray();
		for (Object r : seed.getJSONArray(name)) {
			JSONObject o = new JSONObject(true);
			for (String k : keys.split(" ")) o.put(k, ((JSONArray) r).get(o.size()));
			rows.add(o);
		}
		seed.put(name, rows);
	}

	/** Puts a site product on the shop's shelf: shop product and shop SKU ids. */
	private void joinShop(JSONObject p) {
		if (!p.containsKey("shopProductID")) p.put("shopProductID", String.valueOf(nextShopProduct++));
		for (JSONObject k : objs(p, "skus")) {
			k.put("shopSkuID", "8" + k.getString("skuID"));
			shopSkus.put(k.getString("shopSkuID"), k);
		}
	}

	// ---- HTTP ----

	private synchronized void router(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		p = form(new String(read(ex.getRequestBody()), "UTF-8"));
		JSONObject r = new JSONObject(true);
		String status = "200", msg;
		try {
			if (!"POST".equals(ex.getRequestMethod()) || !"router".equals(q.get("module")) || !"rest".equals(q.get("action")))
				throw new Fail("未知模块");
			if (!signed(g("method"), g("timestamp"), g("sign"))) {
				status = "-2";
				msg = "签名错误";
			} else {
				msg = call(str(g("method")), r);
			}
		} catch (RuntimeException e) { // Fail: the method's refusal; anything else: a fault here
			status = e instanceof Fail ? "-1" : "500";
			msg = e instanceof Fail ? e.getMessage() : "服务器错误: " + e;
			r.clear();
		}
		send(ex, 200, "application/json;charset=UTF-8", obj("status", status, "message", msg, "response", r).toJSONString().getBytes("UTF-8"));
	}

	private boolean signed(String method, String ts, String sign) {
		if (sign == null) return false;
		if (OPEN.contains(method) && sign.equals(md5("appKeymethod" + method + "timestamp" + ts))) return true;
		for (Map.Entry<String, String> k : keys.entrySet())
			if (sign.equals(md5("appKey" + k.getKey() + "method" + method + "timestamp" + ts + k.getValue()))) return true;
		return false;
	}

	/** The update package: a few KB of bytes that change with the published version. */
	private void apk(HttpExchange ex) throws IOException {
		byte[] b = new byte[4096];
		new Random(version).nextBytes(b);
		b[0] = 'P';
		b[1] = 'K';
		send(ex, 200, "application/vnd.android.package-archive", b);
	}

	/** A solid square whose colour comes from the file name. */
	private void img(HttpExchange ex) throws IOException {
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int c = Color.HSBtoRGB((ex.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, c);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(im, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return m;
	}

	// ---- API methods ----

	/** Runs one method, fills r (the "response" object) and returns the message. */
	private String call(String method, JSONObject r) {
		if (p.containsKey("shopID") && !shop.getString("shopID").equals(g("shopID"))) throw new Fail("店铺不存在");
		String key = str(g("searchKey")).trim();
		switch (method) {
		case "ShopAccountService.login": {
			if (!shop.getString("account").equals(g("account")) || !shop.getString("password").equals(g("password")))
				throw new Fail("用户名或密码错误");
			String appKey = hex().substring(16), privateKey = hex(), id = shop.getString("shopID");
			keys.put(appKey, privateKey);
			JSONObject d = obj("appKey", appKey, "privateKey", privateKey, "token", hex(), "qrCode2", base + "img/qr" + id + ".png",
					"imageURL", base + "img/user" + id + ".png");
			for (String k : "siteID shopID code discount deliverTypeID name shopName".split(" ")) d.put(k, shop.getString(k));
			r.put("data", d);
			return "登录成功";
		}
		case "ShopAccountService.sendRandomCode": {
			if (!shop.getString("mobile").equals(g("mobile"))) throw new Fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(g("mobile"), code);
			System.out.println("[StoreServer] 短信验证码 " + g("mobile") + " (type " + g("type") + "): " + code);
			return "验证码已发送";
		}
		case "ShopAccountService.resetPassword": {
			if (!shop.getString("account").equals(g("account"))) throw new Fail("用户不存在");
			String code = codes.get(shop.getString("mobile"));
			if (code == null || !code.equals(g("randomCode"))) throw new Fail("验证码错误");
			if (empty(g("password"))) throw new Fail("密码不能为空");
			codes.remove(shop.getString("mobile"));
			shop.put("password", g("password"));
			return "密码重置成功";
		}
		case "OtherService.checkVersion":
			r.put("data", obj("version", String.valueOf(version), "apkURL", base + "apk/xiaomaijia.apk", "apkName", "xiaomaijia.apk"));
			return version > num(g("version")) ? "发现新版本" : "已是最新版本";
		case "ShopAccountService.getShopUsers": {
			List<JSONObject> hit = new ArrayList<JSONObject>();
			for (JSONObject m : members.values())
				if (m.getString("nick").contains(key) || m.getString("mobile").contains(key) || m.getString("memberCode").contains(key)) hit.add(vip(m, false));
			return put(r, "datas", page(hit, g("pageIndex"), PAGE, "users"));
		}
		case "ShopAccountService.getUserInfoByID": {
			JSONObject m = members.get(g("userID"));
			if (m == null) throw new Fail("会员不存在");
			return put(r, "data", vip(m, true));
		}
		case "OtherService.getUserInfoByMobile": {
			JSONObject m = memberByMobile(g("mobile"));
			if (m == null) throw new Fail("该手机号还不是会员");
			JSONObject d = new JSONObject(true);
			for (String k : "userID userName nick mobile point registerTime userMoney".split(" ")) d.put(k, m.getString(k));
			JSONObject a = (JSONObject) m.getJSONObject("addressInfo").clone();
			for (String k : new String[] { "province", "city", "town" }) a.put(k + "Name", names.get(a.getString(k + "ID")));
			d.put("addressInfo", a);
			JSONArray coupons = new JSONArray(); // unused ones the order total reaches
			for (JSONObject c : objs(m, "coupons"))
				if ("0".equals(c.getString("usedFlag")) && num(c.getString("minBuyPrice")) <= num(g("totalPrice"))) coupons.add(c);
			d.put("couponList", coupons);
			return put(r, "data", d);
		}
		case "OtherService.getSiteProductTypes": {
			JSONArray a = new JSONArray();
			for (JSONObject t : objs(seed, "types"))
				a.add(obj("siteProductTypeID", t.getString("siteProductTypeID"), "name", t.getString("name"), "categoryname", t.getString("name"),
						"lev", "1", "shopID", shop.getString("shopID")));
			return put(r, "data", a);
		}
		case "OtherService.getDeliveryTypes":
		case "DmbOrderService.getReturnGoodsType":
			return put(r, "datas", seed.getJSONArray(method.endsWith("Types") ? "deliveryTypes" : "returnGoodsTypes"));
		case "OtherService.getProvinces":
		case "OtherService.getCityByProvinceID":
		case "OtherService.getTownByCityID": {
			boolean pr = method.endsWith("Provinces"), city = method.endsWith("ProvinceID");
			String parent = pr ? "" : str(g(city ? "provinceID" : "cityID"));
			JSONArray a = new JSONArray();
			for (JSONObject n : objs(seed, "areas"))
				if (n.getString("parent").equals(parent)) a.add(obj(pr ? "provinceID" : city ? "cityID" : "townID", n.getString("id"), "name", n.getString("name")));
			return put(r, "datas", a);
		}
		case "BaseProductService.getBaseProductBigType":
			return put(r, "datas", seed.getJSONArray("bigTypes"));
		case "BaseProductService.getBaseProductSmallType":
		case "BaseProductService.getBaseProductTinyType": {
			boolean sm = method.endsWith("SmallType");
			JSONArray a = new JSONArray();
			for (JSONObject t : objs(seed, sm ? "smallTypes" : "tinyTypes"))
				if (t.getString(sm ? "bigTypeID" : "smallTypeID").equals(g(sm ? "bigTypeID" : "smallTypeID"))) a.add(t);
			return put(r, "datas", a);
		}
		case "ProductService.getShopProductsByType":
			return productsByType(key, r);
		case "ProductService.getProductInfo": {
			JSONObject pr = products.get(g("productID"));
			if (pr == null || !pr.containsKey("shopProductID")) throw new Fail("商品不存在");
			return put(r, "data", product(pr));
		}
		case "ProductService.addShopProduct": {
			JSONObject pr = null; // the app sends the product code under "productID"
			for (JSONObject x : products.values()) if (x.getString("productCode").equals(g("productID")) || x.getString("productID").equals(g("productID"))) pr = x;
			if (pr == null) throw new Fail("商品不存在");
			if (pr.containsKey("shopProductID")) throw new Fail("该商品已在店铺中");
			joinShop(pr);
			r.put("data", product(pr));
			return "添加成功";
		}
		case "DmbProductService.setShopProductSkuInfo": {
			List<JSONObject> rows = objs(parse(g("json")));
			for (JSONObject row : rows) { // all rows checked before any is applied; a null value leaves the field as it is
				JSONObject k = shopSkus.get(row.getString("shopSkuID"));
				if (k == null || !products.get(k.getString("productID")).getString("shopProductID").equals(g("shopProductID"))) throw new Fail("SKU不存在");
				String price = row.getString("shopPrice"), stock = row.getString("shopStock");
				if ((price != null && !price.matches("\\d+(\\.\\d{1,2})?")) || (stock != null && !stock.matches("\\d+"))) throw new Fail("价格或库存格式错误");
			}
			for (JSONObject row : rows) {
				JSONObject k = shopSkus.get(row.getString("shopSkuID"));
				if (row.getString("shopPrice") != null) k.put("shopPrice", money(num(row.getString("shopPrice"))));
				if (row.getString("shopStock") != null) k.put("shopStock", Integer.parseInt(row.getString("shopStock")));
			}
			return "更新成功";
		}
		case "ShopOrderService.submitShopOrder":
			return submit(r);
		case "ShopOrderService.getShopOrders": {
			List<JSONObject> hit = new ArrayList<JSONObject>();
			String status = str(g("status")), online = str(g("onlineFlag"));
			for (JSONObject o : orders.values())
				if ((status.isEmpty() || status.equals(o.getString("status"))) && (online.isEmpty() || online.equals(o.getString("onlineFlag")))
						&& (o.getString("shopOrderID").contains(key) || o.getString("shouHuoRen").contains(key) || o.getString("mobile").contains(key)))
					hit.add(pub(o, false));
			return put(r, "data", page(hit, g("pageIndex"), PAGE, "orders"));
		}
		case "ShopOrderService.getOrderInfoByID":
			return put(r, "data", pub(order(), true));
		case "ShopOrderService.getTransaction": {
			JSONObject o = unpaid();
			if (empty(g("payTypeID"))) throw new Fail("请选择支付方式");
			o.put("payTypeID", g("payTypeID"));
			o.put("transactionID", txn());
			r.put("transactionID", o.getString("transactionID"));
			return "";
		}
		case "ShopOrderService.finishPay": {
			JSONObject o = unpaid();
			if (!empty(g("transactionID")) && !g("transactionID").equals(o.getString("transactionID"))) throw new Fail("交易流水号错误");
			paid(o, now());
			return "支付成功";
		}
		case "ShopOrderService.cancelOrder": {
			JSONObject o = unpaid();
			for (JSONObject l : objs(o, "products")) {
				JSONObject k = skus.get(l.getString("skuID"));
				k.put("shopStock", k.getIntValue("shopStock") + l.getIntValue("number"));
			}
			JSONObject m = members.get(o.getString("userID")), c = m == null ? null : coupon(m, o.getString("cardID"));
			if (m != null) m.put("userMoney", money(num(m.getString("userMoney")) + num(o.getString("accountMoney"))));
			if (c != null) c.put("usedFlag", "0");
			o.put("status", "6");
			return "订单已取消";
		}
		case "ShopOrderService.setShopOrderDelivery": {
			JSONObject o = order(), type = null;
			for (JSONObject d : objs(seed, "deliveryTypes")) if (d.getString("deliveryTypeID").equals(g("deliveryTypeID"))) type = d;
			if (!"1".equals(o.getString("onlineFlag")) || !"2".equals(o.getString("status"))) throw new Fail("订单不是待发货状态");
			if (type == null) throw new Fail("快递公司不存在");
			if (empty(g("deliveryCode"))) throw new Fail("请输入快递单号");
			o.putAll(obj("deliveryCode", g("deliveryCode"), "deliveryCompanyCode", type.getString("code"), "deliveryCompanyName", type.getString("name"), "status", "3"));
			return "发货成功";
		}
		case "DmbOrderService.returnGoods": {
			JSONObject o = order();
			boolean known = false;
			for (JSONObject t : objs(seed, "returnGoodsTypes")) known |= t.getString("returnGoodsTypeID").equals(g("returnGoodsTypeID"));
			if (!"1".equals(o.getString("payFlag"))) throw new Fail("订单未付款，不能退货");
			if (!"0".equals(o.getString("refundStatus"))) throw new Fail("订单已申请退货");
			if (!known) throw new Fail("请选择退货原因");
			o.putAll(obj("refundStatus", "1", "returnGoodsTypeID", g("returnGoodsTypeID"), "returnNote", str(g("note"))));
			return "退货申请成功";
		}
		case "DmbOrderService.pickUpBySelf": {
			JSONObject o = order();
			if (empty(o.getString("ztCode")) || !"2".equals(o.getString("status"))) throw new Fail("该订单不能自提");
			if (!o.getString("ztCode").equals(g("ztCode"))) throw new Fail("自提码不正确");
			o.put("status", "5");
			return "自提成功";
		}
		case "SiteProductImportService.importProduct": {
			String u = str(g("url")), platform = str(g("platformID"));
			if (u.isEmpty()) throw new Fail("请输入商品链接");
			if (!tiny.containsKey(g("tinyTypeID"))) throw new Fail("请选择商品分类");
			if (!("1".equals(platform) && u.contains("jd.com")) && !("2".equals(platform) && (u.contains("taobao.com") || u.contains("tmall.com"))))
				throw new Fail("商品链接与平台不符");
			for (JSONObject j : imports.values()) if (j.getString("url").equals(u) && !"15".equals(j.getString("status"))) throw new Fail("该商品已导入");
			String id = String.valueOf(Long.parseLong(imports.firstKey()) + 1);
			imports.put(id, obj("siteProductImportID", id, "url", u, "platformID", platform, "tinyTypeID", g("tinyTypeID"), "status", "1"));
			return "导入任务已提交";
		}
		case "SiteProductImportService.importProductList": {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject j : imports.values()) {
				JSONObject o = obj("shopID", shop.getString("shopID"), "tinyTypeName", tiny.get(j.getString("tinyTypeID")).getString("name"));
				o.putAll(j);
				all.add(o);
			}
			return put(r, "datas", page(all, g("pageIndex"), PAGE, "list").get("list"));
		}
		case "SiteProductImportService.reImport": {
			JSONObject j = imports.get(str(g("siteProductImportID")));
			if (j == null) throw new Fail("导入记录不存在");
			if ("9".equals(j.getString("status"))) throw new Fail("商品已导入成功");
			if ("1".equals(j.getString("status"))) throw new Fail("商品正在导入中");
			j.put("status", "1");
			return "已重新导入";
		}
		default:
			throw new Fail("未知接口: " + method);
		}
	}

	/** dataType "1": key is a SKU barcode; "2": key is a product code; "3": a page of products by name/brand and type. */
	private String productsByType(String key, JSONObject r) {
		String type = str(g("siteProductTypeID"));
		JSONObject datas = new JSONObject(true);
		r.put("datas", datas);
		List<JSONObject> hit = new ArrayList<JSONObject>();
		for (JSONObject pr : products.values()) {
			if (!pr.containsKey("shopProductID")) continue;
			for (JSONObject k : objs(pr, "skus"))
				if (!key.isEmpty() && key.equals(k.getString("barCode"))) {
					JSONObject s = sku(k);
					s.putAll(obj("barCode", key, "mainImage", image(pr), "name", pr.getString("name"), "productID", pr.getString("productID"),
							"shopProductID", pr.getString("shopProductID")));
					r.put("dataType", "1");
					datas.put("data", s);
					return "";
				}
			if (!key.isEmpty() && key.equals(pr.getString("productCode"))) {
				r.put("dataType", "2");
				datas.put("data", product(pr));
				return "";
			}
			JSONObject t = tiny.get(pr.getString("tinyTypeID")), s = small.get(t.getString("smallTypeID"));
			if ((pr.getString("name").contains(key) || pr.getString("brandName").contains(key)) && (type.isEmpty() || type.equals(pr.getString("siteProductTypeID"))
					|| type.equals(t.getString("tinyTypeID")) || type.equals(s.getString("smallTypeID")) || type.equals(s.getString("bigTypeID"))))
				hit.add(pr);
		}
		int size = (int) num(g("pageSize"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject pg = page(hit, g("pageIndex"), size < 1 ? 12 : size, "products");
		for (JSONObject pr : objs(pg, "products")) out.add(product(pr));
		pg.put("products", out);
		datas.putAll(pg);
		r.put("dataType", "3");
		return "";
	}

	/** An in-store order from the cart: checks and takes stock, member balance and coupon; finishFlag "1" = paid now. */
	private String submit(JSONObject r) {
		List<JSONObject> lines = objs(parse(g("products")));
		if (lines.isEmpty()) throw new Fail("请选择商品");
		Map<String, Integer> need = new LinkedHashMap<String, Integer>(); // skuID -> number
		for (JSONObject l : lines) {
			JSONObject k = skus.containsKey(l.getString("skuID")) ? skus.get(l.getString("skuID")) : shopSkus.get(l.getString("shopSkuID"));
			if (k == null || !k.containsKey("shopSkuID")) throw new Fail("商品不存在");
			if (num(l.getString("number")) < 1) throw new Fail("商品数量错误");
			l.put("skuID", k.getString("skuID"));
			need.put(k.getString("skuID"), (need.containsKey(k.getString("skuID")) ? need.get(k.getString("skuID")) : 0) + l.getIntValue("number"));
		}
		for (Map.Entry<String, Integer> e : need.entrySet())
			if (skus.get(e.getKey()).getIntValue("shopStock") < e.getValue()) throw new Fail(products.get(skus.get(e.getKey()).getString("productID")).getString("name") + " 库存不足");
		JSONObject m = memberByMobile(g("mobile")), c = m == null ? null : coupon(m, g("cardID"));
		double account = num(g("accountMoney"));
		if (account > 0 && (m == null || num(m.getString("userMoney")) < account)) throw new Fail("账户余额不足");
		if (!empty(g("cardID")) && (c == null || !"0".equals(c.getString("usedFlag")))) throw new Fail("优惠券不可用");
		JSONObject o = newOrder(String.valueOf(Long.parseLong(orders.firstKey()) + 1), "3", m, str(g("mobile")));
		for (JSONObject l : lines) addLine(o, skus.get(l.getString("skuID")), l.getIntValue("number"), l.getString("price"));
		for (Map.Entry<String, Integer> e : need.entrySet()) skus.get(e.getKey()).put("shopStock", skus.get(e.getKey()).getIntValue("shopStock") - e.getValue());
		if (m != null) m.put("userMoney", money(num(m.getString("userMoney")) - account));
		if (c != null) c.put("usedFlag", "1");
		o.putAll(obj("note", str(g("note")), "cardID", str(g("cardID")), "transactionID", txn(), "payTypeID", "1".equals(g("finishFlag")) ? "99" : "25"));
		if (!empty(g("userName"))) o.put("shouHuoRen", g("userName"));
		totals(o, num(g("discountMoney")), account, num(g("cardAmount")));
		for (String k : new String[] { "productMoney", "totalPrice", "needPayMoney" }) // the shop's own figures win
			if (!empty(g(k))) o.put(k, money(num(g(k))));
		if ("1".equals(g("finishFlag"))) paid(o, now());
		orders.put(o.getString("shopOrderID"), o);
		r.put("shopOrderInfo", pub(o, false));
		r.put("transactionID", o.getString("transactionID"));
		return "下单成功";
	}

	// ---- orders ----

	private JSONObject newOrder(String id, String source, JSONObject m, String mobile) {
		JSONObject a = m == null ? obj("mobile", mobile) : m.getJSONObject("addressInfo"), ai = new JSONObject(true);
		for (String k : "shouHuoRen mobile address postalCode".split(" ")) ai.put(k, str(a.getString(k)));
		JSONObject o = obj("shopOrderID", id, "shopID", shop.getString("shopID"), "siteID", shop.getString("siteID"), "orderTime", now(),
				"sourceTypeID", source, "onlineFlag", "3".equals(source) ? "0" : "1", "status", "1", "refundStatus", "0", "payFlag", "0",
				"addressInfo", ai, "shouHuoRen", ai.getString("shouHuoRen"), "mobile", ai.getString("mobile"), "address", ai.getString("address"),
				"userID", m == null ? "" : m.getString("userID"), "products", new JSONArray());
		for (String k : "payTime payTypeID deliverTypeID deliveryCode deliveryCompanyCode deliveryCompanyName note cardID ztCode transactionID".split(" "))
			o.put(k, "");
		for (String k : "deliveryMoney recountMoney accountMoney cardAmount payAmount".split(" ")) o.put(k, "0.00");
		return o;
	}

	private void addLine(JSONObject o, JSONObject k, int n, String price) {
		JSONObject pr = products.get(k.getString("productID")), s = sku(k);
		JSONArray lines = o.getJSONArray("products");
		lines.add(obj("orderProductID", o.getString("shopOrderID") + (lines.size() + 1), "productID", pr.getString("productID"), "skuID", k.getString("skuID"),
				"name", pr.getString("name"), "propName", s.getString("propName"), "number", String.valueOf(n),
				"price", empty(price) ? s.getString("price") : money(num(price)), "imageIcon", image(pr), "detailURL", base + "product/" + pr.getString("productID"), "status", "1"));
	}

	/** Product money from the lines; total = products + delivery; due = total - discount - balance - coupon. */
	private static void totals(JSONObject o, double discount, double account, double card) {
		double sum = 0;
		int items = 0;
		for (JSONObject l : objs(o, "products")) {
			sum += num(l.getString("price")) * l.getIntValue("number");
			items += l.getIntValue("number");
		}
		double total = sum + num(o.getString("deliveryMoney"));
		o.putAll(obj("itemCount", String.valueOf(items), "productMoney", money(sum), "recountMoney", money(discount), "accountMoney", money(account),
				"cardAmount", money(card), "totalPrice", money(total), "needPayMoney", money(Math.max(0, total - discount - account - card))));
	}

	/** Paid: online orders wait for shipping ("2"), in-store sales are done ("5"). */
	private static void paid(JSONObject o, String time) {
		o.putAll(obj("payFlag", "1", "payTime", time, "payAmount", o.getString("needPayMoney")));
		if (o.getString("payTypeID").isEmpty()) o.put("payTypeID", "1".equals(o.getString("onlineFlag")) ? "25" : "99"); // WeChat / cash
		if ("1".equals(o.getString("status"))) o.put("status", "1".equals(o.getString("onlineFlag")) ? "2" : "5");
	}

	private JSONObject order() {
		JSONObject o = orders.get(str(g("shopOrderID")));
		if (o == null) throw new Fail("订单不存在");
		return o;
	}

	private JSONObject unpaid() {
		JSONObject o = order();
		if (!"1".equals(o.getString("status"))) throw new Fail("订单不是待付款状态");
		return o;
	}

	/** What the app sees of an order: list rows lack lines and address; the pickup code and payment id stay inside. */
	private static JSONObject pub(JSONObject o, boolean detail) {
		JSONObject c = new JSONObject(true);
		c.putAll(o);
		c.remove("ztCode");
		c.remove("transactionID");
		if (!detail) {
			c.remove("products");
			c.remove("addressInfo");
		}
		return c;
	}

	private String txn() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextTxn++);
	}

	// ---- products ----

	private JSONObject product(JSONObject pr) {
		JSONArray list = new JSONArray(), info = new JSONArray();
		double min = Double.MAX_VALUE;
		int stock = 0;
		Set<String> used = new HashSet<String>();
		for (JSONObject k : objs(pr, "skus")) {
			JSONObject s = sku(k);
			list.add(s);
			min = Math.min(min, num(s.getString("price")));
			stock += k.getIntValue("shopStock");
			used.addAll(Arrays.asList(k.getString("values").split(",")));
		}
		String first = objs(pr, "skus").get(0).getString("values");
		for (String v : first.isEmpty() ? new String[0] : first.split(",")) { // properties in the order the SKUs list them
			JSONObject def = props.get(valProp.get(v));
			JSONArray vals = new JSONArray();
			for (Map.Entry<String, Object> e : def.getJSONObject("values").entrySet())
				if (used.contains(e.getKey()))
					vals.add(obj("skuPropID", def.getString("id"), "skuPropValueID", e.getKey(), "name", e.getValue(),
							"skuPropValueImgURL", "1".equals(def.getString("allowImageFlag")) ? base + "img/v" + e.getKey() + ".png" : ""));
			info.add(obj("skuPropID", def.getString("id"), "name", def.getString("name"), "allowImageFlag", def.getString("allowImageFlag"), "valuesOfSkuProp", vals));
		}
		return obj("productID", pr.getString("productID"), "productCode", pr.getString("productCode"), "name", pr.getString("name"),
				"brandName", pr.getString("brandName"), "imageUrl", image(pr), "price", money(min), "stock", String.valueOf(stock),
				"shopStock", String.valueOf(stock), "shopProductID", pr.getString("shopProductID"), "siteProductTypeID", pr.getString("siteProductTypeID"),
				"skuInfo", info, "skus", list);
	}

	/** props = "propID:valueID" joined by ",", propName = "name:value" joined by "-", both in skuInfo order. */
	private JSONObject sku(JSONObject k) {
		StringBuilder ps = new StringBuilder(), pn = new StringBuilder();
		String values = k.getString("values");
		for (String v : values.isEmpty() ? new String[0] : values.split(",")) {
			JSONObject def = props.get(valProp.get(v));
			ps.append(ps.length() > 0 ? "," : "").append(def.getString("id")).append(':').append(v);
			pn.append(pn.length() > 0 ? "-" : "").append(def.getString("name")).append(':').append(def.getJSONObject("values").getString(v));
		}
		return obj("skuID", k.getString("skuID"), "shopSkuID", k.getString("shopSkuID"), "props", ps.toString(), "propName", pn.toString(),
				"price", k.getString("shopPrice"), "stock", k.getString("shopStock"), "shopPrice", k.getString("shopPrice"),
				"shopStock", k.getString("shopStock"), "productPrice", k.getString("productPrice"));
	}

	private String image(JSONObject pr) { return base + "img/p" + pr.getString("productID") + ".png"; }

	// ---- members ----

	private JSONObject memberByMobile(String mobile) {
		for (JSONObject m : members.values()) if (m.getString("mobile").equals(mobile)) return m;
		return null;
	}

	private static JSONObject vip(JSONObject m, boolean detail) {
		JSONObject v = new JSONObject(true);
		for (String k : "userID memberCode nick mobile point userMoney registerTime".split(" ")) v.put(k, m.getString(k));
		if (detail) for (String k : new String[] { "address", "postalCode" }) v.put(k, m.getJSONObject("addressInfo").getString(k));
		return v;
	}

	private static JSONObject coupon(JSONObject m, String cardID) {
		for (JSONObject c : objs(m, "coupons")) if (c.getString("cardID").equals(cardID)) return c;
		return null;
	}

	// ---- helpers ----

	/** One page (1-based; an empty pageIndex gives every row) under listKey, with count, pageCount, pageSize, pageIndex. */
	private static JSONObject page(List<JSONObject> all, String pageIndex, int size, String listKey) {
		int i = empty(pageIndex) ? 0 : Math.max(1, (int) num(pageIndex));
		List<JSONObject> rows = i == 0 ? all : all.subList(Math.min(all.size(), (i - 1) * size), Math.min(all.size(), i * size));
		return obj(listKey, new JSONArray(new ArrayList<Object>(rows)), "count", String.valueOf(all.size()),
				"pageCount", String.valueOf((all.size() + size - 1) / size), "pageSize", String.valueOf(size), "pageIndex", String.valueOf(Math.max(i, 1)));
	}

	private static String put(JSONObject r, String key, Object value) {
		r.put(key, value);
		return "";
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> objs(JSONArray a) { return (List<JSONObject>) (List<?>) a; }

	private static List<JSONObject> objs(JSONObject o, String key) { return objs(o.getJSONArray(key)); }

	private static JSONArray parse(String json) {
		try {
			JSONArray a = JSON.parseArray(str(json));
			if (a != null) return a;
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Fail("参数格式错误");
	}

	private String g(String key) { return p.get(key); }

	private static boolean empty(String s) { return s == null || s.isEmpty(); }

	private static String str(String s) { return s == null ? "" : s; }

	private static double num(String s) {
		try {
			return empty(s) ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail("数字格式错误: " + s);
		}
	}

	private static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	private static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

	static String md5(String s) {
		try {
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
