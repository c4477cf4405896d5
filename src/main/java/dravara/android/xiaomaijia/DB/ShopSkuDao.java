/*
 * Maps the shopSku table: insert stores one shop SKU row with its price and stock through
 * BaseDao.insert, selectAll delegates to BaseDao with cols, and insert2 runs a fixed four-value
 * SQL insert on the inherited db.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

public class ShopSkuDao extends BaseDao {

	/**
	 * shopSkuID is the only column in this list that insert does not put.
	 */
	public String[] cols = { "shopSkuID", "siteID", "shopID", "shopProductID",
			"productID", "skuID", "shopPrice", "shopStock" };

	// 实例化时需要指定上下文场景
	public ShopSkuDao(Context context) {
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("shopSku");
	}

	// 增加店铺SKU数据
	public void insert(int siteID, int shopID, int shopProductID,
			int productID, int skuID, String shopPrice, int shopStock) {
		// shopPrice stays a string and shopStock an int, both stored as given.
		ContentValues cv = new ContentValues();
		cv.put("siteID", siteID);
		cv.put("shopID", shopID);
		cv.put("shopProductID", shopProductID);
		cv.put("productID", productID);
		cv.put("skuID", skuID);
		cv.put("shopPrice", shopPrice);
		cv.put("shopStock", shopStock);
		// 调用父类的增加方法
		super.insert(cv);
	}

	public List<Map<String, Object>> selectAll() {
		return super.selectAll(cols);
	}

	/**
	 * attribut must hold four values in placeholder order; db is closed afterwards.
	 */
	public void insert2(Object[] attribut) {
		db = helper.getReadableDatabase();
		String sql = "insert into skuPropValue(skupropid,name,sortindex,validflag) values(?,?,?,?)";
		db.execSQL(sql, attribut);
		db.close();
	}
}
