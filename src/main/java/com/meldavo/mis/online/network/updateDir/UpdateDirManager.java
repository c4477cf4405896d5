/*
 * Turns update payloads from the server side into app objects; so far only promotions are parsed.
 * getPromotions reads a JSON string shaped like the one getResultString builds: a top-level object
 * whose "repository" object holds "promotions", "productCategories" and "attributeGroups". It
 * turns the promotions into DownLoadPromotions objects. updateTotalDir logs the local sample and
 * then reads "code" from the payload it is given. Each method catches and prints JSON errors
 * rather than throwing them.
 */
package com.meldavo.mis.online.network.updateDir;

import com.meldavo.mis.online.donwload.dirBean.DownLoadPromotions;
import com.meldavo.mis.online.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDirManager {
	/************** 更新商品和促销信息的Key begin **************/
	public static final String REPOSITORY="repository";
	/**
	 * These are the key names inside the update JSON. getPromotions reads REPOSITORY, PROMOTIONS
	 * and the five promotion keys, and the other keys match field names in the sample from
	 * getResultString.
	 */
	public static final String PROMOTIONS="promotions";
	public static final String	GLOBALNAME="globalName";
	public static final String NAME="name";
	public static final String TYPE="type";
	public static final String STRATEGY="strategy";
	public static final String PARAM="param";
	
	public static final String PRODUCTCATEGORY="productCategories";
	public static final String PRODUCTS="products";
	public static final String ATTRIBUTES="attributes";
	public static final String SHORTNAME="shortName";
	public static final String	PRICE="price";
	public static final String	ATTRIBUTEGROUPS="attributeGroups";
	public static final String	DEFAULT="defaultValue";
	
	/************* 更新商品和促销信息的Key end **************/
	public UpdateDirManager(){}
	
	public static void updateTotalDir(String jsonResult){
		// A null or empty payload makes the call a no-op.
		if (jsonResult != null&&!jsonResult.isEmpty()) {
		
		try {
			MyLog.i("-----local Result---getResultString--"+getResultString());
			JSONObject jsonTotalObject=new JSONObject(jsonResult);
			// optInt yields 0 when "code" is missing or not numeric, the same value the sample
			// sends for success.
			int code=jsonTotalObject.optInt("code");
		
			
			
		} catch (JSONException e) {
			// A malformed payload ends here: the trace is printed and the method returns normally.
			e.printStackTrace();
		}
	  }
	}

	/**
	   更新促销
	 */
	public static void updateSale(){
		
	}
	
	/**
	 * Returns null when "promotions" is absent or not an array. Returns an empty list for an empty
	 * array, or when the payload or its "repository" cannot be read. Otherwise returns one
	 * DownLoadPromotions per element, in array order.
	 */
	public static List<DownLoadPromotions>	getPromotions(String jsonStr) {
		 List<DownLoadPromotions> promotionsArrayList =new ArrayList<DownLoadPromotions>();
		 DownLoadPromotions promotion;
		JSONArray jsonArrayProm;
		 String globalName;
		 String name;
		 String type;
		 String strategy;
		 String param;
		 try {
			// getJSONObject throws when "repository" is missing, so that case falls to the catch
			// and the still-empty list is returned.
			JSONObject jsonObject=new JSONObject(jsonStr).getJSONObject(REPOSITORY);
			jsonArrayProm = jsonObject.optJSONArray(PROMOTIONS);
			if (null == jsonArrayProm) {
				promotionsArrayList = null;
			}else {
				for (int i = 0; i < jsonArrayProm.length(); i++) {
					JSONObject jsonTemp = jsonArrayProm.getJSONObject(i);
					 globalName=jsonTemp.getString(GLOBALNAME);
					 name=jsonTemp.getString(NAME);
					 type=jsonTemp.getString(TYPE);
					 strategy=jsonTemp.getString(STRATEGY);
					 // Each getString throws if its key is missing, which stops the loop. With
					 // three elements where the second lacks "param", the returned list holds only
					 // the first promotion.
					 param=jsonTemp.getString(PARAM);
					 promotion= new DownLoadPromotions(globalName, name, type, strategy,param);
						
					 promotionsArrayList.add(promotion);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return promotionsArrayList;
	}
	
	/**
	   更新商品
	 */
	public static void updateProduct(){
		
	}
	
	/**
	  生成一份本地的示例更新结果
	 */
	public static String getResultString(){
		String jsonResult=null;
		// Builds a fixed local sample response with one category holding one product, one
		// attribute group with one option, and one promotion.
		JSONObject jsonTotalObject=new JSONObject();
		try {
			jsonTotalObject.put("code", 0);
			jsonTotalObject.put("msg", "调用成功");
			jsonTotalObject.put("action", "product.updat");
			
			JSONObject jsonRes=new JSONObject();
			jsonRes.put("version", 1);
			jsonRes.put("releaseTime", "2014-09-29 15:23");
			
			JSONArray jsonArrayCateg=new JSONArray();
			JSONObject jsonCategory=new JSONObject();
			jsonCategory.put("globalName", "DF6248B07DE7B6D07B3A929ED70A8D9A");
			jsonCategory.put("name", "柠檬纤果茶系列");
			jsonCategory.put("shortName", "柠檬纤果茶");
			
			JSONArray jsonArrayProduct=new JSONArray();
			JSONObject jsonProduct=new JSONObject();
			jsonProduct.put("globalName", "325BB1A65DE94AB0DED6352FC4610E48");
			jsonProduct.put("name", "苹果荔枝纤果茶(冻)");
			jsonProduct.put("shortName", "苹果荔枝纤果茶冻");
			jsonProduct.put("price", "12.0");
			
			JSONArray jsonArrayAttr=new JSONArray();
			jsonArrayAttr.put("51A487067A73A30944CF0A070105F368");
			// The product's single attribute entry repeats the attribute group's globalName below,
			// and the group's defaultValue repeats its one option's globalName, so entries refer
			// to each other by these ids.
			jsonProduct.put("attributes", jsonArrayAttr);
			
			jsonArrayProduct.put(jsonProduct);
			jsonCategory.put("products", jsonArrayProduct);
			jsonArrayCateg.put(jsonCategory);
		
			jsonRes.put("productCategories" , jsonArrayCateg);
			
			JSONArray jsonArrayAttriGroup=new JSONArray();
			JSONObject jsonAttriObject=new JSONObject();
			jsonAttriObject.put("globalName", "51A487067A73A30944CF0A070105F368");
			jsonAttriObject.put("name", "甜度");
			jsonAttriObject.put("type", 1);
			jsonAttriObject.put("defaultValue", "644F11ABC3F250E68CAF1ED1234D4315");
			
			JSONArray jsonArrayAttriObj=new JSONArray();
			JSONObject jsonArrayAttriObject=new JSONObject();
			jsonArrayAttriObject.put("globalName", "644F11ABC3F250E68CAF1ED1234D4315");
			jsonArrayAttriObject.put("name", "全糖");
			jsonArrayAttriObject.put("price", "0.0");
			jsonArrayAttriObj.put(jsonArrayAttriObject);
			
			jsonAttriObject.put("attributes", jsonArrayAttriObj);
			jsonArrayAttriGroup.put(jsonAttriObject);
			
			jsonRes.put("attributeGroups", jsonArrayAttriGroup);
			
			JSONArray jsonArrayPrometion=new JSONArray();
			JSONObject jsonPrometionObj=new JSONObject();
			jsonPrometionObj.put("globalName", "F29703E33C80829B7C63754604266195");
			jsonPrometionObj.put("name", "第二杯半价11");
			jsonPrometionObj.put("type", 1);
			jsonPrometionObj.put("strategy", 1);
			jsonPrometionObj.put("param", 0.6);
			jsonArrayPrometion.put(jsonPrometionObj);
			jsonRes.put("promotions", jsonArrayPrometion);
			
			jsonTotalObject.put("repository", jsonRes);
			jsonResult=jsonTotalObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}
}
