/*
 * Reads and writes the skuPropValue table through BaseDao once the constructor has set its table
 * name. insert builds the row from typed arguments, while insert2 binds a raw Object array into
 * the same table with SQL.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

/**
 *
 *skuPropValue表
 */
public class SkuValueDao extends BaseDao{

	public SkuValueDao(Context context) {
		super(context);
		this.setTableName("skuPropValue");
	}


	/**
	 * "skuPropValueID",
	 * "skuPropID",
	 * "name",
	 * "sortIndex", 
	 * "validFlag" 
	 */
	public String[] cols = {"skuPropValueID","skuPropID","name","sortIndex","validFlag"};
	//添加数据
	public void insert(int skupropid, String name, int sortindex,
			String validflag) {
		//键值对
		ContentValues values = new ContentValues();
		// skuPropValueID is omitted so that AUTOINCREMENT assigns it. skuPropID holds a skuProp
		// row id by value only, since the table declares no foreign key.
		values.put("skuPropID",skupropid);
		values.put("name",name);
		values.put("sortIndex", sortindex);
		values.put("validFlag", validflag);
		//调用父类方法插入
		super.insert(values);
	}
	
	//查询所有数据
	public List<Map<String,Object>> selectAll(){
		 return super.selectAll(cols); 
	}
	//向skuPropValue 表添加属性
	public void insert2(Object[] attribut) {
		// The lowercase column names in the SQL below still match the table's columns, because
		// SQLite compares column names without regard to case.
		db=helper.getReadableDatabase();
		// attribut holds four values in the order skupropid, name, sortindex, validflag.
		db.execSQL("insert into skuPropValue(skupropid," +
				"name," +
				"sortindex," +
				"validflag)" +
				" values(?,?,?,?)",
	
				attribut);
		// The database opened at the start of insert2 is closed here, after execSQL has returned.
		db.close();
	}
}
