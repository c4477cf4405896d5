/*
 * Maps orders between OrderData objects and the tables Orders, OrderContent with its sub-attribute
 * and promotion rows, OrdersToPaymentType, OrderToAccount and OrderProcess, through the inherited
 * msqlitedb handle. saveOrderData writes a whole deal inside one transaction; getOrderDataById
 * rebuilds it by calling the per-table readers in turn. Listings and the bill-number lookup skip
 * status 11, while lookups by id return any row. Each update method touches only the columns it
 * names, keyed by order id or bill number.
 */
package com.meldavo.mis.online.core.order;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.ManagerBase;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders in the local database. An order whose payment failed (status 11) is kept but listed
 * nowhere.
 */
public class OrderManager extends ManagerBase {
	/**
	 * readOrder reads by position, so the first six result columns must stay in this order;
	 * getOrderDataById reads sitIndex and remark at positions 6 and 7 right after them.
	 */
	private static final String ORDER_COLUMNS = "orderID, billNo, createTime, orderStatusID, syncFlag, txnId";

	/**
	 * Saves a new order with its lines, payments and operator, and gives it its id and bill number
	 * (creation time + 4 digits of the id, e.g. 201405011230450007).
	 */
	public static int saveOrderData(OrderData data) {
		Orders order = data.getCurrentOrder();
		// Everything up to setTransactionSuccessful is one unit: an exception anywhere leaves
		// endTransaction in finally to roll back the order and all its child rows.
		msqlitedb.beginTransaction();
		try {
			ContentValues v = new ContentValues();
			v.put("createTime", order.getCreateTime());
			v.put("orderStatusID", order.getOrderStatusID());
			v.put("syncFlag", order.getSyncFlag());
			v.put("txnId", order.getTxnId());
			if (data.getOrderRemark() != null) {
				v.put("sitIndex", data.getOrderRemark().getSitIndex());
				v.put("remark", data.getOrderRemark().getRemark());
			}
			// The id is only known after this insert, so the bill number has to be written by a
			// second statement.
			int orderId = (int) msqlitedb.insert("Orders", null, v);
			order.setOrderID(orderId);
			// Only the last four digits of the id are kept: id 7 gives the create time followed by
			// 0007, and id 12345 gives it followed by 2345.
			order.setBillNo(order.getCreateTime() + String.format("%04d", orderId % 10000));
			msqlitedb.execSQL("update Orders set billNo = ? where orderID = ?", new Object[] { order.getBillNo(), orderId });
			for (OrderContentData line : data.getOrderContentList()) {
				OrderContent content = line.getOrderContent();
				v = new ContentValues();
				v.put("orderID", orderId);
				v.put("productID", content.getProductId());
				v.put("name", content.getName());
				v.put("count", content.getCount());
				v.put("price", content.getPrice());
				v.put("amount", content.getAmount());
				if (line.getmOrderContentRemark() != null) {
					v.put("remark", line.getmOrderContentRemark().getRemark());
				}
				// This new row id keys the line's sub-attribute and promotion rows below.
				long contentId = msqlitedb.insert("OrderContent", null, v);
				for (ProductSubAttribute attr : line.getProductSubAttrList()) {
					msqlitedb.execSQL("insert into OrderContentSubAttribute (orderContentID, productSubAttributeID,"
							+ " productAttributeID, name, priceAffect, globalName) values (?, ?, ?, ?, ?, ?)",
							new Object[] { contentId, attr.getProductSubAttributeID(), attr.getProductAttributeID(),
									attr.getName(), attr.getPriceAffect(), attr.getGlobalName() });
				}
				for (Onsale sale : line.getOnsale()) {
					msqlitedb.execSQL("insert into OrderContentOnsale (orderContentID, onsaleID, onsaleType, name, value,"
							+ " globalName) values (?, ?, ?, ?, ?, ?)", new Object[] { contentId, sale.getOnsaleID(),
							sale.getOnsaleType(), sale.getOnsaleName(), sale.getValue(), sale.getGlobalName() });
				}
			}
			for (OrdersToPaymentType pay : data.getPayList()) {
				msqlitedb.execSQL("insert into OrdersToPaymentType (orderID, paymentTypeID, amount, payAmount)"
						+ " values (?, ?, ?, ?)", new Object[] { orderId, pay.getPaymentTypeID(), pay.getAmount(),
						pay.getPayAmount() });
			}
			if (data.getmOrderToAccount() != null) {
				msqlitedb.execSQL("insert into OrderToAccount (orderID, accountName) values (?, ?)", new Object[] {
						orderId, data.getmOrderToAccount().getAccountName() });
			}
			msqlitedb.setTransactionSuccessful();
			return orderId;
		} finally {
			msqlitedb.endTransaction();
		}
	}

