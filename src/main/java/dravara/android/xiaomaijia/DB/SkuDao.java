/*
 * Maps the sku table: insert stores one SKU row through BaseDao.insert, selectAll delegates to
 * BaseDao with cols, and insert2 runs a fixed four-value SQL insert on the inherited db, then
 * closes it.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

public class SkuDao extends BaseDao {

	/**
	 * skuID is the only column in this list that insert does not put.
	 */
	public String[] cols = { "skuID", "siteID", "productID", "props",
			"price", "stock", "validFlag","barCode","defaultFlag"};

	// 实例化时需要指定上下文场景
	public SkuDao(Context context) {
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("sku");
	}

	// 增加SKU数据
	public void insert(int siteID, int productID, String props,
			String price, int stock, String validFlag,String barCode,String defaultFlag) {
		// price stays a string and stock an int; barCode and defaultFlag are stored exactly as
		// passed.
		ContentValues cv = new ContentValues();
		cv.put("siteID", siteID);
		cv.put("productID", productID);
		cv.put("props", props);
		cv.put("price", price);
		cv.put("stock", stock);
		cv.put("validFlag", validFlag);
		cv.put("barCode", barCode);
		cv.put("defaultFlag", defaultFlag);
		// 调用父类的增加方法
		super.insert(cv);
	}

	public List<Map<String, Object>> selectAll() {
		return super.selectAll(cols);
	}

	/**
	 * attribut must hold four values in placeholder order.
	 */
	public void insert2(Object[] attribut) {
		db = helper.getReadableDatabase();
		String sql = "insert into skuPropValue(skupropid,name,sortindex,validflag) values(?,?,?,?)";
		db.execSQL(sql, attribut);
		db.close();
	}
}
