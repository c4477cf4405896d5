/*
 * Maps the orderProduct table: insert packs one row into ContentValues and hands it to
 * BaseDao.insert, selectAll delegates to BaseDao with cols as the column list, and insert2 runs a
 * positional SQL insert directly on the inherited helper and db fields, then closes db.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

/**
 * OrderProductDao继承BaseDao,所以称为BaseDao的子类
 */
public class OrderProductDao extends BaseDao{
	
	
	/**
	 * Column list passed to BaseDao.selectAll; it includes orderProductID, which insert never
	 * puts.
	 */
	public String[] cols = {"orderProductID","siteID","shopOrderID","productID","colorID","sizeID","price","number","status","refundAmount","refundPoint","commentFlag","skuID","props","propName","barCode","validFlag"};
	// 实例化时需要指定上下文场景
	public OrderProductDao(Context context) {
		// Sets the table name right after super, before any inherited call can run.
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("orderProduct");
	}

	//增加订单商品数据
	public void insert(int siteID,int shopOrderID,int productID,int colorID,int sizeID,String price,int number,String status,String refundAmount
			,int refundPoint,String commentFlag,int skuID,String props,String propName,String barCode,String validFlag ){
		// Puts every column except orderProductID; price and refundAmount stay strings, so no
		// rounding happens here.
		ContentValues cv = new ContentValues();
		cv.put("siteID", siteID);
		cv.put("shopOrderID", shopOrderID);
		cv.put("productID", productID);
		cv.put("colorID",colorID);
		cv.put("sizeID",sizeID);
		cv.put("price",price);
		cv.put("number",number);
		cv.put("status",status);
		cv.put("refundAmount",refundAmount);
		cv.put("refundPoint",refundPoint);
		cv.put("commentFlag",commentFlag);
		cv.put("skuID",skuID);
		cv.put("props",props);
		cv.put("propName",propName);
		cv.put("barCode",barCode);
		cv.put("validFlag",validFlag);
		// 调用父类的增加方法
		super.insert(cv);
	}
	
	public List < Map<String, Object > > selectAll(){
		return super.selectAll(cols);
	}
	
	/**
	 * attribut must hold exactly 14 values in the statement's column order; barCode and validFlag
	 * are not part of this statement.
	 */
	public void insert2(Object[] attribut){
		db = helper.getReadableDatabase();
		String sql = "insert into orderProduct(siteID,shopOrderID,productID,colorID,sizeID,price,number,status,refundAmount"
				+ ",refundPoint,commentFlag,skuID,props,propName) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, attribut);
		db.close();
	}

}
