/*
 * Turns the server's download JSON into bean lists for categories, attribute groups and
 * promotions. Each parser reads the top-level "repository" object, takes one array from it and
 * maps every entry to a bean using the shared key constants. A JSONException stops parsing, prints
 * its trace and returns what was collected so far, so callers may get null, an empty list or a
 * partial list.
 */
package com.meldavo.mis.online.util;

import com.meldavo.mis.online.donwload.dirBean.DownLoadAttribute;
import com.meldavo.mis.online.donwload.dirBean.DownLoadAttributeArray;
import com.meldavo.mis.online.donwload.dirBean.DownLoadCatogry;
import com.meldavo.mis.online.donwload.dirBean.DownLoadProduct;
import com.meldavo.mis.online.donwload.dirBean.DownLoadPromotions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParson {

	/**
	 * Keys shared by all three parsers; each must match the server's JSON field names exactly.
	 */
	public static final String GLOBALNAME = "globalName";
	public static final String NAME = "name";
	public static final String SHORTNAME = "shortName";
	public static final String TYPE = "type";
	public static final String DEFAULT = "defaultValue";
	public static final String ATTRIBUTES = "attributes";
	public static final String PRICE = "price";
	public static final String STRATEGY = "strategy";
	public static final String PARAM = "param";
	public static final String PRODUCTCATEGORY = "productCategories";
	public static final String ATTRIBUTEGROUPS = "attributeGroups";
	public static final String PRODUCTS = "products";
	public static final String PROMOTIONS = "promotions";
	public static final String REPOSITORY = "repository";

	/**
	 * 解析 ProductCategory
	 * 
	 * @param json
	 *            要解析的json字符串
	 * @return List<DownLoadCatogry>
	 */
	public static List<DownLoadCatogry> getCategoryList(String json) {

		List<DownLoadCatogry> categoryList = new ArrayList<DownLoadCatogry>();
		try {
			JSONObject js = new JSONObject(json);
			JSONObject jsonResp = js.getJSONObject(REPOSITORY);
			// optJSONArray yields null rather than throwing when "productCategories" is absent,
			// which the next check turns into a null result instead of an empty list.
			JSONArray ja = jsonResp.optJSONArray(PRODUCTCATEGORY);

			if (ja == null) {
				return null;
			}
			DownLoadCatogry downLoadCatogry;
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				String globalname = jo.getString(GLOBALNAME);
				String name = jo.getString(NAME);
				String shortName = jo.getString(SHORTNAME);
				JSONArray productArr = jo.getJSONArray(PRODUCTS);
				List<DownLoadProduct> productList = new ArrayList<DownLoadProduct>();
				// A category whose products array is empty is dropped entirely, so it never
				// reaches the returned list.
				if (productArr == null || productArr.length() <= 0) {
					continue;
				}
				for (int j = 0; j < productArr.length(); j++) {
					JSONObject jsonProduct = productArr.getJSONObject(j);
					JSONArray attributes = jsonProduct.getJSONArray(ATTRIBUTES);
					List<DownLoadAttribute> attributeList = new ArrayList<DownLoadAttribute>();

					// Inside a product, attributes are a plain array of global-name strings, and
					// each element is cast to String.
					for (int k = 0; k < attributes.length(); k++) {
						// Only the attribute's globalName is given here; name stays null and price 0
						String attrGlobalName = (String) attributes.get(k);
						DownLoadAttribute attribute = new DownLoadAttribute(
								attrGlobalName, null, 0);
						attributeList.add(attribute);
					}

					// Missing product keys throw and end all parsing; price is read as an int.
					DownLoadProduct donwLoadProduct = new DownLoadProduct(
							jsonProduct.getString(GLOBALNAME),
							jsonProduct.getString(NAME),
							jsonProduct.getInt(PRICE),
							attributeList,
							jsonProduct.getString(SHORTNAME));
					productList.add(donwLoadProduct);
				}
				// Constructor order is name, products, globalName, shortName, not the order the
				// fields were read.
				downLoadCatogry = new DownLoadCatogry(name, productList,
						globalname, shortName);
				MyLog.i("-getCategoryList---" + downLoadCatogry.getName());
				categoryList.add(downLoadCatogry);
			}

		} catch (JSONException e) {
			// Example: if the third category lacks "shortName", getString throws and the method
			// returns only the first two categories.
			e.printStackTrace();
		}
		return categoryList;
	}

	/**
	 * 解析 <span style="font-family: Arial, Helvetica, sans-serif;">AttributeList</span>
	 * 
	 * @param json
	 *            要解析的Json字符串
	 * @return List<DownLoadAttributeArray>
	 */
	public static List<DownLoadAttributeArray> getAttributeList(String json) {
		List<DownLoadAttributeArray> AttributeArrayList = new ArrayList<DownLoadAttributeArray>();
		try {
			JSONObject jsonR = new JSONObject(json);
			JSONObject jo = jsonR.getJSONObject(REPOSITORY);
			// Same absent-array rule as for categories: no "attributeGroups" key gives null.
			JSONArray ja = jo.optJSONArray(ATTRIBUTEGROUPS);

			if (ja == null) {
				return null;
			}

			for (int i = 0; i < ja.length(); i++) {
				DownLoadAttributeArray downLoadAttriArray;
				JSONObject jsonAttri = ja.getJSONObject(i);
				String globalName = jsonAttri.getString(GLOBALNAME);
				String name = jsonAttri.getString(NAME);
				String type = jsonAttri.getString(TYPE);
				// The group's default selection is kept as the raw "defaultValue" string.
				String defaultSelect = jsonAttri.getString(DEFAULT);
				JSONArray jsonAttrArray = jsonAttri.getJSONArray(ATTRIBUTES);
				List<DownLoadAttribute> downLoadAttriList = new ArrayList<DownLoadAttribute>();
				for (int j = 0; j < jsonAttrArray.length(); j++) {
					DownLoadAttribute downLoadAttriBute;
					JSONObject jsonAttriTemp = jsonAttrArray.getJSONObject(j);
					String attriGlobalName = jsonAttriTemp.getString(GLOBALNAME);
					String attiName = jsonAttriTemp.getString(NAME);
					// Unlike product attributes, group attributes are full objects with their own
					// name and int price.
					int attriPrice = jsonAttriTemp.getInt(PRICE);
					downLoadAttriBute = new DownLoadAttribute(
							attriGlobalName, attiName, attriPrice);
					downLoadAttriList.add(downLoadAttriBute);
				}
				// Arguments go name, globalName, defaultValue, type, list, which differs from the
				// read order above.
				downLoadAttriArray = new DownLoadAttributeArray(name,
						globalName, defaultSelect, type, downLoadAttriList);

				MyLog.i("JsonParson  Attri 0----"
						+ downLoadAttriArray.toString());
				AttributeArrayList.add(downLoadAttriArray);
			}

		} catch (JSONException e) {
			// A failure keeps the groups parsed before the bad entry; later ones are lost.
			e.printStackTrace();
		}

		return AttributeArrayList;
	}

	/**
	 * 解析 <span style="font-family: Arial, Helvetica, sans-serif;">DownLoadPromotions</span>
	 * 
	 * @param json
	 *            要解析的json字符串
	 * @return List<DownLoadPromotions>
	 */
	public static List<DownLoadPromotions> getPromotions(String json) {

		List<DownLoadPromotions> promotionsArrayList = new ArrayList<DownLoadPromotions>();
		try {
			JSONObject jsonR = new JSONObject(json);
			JSONObject jo = jsonR.getJSONObject(REPOSITORY);
			// getJSONArray throws when "promotions" is absent, so that case ends in the catch with
			// an empty list, not null.
			JSONArray ja = jo.getJSONArray(PROMOTIONS);

			// An empty promotions array returns null, whereas the other parsers return an empty
			// list for an empty array.
			if (ja == null || ja.length() == 0) {
				return null;
			}
			for (int i = 0; i < ja.length(); i++) {
				DownLoadPromotions promotion;
				JSONObject jsonTemp = ja.getJSONObject(i);
				String globalName = jsonTemp.getString(GLOBALNAME);
				String name = jsonTemp.getString(NAME);
				String type = jsonTemp.getString(TYPE);
				String strategy = jsonTemp.getString(STRATEGY);
				String param = jsonTemp.getString(PARAM);
				promotion = new DownLoadPromotions(globalName, name, type,
						strategy, param);
				promotionsArrayList.add(promotion);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return promotionsArrayList;

	}
}
