/*
 * Records one product import as fourteen String fields: bigType, smallType and tinyType IDs each
 * paired with a name, platform ID and name, product, shop and import IDs, status, a success flag
 * and url. All setters are declared first and all getters after, and each only stores or returns
 * its field. There is no constructor with arguments, so an instance starts with every field null
 * and is filled through setters.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class ImportProduct implements Serializable {
	private String bigTypeID;
	/**
	 * Each ID and name pair is set independently, so a name can disagree with its ID.
	 */
	private String bigTypeName;
	private String platformID;
	private String platformName;
	private String productID;
	private String shopID;
	private String siteProductImportID;
	private String smallTypeID;
	private String smallTypeName;
	private String status;
	/**
	 * successFlag and status are separate strings; nothing here derives one from the other or
	 * limits their values.
	 */
	private String successFlag;
	private String tinyTypeID;
	private String tinyTypeName;
	/**
	 * Stored as text; nothing checks that it is well-formed.
	 */
	private String url;
	public void setBigTypeID(String bigTypeID) {
		this.bigTypeID = bigTypeID;
	}
	public void setBigTypeName(String bigTypeName) {
		this.bigTypeName = bigTypeName;
	}
	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	public void setSiteProductImportID(String siteProductImportID) {
		this.siteProductImportID = siteProductImportID;
	}
	public void setSmallTypeID(String smallTypeID) {
		this.smallTypeID = smallTypeID;
	}
	public void setSmallTypeName(String smallTypeName) {
		this.smallTypeName = smallTypeName;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSuccessFlag(String successFlag) {
		this.successFlag = successFlag;
	}
	public void setTinyTypeID(String tinyTypeID) {
		this.tinyTypeID = tinyTypeID;
	}
	public void setTinyTypeName(String tinyTypeName) {
		this.tinyTypeName = tinyTypeName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBigTypeID() {
		return bigTypeID;
	}
	public String getBigTypeName() {
		return bigTypeName;
	}
	public String getPlatformID() {
		return platformID;
	}
	public String getPlatformName() {
		return platformName;
	}
	public String getProductID() {
		return productID;
	}
	public String getShopID() {
		return shopID;
	}
	public String getSiteProductImportID() {
		return siteProductImportID;
	}
	public String getSmallTypeID() {
		return smallTypeID;
	}
	public String getSmallTypeName() {
		return smallTypeName;
	}
	public String getStatus() {
		return status;
	}
	public String getSuccessFlag() {
		return successFlag;
	}
	public String getTinyTypeID() {
		return tinyTypeID;
	}
	public String getTinyTypeName() {
		return tinyTypeName;
	}
	public String getUrl() {
		return url;
	}
	
}
