/*
 * Describes one value of a SKU property as six Strings, usable either from the all-argument
 * constructor or from the empty one followed by setters. No member checks or converts input, so
 * any field may be null and sortIndex and validFlag stay text that callers must parse before
 * ordering or testing.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class ValuesOfSkuProp implements Serializable {
	private String name;
	private String skuPropID;
	private String skuPropValueID;
	private String sortIndex;
	private String validFlag;
	private String skuPropValueImgURL;
	
	public String getSkuPropValueImgURL() {
		return skuPropValueImgURL;
	}

	public void setSkuPropValueImgURL(String skuPropValueImgURL) {
		this.skuPropValueImgURL = skuPropValueImgURL;
	}

	/**
	 * Leaves all six fields null; callers using this form fill fields through the setters
	 * afterwards.
	 */
	public ValuesOfSkuProp() {
		
			
	}
	
	/**
	 * Every parameter is a String, so passing arguments in the wrong order still compiles and
	 * silently lands values in the wrong fields; the order is name, skuPropID, skuPropValueID,
	 * sortIndex, validFlag, skuPropValueImgURL.
	 */
	public ValuesOfSkuProp(String name, String skuPropID, String skuPropValueID, String sortIndex, String validFlag, String skuPropValueImgURL) {
		
		this.name = name;
		this.skuPropID = skuPropID;
		this.skuPropValueID = skuPropValueID;
		this.sortIndex = sortIndex;
		this.validFlag = validFlag;
		this.skuPropValueImgURL = skuPropValueImgURL;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSkuPropID() {
		return skuPropID;
	}
	
	public void setSkuPropID(String skuPropID) {
		this.skuPropID = skuPropID;
	}
	
	public String getSkuPropValueID() {
		return skuPropValueID;
	}
	
	public void setSkuPropValueID(String skuPropValueID) {
		this.skuPropValueID = skuPropValueID;
	}
	
	public String getSortIndex() {
		return sortIndex;
	}
	
	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}
	
	public String getValidFlag() {
		return validFlag;
	}
	
	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}
	
	
}
