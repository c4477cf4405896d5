/*
 * Builds JSON bodies and posts them to a second API for repository version checks, update
 * downloads and order uploads. Each body starts from getParamsObjec, which holds the logged-in
 * user's merchant and terminal ids. getUpdateDir first refreshes the stored server version through
 * getServerDirVersion and downloads only when that version is newer than the last applied one. For
 * uploads, orders (all unsynced ones, or one by id) are wrapped in a NotSyncOrdersBean.
 * passOrderToServer then turns each order into JSON, with money in integer hundredths and each
 * item expanded into attribute and discount sub-items, and posts them all in one request. Callers
 * get the raw reply string, or null when nothing was sent or no reply came.
 */
package com.meldavo.mis.online.network;

import android.content.Context;

import com.meldavo.mis.online.bean.NotSyncOrdersBean;
import com.meldavo.mis.online.bean.VersionBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContent;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.Orders;
import com.meldavo.mis.online.core.order.OrdersToPaymentType;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiInterface3 {
	public static final String GET_LAST_VERSION = "km3api/product/last";
	public static final String CODE = "code";
	public static final String REPOSITORY = "repository";
	public static final String RELEASE_TIME = "releaseTime";
	public static final String VERSION = "version";
	public static final String UPDATE_DIR = "km3api/product/download";
	public static final String PASS_SERVER = "km3api/order/upload";

	/**
	 * JSON key names; getParamsObjec writes merId and terminalNo.
	 */
	public static final String terminalNo = "terminalNo";
	public static final String merId = "merId";
	public static final String action = "action";
	public static final String params = "params";
	public static final String private_key = "YOUR_PRIVATE_KEY";
	public static final String km_Sign = "KM-Sign";

	/**
	 * Returns a new object on each call, so callers can add keys freely; a JSONException is only
	 * logged, which can leave one or both ids out.
	 */
	private static JSONObject getParamsObjec() {
		JSONObject jsonObejct = new JSONObject();
		try {
			jsonObejct.put(merId, CloudPosApp.getInstance().getUserBean().getMerchId());
			jsonObejct.put(terminalNo, CloudPosApp.getInstance().getUserBean().getTerminalId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObejct;
	}

	public static String getServerDirVersion(Context mContext) {// 获取start
																// 服务器目录版本
		String paramsStr = getParamsObjec().toString();
		String resultstr = NetworkCommunication
				.postRequest(GET_LAST_VERSION, paramsStr, false);
		JSONObject jsonobjcet;
		if (resultstr != null) {
			try {
				jsonobjcet = new JSONObject(resultstr);
				// optInt yields 0 when code is absent, so a reply without code is treated as
				// success.
				if (jsonobjcet.optInt("code") == 0) {
					// The version must be integer text; otherwise Integer.parseInt throws
					// NumberFormatException, which this catch does not handle.
					VersionBean versionBean = VersionBean
							.getVersionBean(new JSONObject(
									jsonobjcet.toString()));
					MyLog.i("---getServerDirVersion----"
							+ versionBean.getVersion());
					MySharedPreferencesEdit.getInstancePublic(mContext)
							.setServerVersion(
									Integer.parseInt(versionBean.getVersion()));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The raw reply is returned even when code is nonzero; it is null when no reply came.
		return resultstr;
	}

	public static String getUpdateDir(Context mContext) {

		String result = null;
		// Called only to refresh the stored server version; if that request fails, the previously
		// stored value is used for the comparison.
		getServerDirVersion(mContext);
		int lastUpdateVersion = MySharedPreferencesEdit.getInstancePublic(
				mContext).getLastUpdateVersion();
		int serverVersion = MySharedPreferencesEdit
				.getInstancePublic(mContext).getServerVersion();
		// Example: last applied 5 and server 5 return null with no request; server 6 posts version
		// 6 and returns the reply.
		if (serverVersion <= lastUpdateVersion) {
			return result;
		} else {
			JSONObject jsonObject = getParamsObjec();
			int version = MySharedPreferencesEdit.getInstancePublic(mContext)
					.getServerVersion();
			try {
				jsonObject.put(VERSION, version);
				MyLog.i("---getUpdateDir----" + jsonObject.toString());
				result = NetworkCommunication.postRequest(UPDATE_DIR,
						jsonObject.toString(), false);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null without any request when there are no unsynced orders.
	 */
	public static String passOrderUpload(Context mContext) {
		JSONObject jsonObject = getParamsObjec();
		return passOrderToServer(mContext, jsonObject,
				getNotSyncBeanList());
	}

	public static String passSpecialOrderToServer(Context mContext,
			int orderID) {
		JSONObject jsonObject = getParamsObjec();
		return passOrderToServer(mContext, jsonObject,
				getSpecialBean(orderID));
	}

	private static NotSyncOrdersBean getSpecialBean(int orderID) {
		NotSyncOrdersBean notSyncOrdersBean = new NotSyncOrdersBean();
		notSyncOrdersBean.setMerId(CloudPosApp.getInstance().getUserBean().getMerchId());
		notSyncOrdersBean.setTerminalNo(CloudPosApp.getInstance().getUserBean()
				.getTerminalId());
		List<Orders> orderList = new ArrayList<Orders>();
		// Wraps a single order so it goes through the same upload path as the batch.
		orderList.add(OrderManager.getOrderById(orderID));
		notSyncOrdersBean.setList(orderList);
		return notSyncOrdersBean;
	}

	private static NotSyncOrdersBean getNotSyncBeanList() {
		NotSyncOrdersBean notSyncOrdersBean = new NotSyncOrdersBean();
		notSyncOrdersBean.setMerId(CloudPosApp.getInstance().getUserBean().getMerchId());
		notSyncOrdersBean.setTerminalNo(CloudPosApp.getInstance().getUserBean()
				.getTerminalId());
		List<Orders> orderList = OrderManager.getNotSyncOrderList();
		// null tells passOrderToServer to send nothing.
		if (orderList == null || orderList.size() == 0) {
			notSyncOrdersBean = null;
		} else {
			notSyncOrdersBean.setList(orderList);
		}
		return notSyncOrdersBean;
	}

	public static String passOrderToServer(Context mContext,
			JSONObject jsonObject, NotSyncOrdersBean notSyncOrdersBean) {
		String returnStr = null;
		if (notSyncOrdersBean == null) {
			return returnStr;
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray();
			List<Orders> orderList = notSyncOrdersBean.getList();
			int length = orderList.size();
			if (length == 0)
				return null;
			else {
				MyLog.i("=========upload length=======" + length);
				for (int i = 0; i < length; i++) {
					Orders orderBean = orderList.get(i);
					JSONObject jsonOrderObject = new JSONObject();
					// Each order carries the repository version last applied on this device.
					jsonOrderObject.put("repositoryVersion", MySharedPreferencesEdit
							.getInstancePublic(mContext)
							.getLastUpdateVersion());
					jsonOrderObject.put(
							"operator",
							OrderManager.getAccountNameByOrderId(orderBean
									.getOrderID()).getAccountName());
					
					jsonOrderObject.put("orderNo", orderBean.getBillNo());
					List<OrderContentData> oderContentDataList = OrderManager
							.getOrderContentDataByOrderId(orderBean
									.getOrderID());
					List<OrdersToPaymentType> oedersPaymentBeanList = OrderManager
							.getOrdersPaymentTypeById(orderBean.getOrderID());
					int productSize = 0;
					// count is the sum of item quantities; for example, 2 of one product and 3 of
					// another give 5.
					for (int j = 0; j < oderContentDataList.size(); j++) {
						OrderContent orderContentBean = oderContentDataList
								.get(j).getOrderContent();
						productSize = productSize + orderContentBean.getCount();
					}
					jsonOrderObject.put("count", productSize);
					// Only the first payment record supplies the totals and the pay method.
					OrdersToPaymentType oedersPaymentBean = oedersPaymentBeanList
							.get(0);
					// Money is multiplied by 100 and truncated toward zero by toBigInteger, so any
					// fraction of a hundredth is dropped.
					jsonOrderObject.put(
							"totalAmount",
							String.valueOf(new BigDecimal(oedersPaymentBean
									.getAmount()).multiply(new BigDecimal("100"))
									.toBigInteger()));
					jsonOrderObject.put("paidAmount", String.valueOf(new BigDecimal(
							oedersPaymentBean.getPayAmount()).multiply(
							new BigDecimal("100")).toBigInteger()));
					int dealPayType = oedersPaymentBean.getPaymentTypeID();
					// local payment type id -> server payMethod code
					switch (dealPayType) {
					case 0:
						jsonOrderObject.put("payMethod", 1);
						break;
					case 1:
						jsonOrderObject.put("payMethod", 2);
						break;
					case 3:
						jsonOrderObject.put("payMethod", 3);
						break;
					case 4:
						jsonOrderObject.put("payMethod", 4);
						break;
					case 5:
						jsonOrderObject.put("payMethod", 5);
						break;
					case 6:
						jsonOrderObject.put("payMethod", 99);
						break;
					// Payment type 2 and any id not listed leave payMethod out of the order.
					default:
						break;
					}

					// Any status other than normal is sent as 2.
					if (orderBean.getOrderStatusID() == OrderData.OrderStatus.ORDER_NORMAL.toInt()) {
						jsonOrderObject.put("status", 1);
					} else {
						jsonOrderObject.put("status", 2);
					}
					jsonOrderObject.put("txnTime",
							Common.getUploadDateTimeString((orderBean.getCreateTime())));
					jsonOrderObject.put("txnId", orderBean.getTxnId());
					JSONArray jsonItemsArray = new JSONArray();
					int lengthContent = oderContentDataList.size();
					for (int j = 0; j < lengthContent; j++) {
						JSONObject jsonItemObject = new JSONObject();
						OrderContentData orderContentData = oderContentDataList
								.get(j);
						OrderContent orderContent = oderContentDataList.get(j)
								.getOrderContent();
						Product product = ProductManager
								.getProductByProductId(orderContent
										.getProductId());
						// A product not found locally becomes a placeholder with id 0, named
						// manual_input and priced at the line amount; below, id 0 sends globalName
						// "0000".
						if (product == null) {
							product = new Product(
									0,
									-1,
									mContext.getResources().getString(
											R.string.manual_input),
									mContext.getResources().getString(
											R.string.manual_input),
									orderContent.getAmount(), "", 0, "0000");
						}
						if (product == null || product.getProductID() == 0) {
							jsonItemObject.put("globalName", "0000");
						} else {
							jsonItemObject.put("globalName",
									product.getGlobalName());
						}
						jsonItemObject.put("type", 1);
						jsonItemObject.put("name", product.getName());
						jsonItemObject.put("count", orderContent.getCount());
						// Unit price in hundredths; the toBigInteger text always parses as a long
						// below.
						String price = String.valueOf(new BigDecimal(product
								.getPrice()).multiply(new BigDecimal("100"))
								.toBigInteger());
						jsonItemObject.put("price", price);
						JSONArray jsonOrderSubArray = new JSONArray();
						List<ProductSubAttribute> attriList = orderContentData
								.getProductSubAttrList();
						List<Onsale> saleList = orderContentData.getOnsale();
						// Running line total in hundredths: count times price, plus each attribute
						// surcharge, minus discounts in list order. Example: count 2 at 1500 gives
						// 3000, a 200 attribute makes 3200, and a 10% discount removes 320,
						// leaving 2880.
						long totalAmountItem = orderContent.getCount()
								* Long.parseLong(price);
						for (int m = 0; m < attriList.size(); m++) {
							ProductSubAttribute attriBean = attriList.get(m);
							JSONObject jsonSubObject = new JSONObject();
							jsonSubObject.put("globalName",
									attriBean.getGlobalName());
							jsonSubObject.put("type", 2);
							jsonSubObject.put("name", attriBean.getName());
							// Each attribute counts once and is added once, whatever the line
							// count.
							jsonSubObject.put("count", 1);
							String pirceAffect = String.valueOf(new BigDecimal(
									attriBean.getPriceAffect())
									.multiply(new BigDecimal("100"))
									.toBigInteger());
							jsonSubObject.put("price", pirceAffect);
							jsonSubObject.put("amount", pirceAffect);
							totalAmountItem = totalAmountItem
									+ Integer.parseInt(pirceAffect);
							jsonOrderSubArray.put(jsonSubObject);

						}
						for (int z = 0; z < saleList.size(); z++) {
							Onsale onSale = saleList.get(z);
							MyLog.i("-----globalName-----"
									+ onSale.getGlobalName());
							JSONObject jsonSubObject = new JSONObject();
							jsonSubObject.put("globalName",
									onSale.getGlobalName());
							jsonSubObject
									.put("type", 3);
							jsonSubObject.put("name", onSale.getOnsaleName());
							jsonSubObject.put("count", 1);
							// Percent discount: the value's integer part without its sign, times
							// the running total, divided by 100 and truncated. Example: "-10.5"
							// becomes 10, so 3200 gives 320.
							if (onSale.getOnsaleType() == MyConstants.ONSALE_PERCENT) {
								String priceValue = String.valueOf(new BigDecimal(
										"" + totalAmountItem)
										.multiply(
												new BigDecimal(Math
														.abs((int) Double
																.parseDouble(onSale
																		.getValue()))))
										.divide(new BigDecimal("100"))
										.toBigInteger());
								totalAmountItem = totalAmountItem
										- Integer.parseInt(priceValue);
								// Percent discounts always go out with an explicit minus sign.
								jsonSubObject.put("price", "-" + priceValue);
								jsonSubObject.put("amount", "-" + priceValue);
							} else {
								// Fixed discount: the value times 100 is sent with its own sign,
								// but the absolute value is subtracted, so "-5" and "5" both lower
								// the running total by 500.
								String priceValue = String.valueOf(new BigDecimal(
										onSale.getValue()).multiply(
										new BigDecimal("100")).toBigInteger());
								jsonSubObject.put("price", "" + priceValue);
								jsonSubObject.put("amount", "" + priceValue);
								totalAmountItem = totalAmountItem
										- Math.abs(Integer.parseInt(priceValue));
							}
							jsonOrderSubArray.put(jsonSubObject);
						}
						// The amount sent is the item's stored amount converted to hundredths.
						jsonItemObject.put("amount", String.valueOf(new BigDecimal(orderContentData
								.getItemAmount()).multiply(new BigDecimal("100"))
								.toBigInteger()));
						jsonItemObject.put("subItems", jsonOrderSubArray);
						jsonItemsArray.put(jsonItemObject);
						// Putting the same array again on each pass leaves the key pointing at the
						// full items array.
						jsonOrderObject.put("items", jsonItemsArray);
					}
					jsonArray.put(jsonOrderObject);
					// Same pattern: orders ends up referring to the array that holds every order
					// built so far.
					jsonObject.put("orders", jsonArray);
					MyLog.i("------PassTOServer----" + jsonObject.toString());
				}

			}
			// One POST carries every order; a JSONException anywhere stops the whole upload, and
			// null is returned.
			returnStr = NetworkCommunication.postRequest(PASS_SERVER,
					jsonObject.toString(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnStr;

	}
}
