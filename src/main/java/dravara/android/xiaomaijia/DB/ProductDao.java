/*
 * Maps the product table through BaseDao: insert packs one product row into ContentValues and
 * passes it to BaseDao.insert, selectAll delegates to BaseDao with cols as the column list, and
 * insert2 executes a fixed SQL statement on the inherited db and then closes it.
 */
package dravara.android.xiaomaijia.DB;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.DB.Base.BaseDao;

public class ProductDao extends BaseDao {

	/**
	 * Thirty-four columns used as the select list; productID is the only one that insert does not
	 * put.
	 */
	public String[] cols = {"productID","brandID","tinyTypeID","supplierID","name","searchKey","normalPrice","price","skuImgs"
		,"mainImage","addTime","sellNumber","weekSellNumber","info","productCode","propertiesInfo","commentPoint","commentTimes"
		,"wrapTimes","validFlag","siteID","stock","favoriteTime","betterScore","mediumScore","worseScore","groupBuyFlag"
		,"fee","sortIndex","siteProductID","siteProductTypeID","gg","unit","tag"};

	/**
	 * Sets the table name right after super, before any inherited call can run.
	 */
	public ProductDao(Context context) {
		super(context);
		// 为super.tableName，也就是BaseDao.tableName
		super.setTableName("product");
	}
	
	
	/**
	 * Takes the 33 remaining columns in cols order; money values such as normalPrice, price and
	 * fee arrive as strings and are stored as given.
	 */
	public void insert(int brandID, int tinyTypeID, int supplierID,
			String name, String searchKey, String normalPrice,
			String price, String skuImgs, String mainImage,
			String addTime, int sellNumber, int weekSellNumber,
			String info, String productCode, String propertiesInfo,
			String commentPoint, int commentTimes,
			int wrapTimes, String validFlag, int siteID,
			int stock, int favoriteTime,
			int betterScore, int mediumScore,
			int worseScore, String groupBuyFlag, String fee,
			int sortIndex, int siteProductID, int siteProductTypeID,
			String gg, String unit, String tag) {
		// Keys must match the product table's column names exactly, or SQLite rejects the row.
		ContentValues cv = new ContentValues();

		cv.put("brandID", brandID);
		cv.put("tinyTypeID", tinyTypeID);
		cv.put("supplierID", supplierID);
		cv.put("name",name);
		cv.put("searchKey",searchKey);
		cv.put("normalPrice",normalPrice);
		cv.put("price",price);
		cv.put("skuImgs",skuImgs);
		cv.put("mainImage",mainImage);
		cv.put("addTime",addTime);
		cv.put("sellNumber",sellNumber);
		cv.put("weekSellNumber",weekSellNumber);
		cv.put("info",info);
		cv.put("productCode",productCode);
		cv.put("propertiesInfo",propertiesInfo);
		cv.put("commentPoint",commentPoint);
		cv.put("commentTimes",commentTimes);
		cv.put("wrapTimes",wrapTimes);
		cv.put("validFlag",validFlag);
		cv.put("siteID",siteID);
		cv.put("validFlag",validFlag);
		cv.put("stock",stock);
		cv.put("favoriteTime",favoriteTime);
		cv.put("betterScore",betterScore);
		cv.put("mediumScore",mediumScore);
		cv.put("worseScore",worseScore);
		cv.put("groupBuyFlag",groupBuyFlag);
		cv.put("fee",fee);
		cv.put("sortIndex",sortIndex);
		cv.put("siteProductID",siteProductID);
		cv.put("siteProductTypeID",siteProductTypeID);
		cv.put("gg",gg);
		cv.put("unit",unit);
		cv.put("tag",tag);
		// 调用父类的增加方法
		super.insert(cv);
	}
	
	
	public List < Map<String, Object > > selectAll(){
		return super.selectAll(cols);
	}
	
	/**
	 * attribut must supply exactly four values, bound in order to the four placeholders of the
	 * statement below.
	 */
	public void insert2(Object[] attribut){
		db = helper.getReadableDatabase();
		String sql = "insert into skuPropValue(skupropid,name,sortindex,validflag) values(?,?,?,?)";
		db.execSQL(sql, attribut);
		db.close();
	}
}
