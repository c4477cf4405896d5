/*
 * Maps the ShopOrder table: insert turns 51 order fields into one ContentValues row for
 * BaseDao.insert, selectAll delegates to BaseDao with cols, and insert2 writes a short six-column
 * row with raw SQL on the inherited db. Amounts such as totalPrice and needPayMoney are handled as
 * strings throughout, so no arithmetic or rounding happens in this class.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

public class ShopOrderDao extends BaseDao {

	/**
	 * Fifty-two columns for the select list; shopOrderID is the only one that insert does not put.
	 */
	public String[] cols = {"shopOrderID","siteID","supplierID","shopOrderTypeID","ip","userID","shouHuoRen","phone","mobile","email",
			"townID","address","postalCode","deliveryTypeID","deliveryCode","deliveryTimeID","sitePayTypeID","invoiceFlag",
			"invoiceTypeID","invoiceTitle","invoiceContent","orderTime","payFlag","payTime","finishTime","refundStatus",
			"returnGoodsStatus","exceptionFlag","exceptionTypeID","exceptionNote","itemCount","productMoney"
			,"deliveryMoney","recountMoney","accountMoney","point","pointAmount","cardID","cardAmount","totalPrice",
			"needPayMoney","payAmount","canRefundAmount","refundAmount","canRefundPoint","refundPoint","getPoint","note",
			"deliveryTime","deliveryTimeMills","status","hasChanged"};
	/**
	 * Sets the table name to ShopOrder right after super, matching the table named in insert2's
	 * SQL.
	 */
	public ShopOrderDao(Context context) {
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("ShopOrder");
	}
	
	/**
	 * Parameters follow cols order minus shopOrderID, so a caller that swaps two arguments of the
	 * same type still compiles and writes each value into the wrong column.
	 */
	public void insert(int siteID,int supplierID,int shopOrderTypeID,String ip,int userID,String shouHuoRen,String phone,String mobile,String email,
			int townID,String address,String postalCode,int deliveryTypeID,String deliveryCode,int deliveryTimeID,int sitePayTypeID,String invoiceFlag,
			int invoiceTypeID,String invoiceTitle,String invoiceContent,String orderTime,String payFlag,String payTime,String finishTime,String refundStatus,
			String returnGoodsStatus,String exceptionFlag,int exceptionTypeID,String exceptionNote,int itemCount,String productMoney,String deliveryMoney,
			String recountMoney,String accountMoney,int point,String pointAmount,int cardID,String cardAmount,String totalPrice,
			String needPayMoney,String payAmount,String canRefundAmount,String refundAmount,int canRefundPoint,int refundPoint,int getPoint,String note,
			String deliveryTime,int deliveryTimeMills,int status,boolean hasChanged){
		ContentValues cv = new ContentValues();
		// Each key is put under its exact column name, in cols order.
		cv.put("siteID", siteID);
		cv.put("supplierID", supplierID);
		cv.put("shopOrderTypeID", shopOrderTypeID);
		cv.put("ip", ip);
		cv.put("userID",userID);
		cv.put("shouHuoRen",shouHuoRen);
		cv.put("phone",phone);
		cv.put("mobile",mobile);
		cv.put("email",email);
		cv.put("townID",townID);
		cv.put("address",address);
		cv.put("postalCode",postalCode);
		cv.put("deliveryTypeID",deliveryTypeID);
		cv.put("deliveryCode",deliveryCode);
		cv.put("deliveryTimeID",deliveryTimeID);
		cv.put("sitePayTypeID",sitePayTypeID);
		cv.put("invoiceFlag",invoiceFlag);
		cv.put("invoiceTypeID",invoiceTypeID);
		cv.put("invoiceTitle",invoiceTitle);
		cv.put("invoiceContent",invoiceContent);
		cv.put("orderTime",orderTime);
		cv.put("payFlag",payFlag);
		cv.put("payTime",payTime);
		cv.put("finishTime",finishTime);
		cv.put("refundStatus",refundStatus);
		cv.put("returnGoodsStatus",returnGoodsStatus);
		cv.put("exceptionFlag",exceptionFlag);
		cv.put("exceptionTypeID",exceptionTypeID);
		cv.put("exceptionNote",exceptionNote);
		cv.put("itemCount",itemCount);
		// Money fields are strings here, while point, cardID and the point counters below are
		// ints.
		cv.put("productMoney",productMoney);
		cv.put("deliveryMoney",deliveryMoney);
		cv.put("recountMoney",recountMoney);
		cv.put("accountMoney",accountMoney);
		cv.put("point",point);
		cv.put("pointAmount",pointAmount);
		cv.put("cardID",cardID);
		cv.put("cardAmount",cardAmount);
		cv.put("totalPrice",totalPrice);
		cv.put("needPayMoney",needPayMoney);
		cv.put("payAmount",payAmount);
		cv.put("canRefundAmount",canRefundAmount);
		cv.put("refundAmount",refundAmount);
		cv.put("canRefundPoint",canRefundPoint);
		cv.put("refundPoint",refundPoint);
		cv.put("getPoint",getPoint);
		cv.put("note",note);
		cv.put("deliveryTime",deliveryTime);
		cv.put("deliveryTimeMills",deliveryTimeMills);
		cv.put("status",status);
		// hasChanged is put as a boolean, which SQLite stores as 1 or 0.
		cv.put("hasChanged",hasChanged);
		super.insert(cv);
	}
	
	public List < Map<String, Object > > selectAll(){
		return super.selectAll(cols);
	}
	
	/**
	 * attribut must supply six values in the order orderTime, payFlag, itemCount, productMoney,
	 * totalPrice, needPayMoney; every other column gets its table default or NULL.
	 */
	public void insert2(Object[] attribut){
		// Writes through the inherited helper and db fields rather than through BaseDao.insert.
		db = helper.getReadableDatabase();
		String sql = "insert into ShopOrder(orderTime,payFlag,itemCount,productMoney,totalPrice,needPayMoney) values(?,?,?,?,?,?)";
		db.execSQL(sql, attribut);
	}
}
