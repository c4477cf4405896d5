/*
 * Holds one SKU row with its product, shop, category and brand details as a flat, mutable,
 * serializable record. Every field is a String that stays null until its setter runs, and each
 * accessor reads or writes only its own field, with no parsing or validation. Several fields share
 * names with fields of Sku, such as stock, shopStock, price and the shop and product prices, but
 * nothing here copies or compares the two classes. The runtime computes the serialization ID from
 * the class shape, so any field change breaks reading older serialized copies.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class SingleSku implements Serializable 
{

	/**
	 * Kept as text rather than a boolean, so callers must compare its string content and decide
	 * how to treat null.
	 */
	private String isNew;
	private String propName;
	/**
	 * Each of the three category levels is a separate ID and name pair. Setting an ID leaves its
	 * name as it was, so both must be set together to stay consistent.
	 */
	private String bigTypeID;
	private String bigTypeName;
	private String smallTypeID;
	private String smallTypeName;
	private String tinyTypeID;
	private String tinyTypeName;
	private String brandID;
	/**
	 * The image and path strings are stored exactly as given, with no format check.
	 */
	private String mainImage;
	private String name;
	/**
	 * The normal, product, shop and plain prices are four independent strings; none is derived
	 * from another, and setPrice writes only price.
	 */
	private String normalPrice;
	private String path;
	private String productID;
	private String productPrice;
	private String props;
	private String shopID;
	private String shopPrice;
	private String shopProductID;
	private String shopSkuID;
	/**
	 * Stock values are strings, so any numeric use needs parsing first; compared as strings, "10"
	 * sorts before "9".
	 */
	private String shopStock;
	private String siteID;
	private String skuID;
	private String skuPropInfo;
	private String skuPropValueAlias;
	private String stock;
	private String unit;
	/**
	 * The validity and deletion flags are plain strings, and nothing in this class filters or
	 * rejects a row because of them.
	 */
	private String validFlag;
	
	/**
	 * skuName is separate from name, and neither getter falls back to the other when its own field
	 * is null.
	 */
	private String skuName;
	private String defaultFlag;
	private String skuPropAlias;
	private String deletedFlag;
	private String barCode;
	private String price;
	
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	
	public void setBrandID(String brandID)
	{
		this.brandID=brandID;
	}
	public void setMainImage(String mainImage)
	{
		this.mainImage=mainImage;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public void setNormalPrice(String normalPrice)
	{
		this.normalPrice=normalPrice;
	}
	public void setPath(String path)
	{
		this.path=path;
	}
	public void setProductID(String productID)
	{
		this.productID=productID;
	}
	public void setProductPrice(String productPrice)
	{
		this.productPrice=productPrice;
	}
	public void setProps(String props)
	{
		this.props=props;
	}
	public void setShopID(String shopID)
	{
		this.shopID=shopID;
	}
	public void setShopPrice(String shopPrice)
	{
		this.shopPrice=shopPrice;
	}
	public void setShopProductID(String shopProductID)
	{
		this.shopProductID=shopProductID;
	}
	public void setShopSkuID(String shopSkuID)
	{
		this.shopSkuID=shopSkuID;
	}
	public void setShopStock(String shopStock)
	{
		this.shopStock=shopStock;
	}
	public void setSiteID(String siteID)
	{
		this.siteID=siteID;
	}
	public void setSkuID(String skuID)
	{
		this.skuID=skuID;
	}
	public void setSkuPropInfo(String skuPropInfo)
	{
		this.skuPropInfo=skuPropInfo;
	}
	public void setSkuPropValueAlias(String skuPropValueAlias)
	{
		this.skuPropValueAlias=skuPropValueAlias;
	}
	public void setUnit(String unit)
	{
		this.unit=unit;
	}
	public void setValidFlag(String validFlag)
	{
		this.validFlag=validFlag;
	}
	
	public String getBrandID()
	{
		return brandID;
	}
	public String getMainImage()
	{
		return mainImage;
	}
	public String getName()
	{
		return name;
	}
	public String getNormalPrice()
	{
		return normalPrice;
	}
	public String getPath()
	{
		return path;
	}
	public String getProductID()
	{
		return productID;
	}
	public String getProductPrice()
	{
		return productPrice;
	}
	public String getProps()
	{
		return props;
	}
	public String getShopID()
	{
		return shopID;
	}
	public String getShopPrice()
	{
		return shopPrice;
	}
	public String getShopProductID()
	{
		return shopProductID;
	}
	public String getShopSkuID()
	{
		return shopSkuID;
	}
	public String getShopStock()
	{
		return shopStock;
	}
	public String getSiteID()
	{
		return siteID;
	}
	public String getSkuID()
	{
		return skuID;
	}
	public String getSkuPropInfo()
	{
		return skuPropInfo;
	}
	public String getSkuPropValueAlias()
	{
		return skuPropValueAlias;
	}
	public String getUnit()
	{
		return unit;
	}
	public String getValidFlag()
	{
		return validFlag;
	}
	
	public void setBarCode(String barCode)
	{
		this.barCode=barCode;
	}
	public void setBigTypeID(String bigTypeID)
	{
		this.bigTypeID=bigTypeID;
	}
	public void setBigTypeName(String bigTypeName)
	{
		this.bigTypeName=bigTypeName;
	}
	public void setDefaultFlag(String defaultFlag)
	{
		this.defaultFlag=defaultFlag;
	}
	public void setDeletedFlag(String deletedFlag)
	{
		this.deletedFlag=deletedFlag;
	}
	
	public void setPrice(String price)
	{
		this.price=price;
	}
	public void setSkuName(String skuName)
	{
		this.skuName=skuName;
	}
	public void setSkuPropAlias(String skuPropAlias)
	{
		this.skuPropAlias=skuPropAlias;
	}
	public void setSmallTypeID(String smallTypeID)
	{
		this.smallTypeID=smallTypeID;
	}
	public void setSmallTypeName(String smallTypeName)
	{
		this.smallTypeName=smallTypeName;
	}
	public void setStock(String stock)
	{
		this.stock=stock;
	}
	public void setTinyTypeID(String tinyTypeID)
	{
		this.tinyTypeID=tinyTypeID;
	}
	public void setTinyTypeName(String tinyTypeName)
	{
		this.tinyTypeName=tinyTypeName;
	}
	
	
	public String getBarCode()
	{
		return barCode;
	}
	public String getBigTypeID()
	{
		return bigTypeID;
	}
	public String getBigTypeName()
	{
		return bigTypeName;
	}
	public String getDefaultFlag()
	{
		return defaultFlag;
	}
	public String getDeletedFlag()
	{
		return deletedFlag;
	}
	
	public String getPrice()
	{
		return price;
	}
	public String getSkuName()
	{
		return skuName;
	}
	public String getSkuPropAlias()
	{
		return skuPropAlias;
	}
	public String getSmallTypeID()
	{
		return smallTypeID;
	}
	public String getSmallTypeName()
	{
		return smallTypeName;
	}
	public String getStock()
	{
		return stock;
	}
	public String getTinyTypeID()
	{
		return tinyTypeID;
	}
	public String getTinyTypeName()
	{
		return tinyTypeName;
	}
	
	
	
}
