/*
 * Reads and writes the skuProp table through BaseDao after the constructor sets the table name
 * that BaseDao works on. insert builds a row from typed arguments. insert2 instead writes a row
 * into skuPropValue with raw SQL on the helper's database and closes it afterwards.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

/**
 * 
 *skuProp表
 */
public class SkuPropDao extends BaseDao{

	public SkuPropDao(Context context) {
		super(context);
		this.setTableName("skuProp");
	}

	
	/**
	 * "skuPropID",
	 * "siteID",
	 * "name",
	 * "allowImageFlag",
	 * "sortIndex",
	 * "validFlag" 
	 */
	public String[] cols = {"skuPropID","siteID","name","allowImageFlag","sortIndex","validFlag"};
	
	//添加数据
	public void insert(int siteid, String name,String allowimageflag, int sortindex,
			String validflag) {
		//键值对
		ContentValues values = new ContentValues();
		// skuPropID is left out so that SQLite's AUTOINCREMENT assigns it.
		values.put("siteID",siteid);
		values.put("name", name);
		values.put("allowImageFlag",allowimageflag);
		values.put("sortIndex",sortindex);
		values.put("validFlag",validflag);
		//调用父类方法插入
		super.insert(values);
	}
	
	//查询所有数据
	public List<Map<String,Object>> selectAll(){
		 return super.selectAll(cols); 
	}
	//向skuPropValue 表添加属性
	public void insert2(Object[] attribut) {
		db=helper.getReadableDatabase();
		// SQLite column names ignore case, so skupropid and sortindex match skuPropID and
		// sortIndex. attribut must supply exactly four values, which are bound to the placeholders
		// in order.
		db.execSQL("insert into skuPropValue(skupropid," +
				"name," +
				"sortindex," +
				"validflag)" +
				" values(?,?,?,?)",
	
				attribut);
		db.close();
	}
}
