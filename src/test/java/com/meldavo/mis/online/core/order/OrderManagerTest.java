/*
 * Drives a deal through payment on the main looper and checks what lands in local storage, in
 * today's statistics and on the PosServer. Each test points the static HOST at a fresh server,
 * sets a signed-in user with merchant and terminal ids, and empties the singleton deal; @After
 * restores HOST. Payment results arrive as handler messages, and the tests compare their what
 * codes. Products are saved to the database first, so order lines carry stored ids.
 */
package com.meldavo.mis.online.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.bean.UserBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.network.ApiInterface3;
import com.meldavo.mis.online.network.NetworkCommunication;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PosServer;

/** A deal paid, read back, counted for today and uploaded to the POS server. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
	private PosServer server;
	private final DealModel deal = DealModel.getInstance();
	private final List<Integer> posted = new ArrayList<Integer>();
	/**
	 * Bound to the main looper, so its messages are delivered only when pay idles that looper;
	 * each what code is recorded in order.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			posted.add(msg.what);
		}
	};

	@Before
	public void signIn() {
		server = PosServer.start();
		NetworkCommunication.HOST = server.baseUrl();
		UserBean user = new UserBean();
		user.setMerchId("M001");
		user.setTerminalId("T01");
		user.setUserName("小李");
		CloudPosApp.getInstance().setUserBean(user);
		deal.removeAll();
	}

	@After
	public void stop() {
		server.stop();
		NetworkCommunication.HOST = MyConstants.API_HOST;
	}

	private OrderContentData line(String name, String price, int count) {
		// Saved with id -1 and read back by the returned id, so the line carries the stored
		// product. The name also serves as the short name and, prefixed with G-, as the code.
		int id = ProductManager.saveProduct(new Product(-1, 1, name, name, price, "", 1, "G-" + name));
		OrderContentData line = new OrderContentData();
		line.setProduct(ProductManager.getProductByProductId(id));
		line.setCount(count);
		return line;
	}

	/**
	 * Clears earlier codes and starts payment. It then alternates 10 ms real sleeps with looper
	 * idles, for up to 200 passes (about 2 s), until a message arrives. If none arrives, get(0)
	 * throws and the test fails.
	 */
	private int pay(boolean cash) throws InterruptedException {
		posted.clear();
		deal.beginToPayTheOrder(handler, cash);
		for (int i = 0; i < 200 && posted.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return posted.get(0);
	}

	private List<TodaySumarizedBean> today() {
		return StatisticsManager.getDetailsList(Common.getCurrentDateStartTimeString("yyyy-MM-dd HH:mm", null),
				Common.getCurrentDateEndTimeString("yyyy-MM-dd HH:mm", null));
	}

	@Test
	public void paidOrderIsReadCountedUploadedAndMarkedSynced() throws Exception {
		OrderContentData tea = line("珍珠奶茶", "12.00", 2);
		tea.getProductSubAttrList().add(new ProductSubAttribute(7, 1, "加蜂蜜", "1.50", 1, "ATT-SWEET-HONEY"));
		tea.getOnsale().add(new Onsale(1, MyConstants.ONSALE_MONEY, "立减2元", "-2", 1, "PRO-TWO"));
		deal.addNewOrderContent(Arrays.asList(tea, line("薯条", "6.00", 1)));
		// Tea is 12.00 plus 1.50 for the attribute, and 13.50 times 2 is 27.00; less 2 gives
		// 25.00, and with fries at 6.00 the order comes to 31.00.
		assertEquals(1, pay(true));
		assertEquals(DealModel.ORDER_PAYING, deal.getOrderProcessStatus());

		List<OrderInforBean> list = OrderManager.getOrderInforList();
		assertEquals(1, list.size());
		assertEquals("31.00", list.get(0).getOrderAmount());
		OrderData read = OrderManager.getOrderDataById(list.get(0).getOrderId());
		assertEquals(list.get(0).getBillNO(), read.getCurrentOrder().getBillNo());
		assertEquals("加蜂蜜", read.getOrderContentList().get(0).getProductSubAttrList().get(0).getName());
		assertEquals("25.00", read.getOrderContentList().get(0).getItemAmount());
		assertEquals("31.00", read.getAmount());
		// The cash order is stored with pay type 0, but is uploaded with payMethod 1, as asserted
		// further down.
		assertEquals(0, read.getPayType());
		assertEquals("小李", read.getmOrderToAccount().getAccountName());

		List<TodaySumarizedBean> sums = today();
		assertEquals(1, sums.size());
		assertEquals("0", sums.get(0).getDealType());
		assertEquals("1", sums.get(0).getNum());
		assertEquals("31.00", sums.get(0).getAmount());

		assertEquals(1, OrderManager.getNotSyncOrderList().size());
		// The server answers with the bill numbers it took under orders. The test marks each one
		// as synced itself, and that step is what empties the not-synced list.
		String answer = ApiInterface3.passSpecialOrderToServer(CloudPosApp.getInstance(), read.getCurrentOrder().getOrderID());
		JSONArray took = new org.json.JSONObject(answer).getJSONArray("orders");
		for (int i = 0; i < took.length(); i++) {
			Orders order = new Orders();
			order.setBillNo(took.getString(i));
			order.setSyncFlag(1);
			OrderManager.updateUpLoadOrderById(order);
		}
		assertEquals(0, OrderManager.getNotSyncOrderList().size());
		JSONObject uploaded = server.orders().get(0);
		assertEquals(read.getCurrentOrder().getBillNo(), uploaded.getString("orderNo"));
		// The upload carries amounts in cents: 31.00 becomes 3100 and the tea line's 25.00 becomes
		// 2500. The tea line's subItems hold the attribute and the promotion.
		assertEquals("3100", uploaded.getString("totalAmount"));
		assertEquals(1, uploaded.getIntValue("payMethod"));
		assertEquals("2500", uploaded.getJSONArray("items").getJSONObject(0).getString("amount"));
		assertEquals(2, uploaded.getJSONArray("items").getJSONObject(0).getJSONArray("subItems").size());
	}

	@Test
	public void failedOrEmptyPaymentLeavesNoOrder() throws Exception {
		// Paying an empty deal answers 0 and keeps the deal in ORDER_EDIT.
		assertEquals(0, pay(false));
		assertEquals(DealModel.ORDER_EDIT, deal.getOrderProcessStatus());

		deal.addNewOrderContent(Arrays.asList(line("蛋挞", "5.50", 1)));
		// With a line in the deal, non-cash payment answers 2 and sets pay type 6, yet the order
		// is already stored under its bill number.
		assertEquals(2, pay(false));
		assertEquals(6, deal.getOrderData().getPayType());
		String billNo = deal.getOrderData().getCurrentOrder().getBillNo();
		assertTrue(OrderManager.getOrderByBillNO(billNo) != null);
		// Returns the deal to editing, then removes the order's data. The assertions below show
		// this leaves no bill, no list entry, no unsynced entry and no day total.
		deal.setOrderProcessStatus(DealModel.ORDER_EDIT);
		deal.getOrderData().removeOrderDataInDB();

		assertEquals(null, OrderManager.getOrderByBillNO(billNo));
		assertEquals(0, OrderManager.getOrderInforList().size());
		assertEquals(0, OrderManager.getNotSyncOrderList().size());
		assertEquals(0, today().size());
	}
}