	public static OrderData getOrderDataById(int orderId) {
		OrderData data = new OrderData();
		Cursor c = msqlitedb.rawQuery("select " + ORDER_COLUMNS + ", sitIndex, remark from Orders where orderID = ?",
				new String[] { String.valueOf(orderId) });
		// When no row has this id, data keeps its blank Orders with id 0, and the readers below
		// return empty lists or null.
		if (c.moveToNext()) {
			data.setCurrentOrder(readOrder(c));
			// A remark object is made when either column has a value, and the null one becomes an
			// empty string, e.g. sitIndex 5 with no remark gives ("5", "").
			if (!c.isNull(6) || !c.isNull(7)) {
				data.setOrderRemark(new OrderRemark(c.isNull(6) ? "" : c.getString(6), c.isNull(7) ? "" : c.getString(7)));
			}
		}
		c.close();
		// The child tables are read even when the order row is missing, each with its own query.
		data.setOrderContentList(getOrderContentDataByOrderId(orderId));
		data.setPayList(getOrdersPaymentTypeById(orderId));
		data.setmOrderToAccount(getAccountNameByOrderId(orderId));
		return data;
	}

	public static Orders getOrderById(int orderId) {
		// Unlike the bill-number and listing queries, this one does not skip failed orders.
		List<Orders> list = queryOrders("where orderID = ?", new String[] { String.valueOf(orderId) });
		return list.isEmpty() ? null : list.get(0);
	}

