/*
 * Singleton SQLiteOpenHelper bound to the application context. getInstance rebuilds the helper,
 * closing the old one, when the application object has changed. The first getSQLiteDatabase call
 * opens the file; if the file is new, onCreate runs every TABLES statement in order. The version
 * stays 1 and onUpgrade does nothing, so a change to TABLES reaches only newly created databases.
 */
package com.meldavo.mis.online.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldavo.mis.online.util.CloudPosApp;

/**
 * The POS database: the catalogue (ProductCategory, Product, ProductAttribute, ProductSubAttribute,
 * ProductToAttribute, Onsale), the display pictures (PicUrl) and the orders (Orders with their
 * lines, the attributes and promotions of each line, payment, operator and payment process).
 * Opened on the application's context.
 */
public class LocalDatabase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "CloudPos.db";
	public static final int DATABASE_VERSION = 1;
	private static LocalDatabase instance;
	private final Context context;

	/**
	 * Prices and amounts are stored as TEXT. The link tables have no key and join rows through
	 * orderID or orderContentID. Order lines copy the name and price of their attributes and
	 * promotions next to the ids, so an order's rows keep their own copy of those values.
	 */
	private static final String[] TABLES = {
			"CREATE TABLE ProductCategory (productCategoryID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, shortName TEXT, flag INTEGER, globalName TEXT)",
			"CREATE TABLE Product (productID INTEGER PRIMARY KEY AUTOINCREMENT, productCategoryID INTEGER, name TEXT, shortName TEXT, price TEXT, remark TEXT, flag INTEGER, globalName TEXT)",
			"CREATE TABLE ProductAttribute (productAttributeID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, defaultSubAttrId INTEGER, flag INTEGER, globalName TEXT)",
			"CREATE TABLE ProductSubAttribute (productSubAttributeID INTEGER PRIMARY KEY AUTOINCREMENT, productAttributeID INTEGER, name TEXT, priceAffect TEXT, flag INTEGER, globalName TEXT)",
			"CREATE TABLE ProductToAttribute (productID INTEGER, productAttributeID INTEGER)",
			"CREATE TABLE Onsale (onsaleID INTEGER PRIMARY KEY AUTOINCREMENT, onsaleType INTEGER, name TEXT, value TEXT, flag INTEGER, globalName TEXT)",
			"CREATE TABLE PicUrl (id INTEGER PRIMARY KEY AUTOINCREMENT, filePath TEXT)",
			"CREATE TABLE Orders (orderID INTEGER PRIMARY KEY AUTOINCREMENT, billNo TEXT, createTime TEXT, orderStatusID INTEGER, syncFlag INTEGER, txnId TEXT, sitIndex TEXT, remark TEXT)",
			"CREATE TABLE OrderContent (orderContentID INTEGER PRIMARY KEY AUTOINCREMENT, orderID INTEGER, productID INTEGER, name TEXT, count INTEGER, price TEXT, amount TEXT, remark TEXT)",
			"CREATE TABLE OrderContentSubAttribute (orderContentID INTEGER, productSubAttributeID INTEGER, productAttributeID INTEGER, name TEXT, priceAffect TEXT, globalName TEXT)",
			"CREATE TABLE OrderContentOnsale (orderContentID INTEGER, onsaleID INTEGER, onsaleType INTEGER, name TEXT, value TEXT, globalName TEXT)",
			"CREATE TABLE OrdersToPaymentType (orderID INTEGER, paymentTypeID INTEGER, amount TEXT, payAmount TEXT)",
			"CREATE TABLE OrderToAccount (orderID INTEGER, accountName TEXT)",
			"CREATE TABLE OrderProcess (orderID INTEGER, orderProcessModeId INTEGER, price TEXT, referenceNo TEXT, createTime TEXT, ackNo TEXT, acqbankId TEXT, authorizationNo TEXT, batchId TEXT, clearingDate TEXT, issuerbankId TEXT, traceNo TEXT, addressID INTEGER)" };

	private LocalDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/** The database of the running application. */
	public static synchronized LocalDatabase getInstance() {
		CloudPosApp app = CloudPosApp.getInstance();
		// The helper is reused only while it was built on the current application object; identity
		// is compared, not equality.
		if (instance == null || instance.context != app) {
			if (instance != null) {
				// Closes the old helper's open database before replacing it.
				instance.close();
			}
			instance = new LocalDatabase(app);
		}
		return instance;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		// Opens or creates the file on first use, which may run onCreate, and returns the same
		// open database afterwards.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
		// partly built schema.
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
