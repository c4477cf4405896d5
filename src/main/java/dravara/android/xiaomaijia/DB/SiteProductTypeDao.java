/*
 * Maps the siteProductType table: insert stores one product type row through BaseDao.insert,
 * selectAll delegates to BaseDao with cols, and insert2 executes a fixed four-value SQL insert on
 * the inherited db and closes it.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

public class SiteProductTypeDao extends BaseDao {

	/**
	 * siteProductTypeID is the only column insert does not put; parentID, level, path and hasChild
	 * are stored exactly as passed, with no check that they agree.
	 */
	public String[] cols = { "siteProductTypeID", "siteID", "parentID",
			"bigTypeID", "smallTypeID", "tinyTypeID", "name", "level", "path",
			"hasChild", "sortIndex", "validFlag" };

	public SiteProductTypeDao(Context context) {
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("siteProductType");
	}

	public void insert(int siteID, int parentID, int bigTypeID,
			int smallTypeID, int tinyTypeID, String name, int level,
			String path, String hasChild, int sortIndex, String validFlag) {
		ContentValues cv = new ContentValues();
		cv.put("siteID", siteID);
		cv.put("parentID", parentID);
		cv.put("bigTypeID", bigTypeID);
		cv.put("smallTypeID", smallTypeID);
		cv.put("tinyTypeID", tinyTypeID);
		cv.put("name", name);
		cv.put("level", level);
		cv.put("path", path);
		cv.put("hasChild", hasChild);
		cv.put("sortIndex", sortIndex);
		cv.put("validFlag", validFlag);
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
