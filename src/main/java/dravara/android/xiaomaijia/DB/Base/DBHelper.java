/*
 * Defines the SQLite schema for shop orders, order lines, products, product types, SKUs, SKU
 * properties and property values, and creates it the first time the database is opened.
 * SQLiteOpenHelper calls onCreate when the database file is new. onCreate then runs each CREATE
 * TABLE string in tableList inside one transaction. onUpgrade is empty, so a higher version number
 * is recorded but leaves existing tables unchanged.
 */
package dravara.android.xiaomaijia.DB.Base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建
 *
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Neither this version nor the name below is read inside this class, because the constructor
	 * uses whatever name and version the caller passes.
	 */
	public final static int DATABASE_VERSION = 1;    
	public final static String DATABASE_NAME = "DianMianBaoSQL.db";
	private Context context;   

	public DBHelper(Context context, String name, int version) {
		// Passing null as the cursor factory makes queries return the framework's default cursors.
		// The version given here is compared with the one stored in the file to decide whether
		// onCreate or onUpgrade runs.
		super(context, name, null, version);
		this.context = context;
	}
    
	@Override     
	public void onCreate(SQLiteDatabase db) {   
		// All tables are created in one transaction, so a failing statement leaves no half-built
		// schema behind.
		db.beginTransaction();
		// If execSQL throws, setTransactionSuccessful is never reached. endTransaction in the
		// finally block then rolls back every table created so far, and the exception propagates
		// to SQLiteOpenHelper.
		try {     //开始事务		
			// Statements run in tableList order, but none declares a foreign key, so the order
			// does not matter. IF NOT EXISTS makes a statement for an already existing table a
			// no-op.
			for (int i = 0; i < tableList.length; i++) {     			
				db.execSQL(tableList[i]);     
			}     
		    // Without this mark, endTransaction would roll back even when every statement
		    // succeeded.
		    db.setTransactionSuccessful(); 				
		} finally {     
		    db.endTransaction();
		}       
	}
    
	/**
	 * With an empty body, opening an existing file with a higher version runs nothing. Tables or
	 * columns added to the strings here therefore reach only freshly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	/**
	 *  建表常量
	 */
	private static final String TABLE_Order = "CREATE TABLE IF NOT EXISTS `ShopOrder` (" +
			"`shopOrderID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`siteID` INTEGER(11)," +
			"`supplierID` INTEGER(11) ," +
			"`shopOrderTypeID` INTEGER(11)," +//订单种类
			"`ip` VARCHAR(30)," +//IP地址
			"`userID` INTEGER(11)," +//用户ID
			"`shouHuoRen` VARCHAR(20), " +
			"`phone` VARCHAR(20), " +
			"`mobile` VARCHAR(20), " +
			"`email` VARCHAR(50)," +
			"`townID` INTEGER(11)," +
			"`address` VARCHAR(100)," +//地址
			"`postalCode` VARCHAR(10)," +//邮政编码
			"`deliveryTypeID` INTEGER(11)," +//配送类型ID
			"`deliveryCode` VARCHAR(100)," +//配送代码
			"`deliveryTimeID` INTEGER(11)," +//配送时间ID
			"`sitePayTypeID` INTEGER(11)," +//支付类型ID
			"`invoiceFlag` VARCHAR(1)," +//是否需要发票
			"`invoiceTypeID` INTEGER(11)," +//发票种类
			"`invoiceTitle` VARCHAR(50)," +//发票标题
			"`invoiceContent` VARCHAR(200)," +//发票内容
			"`orderTime` VARCHAR(19)," +//下单时间
			"`payFlag` VARCHAR(1)," +//支付状态
			"`payTime` VARCHAR(19)," +//支付时间
			"`finishTime` VARCHAR(19)," +//订单完成时间
			"`refundStatus` VARCHAR(1)," +
			"`returnGoodsStatus` VARCHAR(1)," +
			"`exceptionFlag` VARCHAR(50)," +//异常标识
			"`exceptionTypeID` INTEGER(11)," +//异常类型ID
			"`exceptionNote` VARCHAR(100)," +//异常备注
			"`itemCount` INTEGER(11)," +
			//金额
			"`productMoney` VARCHAR, " +//商品金额
			"`deliveryMoney` VARCHAR," +//配送金额
			"`recountMoney` VARCHAR," +//帐差金额
			"`accountMoney` VARCHAR," +//应收金额
			"`point` INTEGER(11)," +//积分
			"`pointAmount` VARCHAR," +//使用积分
			"`cardID` INTEGER(11)," + //	礼品卡ID
			"`cardAmount` VARCHAR," +//礼品卡金额
			"`totalPrice` VARCHAR," +//订单总金额
			"`needPayMoney` VARCHAR," +//应付款金额
			"`payAmount` VARCHAR,"+//支付金额
			"`canRefundAmount` VARCHAR," +
			"`refundAmount` VARCHAR," +
			"`canRefundPoint` INTEGER(11)," +
			"`refundPoint` INTEGER(11)," +
			"`getPoint` INTEGER(11)," +//获得积分
			"`note` VARCHAR(50)," +//订单备注
			"`deliveryTime` VARCHAR(19)," +//配送时间
			"`deliveryTimeMills` INTEGER(20)," +//毫秒
			"`status` INTEGER(11),"+
			"`hasChanged` BOOL DEFAULT false"+ //是否改变数据
			")";
	/**
	 * One row per ordered item. shopOrderID and productID hold ids from ShopOrder and product by
	 * value only, since no foreign key is declared. Money columns such as price are VARCHAR, which
	 * gives them TEXT affinity in SQLite, so "12.50" is stored and compared as text and sorts
	 * before "9.00".
	 */
	private static final String TABLE_OrderDetailInfo = "CREATE TABLE " +
			"IF NOT EXISTS `orderProduct` ("+
			"`orderProductID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`siteID` INTEGER(11) ,"+//站点ID
			"`shopOrderID` INTEGER(11)," +
			"`productID` INTEGER(11) ," +
			"`colorID` INTEGER(11) ," +//颜色id
			"`sizeID` INTEGER(11) ," +//尺码ID
			"`price` VARCHAR ,"+
			"`number` INTEGER(11) ,"+
			"`status` VARCHAR(1) ,"+//状态
			"`refundAmount` VARCHAR ,"+
			"`refundPoint` INTEGER(11),"+
			"`commentFlag` VARCHAR(1) ,"+
			"`skuID` INTEGER(11) ,"+
			"`props` VARCHAR(1000) ,"+//sku属性注释
			"`propName` VARCHAR(1000) ,"+//sku属性注释值
			"`barCode` VARCHAR(100) ,"+
			"`validFlag` VARCHAR(1) "+
			")";
	/**
	 * normalPrice and price are DECIMAL(12,2), which SQLite maps to NUMERIC affinity, so they hold
	 * numbers, unlike the VARCHAR price columns of orderProduct, sku and shopSku. Declared lengths
	 * such as VARCHAR(50) are not enforced, so a longer name is stored whole.
	 */
	private static final String TABLE_ProductInfo = "CREATE TABLE " +
			"IF NOT EXISTS `product` ("+
			"`productID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`brandID` INTEGER(11) ," +
			"`tinyTypeID` INTEGER(11),"+
			"`supplierID` INTEGER(11) ,"+
			"`name` VARCHAR(50) ,"+//商品名称
			"`searchKey` VARCHAR(100) ,"+
			"`normalPrice` DECIMAL(12,2) ,"+
			"`price` DECIMAL(12,2) ,"+
			"`skuImgs` VARCHAR(1000) ,"+//sku图片
			"`mainImage` VARCHAR(100) ,"+//主图片
			"`addTime` VARCHAR(19),"+//添加时间
			"`sellNumber` INTEGER(11) ,"+//销售数量
			"`weekSellNumber` INTEGER(11) ,"+//本周销售数量
			"`info` VARCHAR(100) ,"+
			"`productCode` VARCHAR(50) ,"+
			"`propertiesInfo` VARCHAR(1000) ,"+
			"`commentPoint` VARCHAR, "+//评价点数
			"`commentTimes` INTEGER(11) ,"+//评论次数
			"`wrapTimes` INTEGER(11) ,"+
			"`validFlag` VARCHAR(1) ,"+
			"`siteID` INTEGER(11) ,"+
			"`stock` INTEGER(11) ,"+
			"`favoriteTime` INTEGER(11) ,"+
			"`betterScore` INTEGER(11) ,"+
			"`mediumScore` INTEGER(11) ,"+
			"`worseScore` INTEGER(11) ,"+
			"`groupBuyFlag` VARCHAR(1) ," +//是否是团购商品
			"`fee` VARCHAR ,"+
			"`sortIndex` INTEGER(11) ,"+
			"`siteProductID` INTEGER(11) ,"+//站点商品ID		
			"`siteProductTypeID` INTEGER(11) ,"+//siteProductType中的ID
			"`gg` VARCHAR(20) ,"+
			"`unit` VARCHAR(20) ,"+
			"`tag` VARCHAR(20) "+
			")";

	/*建立siteProductType表*/
	private static final String TABLE_ProductType = "CREATE TABLE " +
			"IF NOT EXISTS `siteProductType` ("+
			"`siteProductTypeID` INTEGER PRIMARY KEY AUTOINCREMENT," +//主键自增
			"`siteID` INTEGER(11) ,"+//站点ID
			"`parentID` INTEGER(11),"+
			"`bigTypeID` INTEGER(11) ,"+
			"`smallTypeID` INTEGER(11) ,"+
			"`tinyTypeID` INTEGER(11) ,"+
			"`name` VARCHAR(100) ,"+
			"`level` INTEGER(11) ,"+
			"`path` VARCHAR(100) ,"+
			"`hasChild` VARCHAR(1) ,"+
			"`sortIndex` INTEGER(11) ,"+
			"`validFlag` VARCHAR(1) "+
			")";

	/*建立shopSku表*/
	private static final String TABLE_ShopSku = "CREATE TABLE " +
			"IF NOT EXISTS `shopSku` ("+
			"`shopSkuID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`siteID` INTEGER(11) ,"+
			"`shopID` INTEGER(11),"+
			"`shopProductID` INTEGER(11) ,"+
			"`productID` INTEGER(11) ,"+
			"`skuID` INTEGER(11) ,"+
			"`shopPrice` VARCHAR ,"+
			"`shopStock` INTEGER(11) "+
			")";

	/*建立sku表*/
	private static final String TABLE_Sku = "CREATE TABLE " +
			"IF NOT EXISTS `sku` ("+
			"`skuID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`siteID` INTEGER(11) ,"+
			"`productID` INTEGER(11),"+
			"`props` VARCHAR(1000) ,"+//sku属性注释
			"`price` VARCHAR ,"+
			"`stock` INTEGER(11) ,"+
			"`validFlag` VARCHAR(1) ,"+
			"`barCode` VARCHAR(100) ,"+
			"`defaultFlag` VARCHAR(1) "+
			")";


	/*建立skuProp*/
	private static final String TABLE_SkuProp  = "CREATE TABLE " +
			"IF NOT EXISTS `skuProp` ("+
			"`skuPropID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`siteID` INTEGER(11) ,"+
			"`name` VARCHAR(20),"+
			"`allowImageFlag` VARCHAR(1) ,"+
			"`sortIndex` INTEGER(11) ,"+
			"`validFlag` VARCHAR(1) "+
			")";

	/*建立skuPropValue*/
	private static final String TABLE_SkuPropValue = "CREATE TABLE " +
			"IF NOT EXISTS `skuPropValue` ("+
			"`skuPropValueID` INTEGER PRIMARY KEY AUTOINCREMENT," +
			"`skuPropID` INTEGER(11) ,"+
			"`name` VARCHAR(20),"+
			"`sortIndex` INTEGER(11) ,"+
			"`validFlag` VARCHAR(1) "+
			")";

	//数据库创建表集合
	private static String[] tableList  = {
			TABLE_Order,
			TABLE_OrderDetailInfo,
			TABLE_ProductInfo,
			TABLE_ShopSku,
			TABLE_Sku,
			TABLE_SkuProp,
			TABLE_SkuPropValue,
			TABLE_ProductType
	};

}
