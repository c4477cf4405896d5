/*
 * Reads and writes the catalogue tables ProductCategory, Product, ProductAttribute,
 * ProductSubAttribute, ProductToAttribute and Onsale through the inherited msqlitedb handle. The
 * listing queries filter on flag 1, while getProductByProductId ignores the flag so an order can
 * still find a product that a later download turned off. The save methods insert without an id and
 * return the new row id, which callers then use to link rows through updateProductSubAttr and
 * saveProductToAttribute.
 */
package com.meldavo.mis.online.core.product;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldavo.mis.online.core.ManagerBase;
import com.meldavo.mis.online.core.order.Onsale;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue in the local database. Listings give the current catalogue (flag 1) only; a
 * download first turns the old catalogue off (updateDisableData) and then saves the new one.
 */
public class ProductManager extends ManagerBase {
	/**
	 * queryProducts reads by position, so this order must match the Product constructor's
	 * arguments.
	 */
	private static final String PRODUCT_COLUMNS = "productID, productCategoryID, name, shortName, price, remark, flag, globalName";

	public static List<ProductCategory> getAllProductCategory() {
		List<ProductCategory> list = new ArrayList<ProductCategory>();
		Cursor c = msqlitedb.rawQuery("select productCategoryID, name, shortName, flag, globalName from ProductCategory"
				+ " where flag = 1 order by productCategoryID", null);
		while (c.moveToNext()) {
			list.add(new ProductCategory(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4)));
		}
		c.close();
		return list;
	}

	public static List<Product> getALLProduct() {
		return queryProducts("select " + PRODUCT_COLUMNS + " from Product where flag = 1 order by productID", null);
	}

	public static List<Product> getALLProductByCategory(int categoryId) {
		return queryProducts("select " + PRODUCT_COLUMNS + " from Product where flag = 1 and productCategoryID = ?"
				+ " order by productID", new String[] { String.valueOf(categoryId) });
	}

	/** Any product an order may name, also one an update has turned off; null when none. */
	public static Product getProductByProductId(int productId) {
		// No flag filter here, unlike the listings; a missing id gives null, which OrderManager
		// answers with a product built from the order line.
		List<Product> list = queryProducts("select " + PRODUCT_COLUMNS + " from Product where productID = ?",
				new String[] { String.valueOf(productId) });
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Product> queryProducts(String sql, String[] args) {
		List<Product> list = new ArrayList<Product>();
		Cursor c = msqlitedb.rawQuery(sql, args);
		while (c.moveToNext()) {
			list.add(new Product(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getInt(6), c.getString(7)));
		}
		c.close();
		return list;
	}

	/** The current attribute group of that globalName, or null. */
	public static ProductAttribute getAttribute(String globalName) {
		// Several current groups may share a globalName; sorting by id descending makes the
		// highest id win.
		List<ProductAttribute> list = queryAttributes("select a.productAttributeID, a.name, a.type, a.defaultSubAttrId,"
				+ " a.flag, a.globalName from ProductAttribute a where a.flag = 1 and a.globalName = ?"
				+ " order by a.productAttributeID desc", new String[] { globalName });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The current attribute groups a product offers. */
	public static List<ProductAttribute> getAttributeListByProductId(int productId) {
		// Only groups linked through ProductToAttribute and still flagged 1 are returned, so links
		// to disabled groups drop out.
		return queryAttributes("select a.productAttributeID, a.name, a.type, a.defaultSubAttrId, a.flag, a.globalName"
				+ " from ProductAttribute a join ProductToAttribute p on p.productAttributeID = a.productAttributeID"
				+ " where a.flag = 1 and p.productID = ? order by a.productAttributeID",
				new String[] { String.valueOf(productId) });
	}

	private static List<ProductAttribute> queryAttributes(String sql, String[] args) {
		List<ProductAttribute> list = new ArrayList<ProductAttribute>();
		Cursor c = msqlitedb.rawQuery(sql, args);
		// Columns are read by position, so each SQL passed in must select them in constructor
		// order.
		while (c.moveToNext()) {
			list.add(new ProductAttribute(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4),
					c.getString(5)));
		}
		c.close();
		return list;
	}

	/** The options of an attribute group. */
	public static List<ProductSubAttribute> getSubAttributeList(int attributeId) {
		List<ProductSubAttribute> list = new ArrayList<ProductSubAttribute>();
		// Options are found by their productAttributeID, which updateProductSubAttr can change
		// after the option is saved.
		Cursor c = msqlitedb.rawQuery("select productSubAttributeID, productAttributeID, name, priceAffect, flag,"
				+ " globalName from ProductSubAttribute where flag = 1 and productAttributeID = ?"
				+ " order by productSubAttributeID", new String[] { String.valueOf(attributeId) });
		while (c.moveToNext()) {
			list.add(new ProductSubAttribute(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4),
					c.getString(5)));
		}
		c.close();
		return list;
	}

	/** The current promotions. */
	public static List<Onsale> getOnsaleList() {
		List<Onsale> list = new ArrayList<Onsale>();
		Cursor c = msqlitedb.rawQuery("select onsaleID, onsaleType, name, value, flag, globalName from Onsale"
				+ " where flag = 1 order by onsaleID", null);
		while (c.moveToNext()) {
			list.add(new Onsale(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5)));
		}
		c.close();
		return list;
	}

	public static int saveProductCate(ProductCategory category) {
		ContentValues v = new ContentValues();
		v.put("name", category.getName());
		v.put("shortName", category.getShortName());
		v.put("flag", category.getFlag());
		v.put("globalName", category.getGlobalName());
		// Insert returns the new row id, or -1 when SQLite rejects the row, cast here to int.
		return (int) msqlitedb.insert("ProductCategory", null, v);
	}

	public static int saveProduct(Product product) {
		ContentValues v = new ContentValues();
		v.put("productCategoryID", product.getProductCategoryID());
		v.put("name", product.getName());
		v.put("shortName", product.getShortName());
		v.put("price", product.getPrice());
		v.put("remark", product.getRemark());
		v.put("flag", product.getFlag());
		v.put("globalName", product.getGlobalName());
		// productID is not put, so the database picks the id and the value in the object is
		// ignored.
		return (int) msqlitedb.insert("Product", null, v);
	}

	public static int saveProductAttr(ProductAttribute attribute) {
		ContentValues v = new ContentValues();
		v.put("name", attribute.getName());
		v.put("type", attribute.getType());
		v.put("defaultSubAttrId", attribute.getDefaultSubAttrId());
		v.put("flag", attribute.getFlag());
		v.put("globalName", attribute.getGlobalName());
		return (int) msqlitedb.insert("ProductAttribute", null, v);
	}

	public static int saveProductSubAttr(ProductSubAttribute subAttribute) {
		ContentValues v = new ContentValues();
		v.put("productAttributeID", subAttribute.getProductAttributeID());
		v.put("name", subAttribute.getName());
		v.put("priceAffect", subAttribute.getPriceAffect());
		v.put("flag", subAttribute.getFlag());
		v.put("globalName", subAttribute.getGlobalName());
		// The group id is stored as it stands in the object; updateProductSubAttr can point it
		// elsewhere later.
		return (int) msqlitedb.insert("ProductSubAttribute", null, v);
	}

	/** Links an option to its group. */
	public static void updateProductSubAttr(int subAttrId, int attributeId) {
		// Only productAttributeID changes; flag and the other columns keep their values.
		msqlitedb.execSQL("update ProductSubAttribute set productAttributeID = ? where productSubAttributeID = ?",
				new Object[] { attributeId, subAttrId });
	}

	public static void saveProductToAttribute(ProductToAttribute link) {
		ContentValues v = new ContentValues();
		v.put("productID", link.getProductId());
		v.put("productAttributeID", link.getAttributeId());
		// The insert result is discarded, so a failed link is not reported.
		msqlitedb.insert("ProductToAttribute", null, v);
	}

	/** Saves a promotion, replacing the one of the same globalName. */
	public static void saveOnSaleGlobalName(Onsale onsale) {
		ContentValues v = new ContentValues();
		v.put("onsaleType", onsale.getOnsaleType());
		v.put("name", onsale.getOnsaleName());
		v.put("value", onsale.getValue());
		v.put("flag", onsale.getFlag());
		v.put("globalName", onsale.getGlobalName());
		// Update first, and insert only when no row has this globalName. The promotion keeps its
		// onsaleID, and its flag comes from the object, so a flag 1 save after updateDisableData
		// turns it back on.
		if (msqlitedb.update("Onsale", v, "globalName = ?", new String[] { onsale.getGlobalName() }) == 0) {
			msqlitedb.insert("Onsale", null, v);
		}
	}

	/** Turns the whole current catalogue off before a new one is saved. */
	public static void updateDisableData() {
		String[] tables = { "ProductCategory", "Product", "ProductAttribute", "ProductSubAttribute", "Onsale" };
		for (String table : tables) {
			// ProductToAttribute is not in the list, so old links remain; they stop showing
			// because getAttributeListByProductId also needs the group's flag to be 1.
			msqlitedb.execSQL("update " + table + " set flag = 0");
		}
	}
}