	public static Orders getOrderByBillNO(String billNo) {
		List<Orders> list = queryOrders("where billNo = ? and orderStatusID != ?",
				new String[] { billNo, String.valueOf(OrderData.ORDER_FAILED) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The orders not uploaded yet. */
	public static List<Orders> getNotSyncOrderList() {
		// Sorted by id so unsent orders come back in the order they were created.
		return queryOrders("where syncFlag = 0 and orderStatusID != ? order by orderID",
				new String[] { String.valueOf(OrderData.ORDER_FAILED) });
	}

	private static List<Orders> queryOrders(String where, String[] args) {
		List<Orders> list = new ArrayList<Orders>();
		Cursor c = msqlitedb.rawQuery("select " + ORDER_COLUMNS + " from Orders " + where, args);
		while (c.moveToNext()) {
			list.add(readOrder(c));
		}
		c.close();
		return list;
	}

	private static Orders readOrder(Cursor c) {
		Orders order = new Orders();
		order.setOrderID(c.getInt(0));
		order.setBillNo(c.getString(1));
		order.setCreateTime(c.getString(2));
		order.setOrderStatusID(c.getInt(3));
		order.setSyncFlag(c.getInt(4));
		order.setTxnId(c.getString(5));
		return order;
	}

	/** All orders, newest first. */
	public static List<OrderInforBean> getOrderInforList() {
		List<OrderInforBean> list = new ArrayList<OrderInforBean>();
		// The left join gives one row per payment: an order paid in two parts is listed twice, and
		// an order with no payment row is listed once with a null amount.
		Cursor c = msqlitedb.rawQuery("select o.orderID, o.billNo, o.createTime, o.orderStatusID, p.amount from Orders o"
				+ " left join OrdersToPaymentType p on p.orderID = o.orderID where o.orderStatusID != ?"
				+ " order by o.orderID desc", new String[] { String.valueOf(OrderData.ORDER_FAILED) });
		while (c.moveToNext()) {
			// The status is read as an int and passed on as its decimal text, e.g. 0 becomes "0".
			OrderInforBean bean = new OrderInforBean(c.getString(1), Common.getUploadDateTimeString(c.getString(2)),
					c.getString(4), String.valueOf(c.getInt(3)));
			bean.setOrderId(c.getInt(0));
			list.add(bean);
		}
		c.close();
		return list;
	}

	public static OrderToAccount getAccountNameByOrderId(int orderId) {
		// Only the first account row of the order is used; null when there is none.
		OrderToAccount account = null;
		Cursor c = msqlitedb.rawQuery("select accountName from OrderToAccount where orderID = ?",
				new String[] { String.valueOf(orderId) });
		if (c.moveToNext()) {
			account = new OrderToAccount(c.getString(0));
		}
		c.close();
		return account;
	}

	public static List<OrderContentData> getOrderContentDataByOrderId(int orderId) {
		List<OrderContentData> list = new ArrayList<OrderContentData>();
		// Lines come back in insertion order; the stored amount column is not selected.
		Cursor c = msqlitedb.rawQuery("select orderContentID, productID, name, count, price, remark from OrderContent"
				+ " where orderID = ? order by orderContentID", new String[] { String.valueOf(orderId) });
		while (c.moveToNext()) {
			// Kept as text because it is only used as the query argument for the two child tables.
			String contentId = c.getString(0);
			OrderContentData data = new OrderContentData();
			// the product as sold: a manual amount (id 0) exists only in its line
			Product product = ProductManager.getProductByProductId(c.getInt(1));
			// The fallback is built from the line itself: its name as both name and short name,
			// the line price, category -1 and flag 0; when the product row still exists, its
			// current data is used instead of the stored line price.
			data.setProduct(product != null ? product : new Product(c.getInt(1), -1, c.getString(2), c.getString(2),
					c.getString(4), "", 0, "0000"));
			data.setCount(c.getInt(3));
			if (!c.isNull(5)) {
				data.setmOrderContentRemark(new OrderContentRemark(c.getString(5)));
			}
			// Each line opens two more cursors, one for sub-attributes and one for promotions,
			// each closed before the next line.
			Cursor a = msqlitedb.rawQuery("select productSubAttributeID, productAttributeID, name, priceAffect, globalName"
					+ " from OrderContentSubAttribute where orderContentID = ?", new String[] { contentId });
			while (a.moveToNext()) {
				// Stored options are rebuilt with flag 1, whatever their catalogue row holds now.
				data.getProductSubAttrList().add(new ProductSubAttribute(a.getInt(0), a.getInt(1), a.getString(2),
						a.getString(3), 1, a.getString(4)));
			}
			a.close();
			Cursor s = msqlitedb.rawQuery("select onsaleID, onsaleType, name, value, globalName from OrderContentOnsale"
					+ " where orderContentID = ?", new String[] { contentId });
			while (s.moveToNext()) {
				data.getOnsale().add(new Onsale(s.getInt(0), s.getInt(1), s.getString(2), s.getString(3), 1,
						s.getString(4)));
			}
			s.close();
			list.add(data);
		}
		c.close();
		return list;
	}

	public static List<OrdersToPaymentType> getOrdersPaymentTypeById(int orderId) {
		List<OrdersToPaymentType> list = new ArrayList<OrdersToPaymentType>();
		Cursor c = msqlitedb.rawQuery("select paymentTypeID, amount, payAmount from OrdersToPaymentType where orderID = ?",
				new String[] { String.valueOf(orderId) });
		while (c.moveToNext()) {
			list.add(new OrdersToPaymentType(orderId, c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}

	/** Stores the status, sync flag and payment txnId of an order. */
	public static void saveOrder(Orders order) {
		// Only status, syncFlag and txnId are written; billNo and createTime keep their stored
		// values.
		msqlitedb.execSQL("update Orders set orderStatusID = ?, syncFlag = ?, txnId = ? where orderID = ?", new Object[] {
				order.getOrderStatusID(), order.getSyncFlag(), order.getTxnId(), order.getOrderID() });
	}

	/** Stores the pay type and amounts of an order's payment. */
	public static void savePayment(OrdersToPaymentType pay) {
		// Keyed by order only, so every payment row of that order receives the same type and
		// amounts.
		msqlitedb.execSQL("update OrdersToPaymentType set paymentTypeID = ?, amount = ?, payAmount = ? where orderID = ?",
				new Object[] { pay.getPaymentTypeID(), pay.getAmount(), pay.getPayAmount(), pay.getOrderID() });
	}

	public static void saveOrderProcess(OrderProcess p) {
		// -1 takes the id of the order in the current deal, so that deal must already be saved;
		// any other value, 0 included, is written as given.
		int orderId = p.orderID == -1 ? DealModel.getInstance().getOrderData().getCurrentOrder().getOrderID() : p.orderID;
		msqlitedb.execSQL("insert into OrderProcess (orderID, orderProcessModeId, price, referenceNo, createTime, ackNo,"
				+ " acqbankId, authorizationNo, batchId, clearingDate, issuerbankId, traceNo, addressID)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { orderId, p.orderProcessModeId,
				p.price, p.referenceNo, p.createTime, p.ackNo, p.acqbankId, p.authorizationNo, p.batchId,
				p.clearingDate, p.issuerbankId, p.traceNo, p.addressID });
	}

	/** Sets the sync flag of the order with that bill number. */
	public static void updateUpLoadOrderById(Orders order) {
		// Matches on billNo, so the order must carry the bill number it was saved with; its other
		// fields are ignored.
		msqlitedb.execSQL("update Orders set syncFlag = ? where billNo = ?", new Object[] { order.getSyncFlag(),
				order.getBillNo() });
	}
}
