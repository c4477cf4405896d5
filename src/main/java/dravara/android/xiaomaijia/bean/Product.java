/*
 * Carries one product between components as either a Parcelable or a Serializable. writeToParcel
 * and the Product(Parcel) constructor must agree value by value, and CREATOR connects the two when
 * the platform unparcels. The two lists go through the generic list writer, so their elements must
 * themselves be writable to a Parcel. The other twenty values are strings.
 */
package dravara.android.xiaomaijia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 商品实体类
 */
public class Product implements Parcelable, Serializable {
	/**
	 * Field order here has no effect, but the sequence in writeToParcel and Product(Parcel)
	 * does. Both must walk the same twenty-two values in the same order.
	 */
	private String brandName;
	private String imageUrl;
	private String mainImage;
	private String name;
	private String normalPrice;// 常规价格
	private String path;
	/**
	 * price, normalPrice and shopPrice are separate strings; nothing here parses them or relates
	 * them to each other.
	 */
	private String price;
	private String productID;
	private String shopID;
	private String shopPrice;
	private String shopProductID;
	/**
	 * Separate from stock, which is the last value in the parcel; nothing here keeps the two in
	 * step.
	 */
	private String shopStock;
	private String siteID;
	private String siteProductTypeID;
	private String siteProductTypeName;
	/**
	 * After unparcelling this is an ArrayList, because readArrayList always builds one whatever
	 * list type was written.
	 */
	private List<SkuInfo> skuInfo;// sku属性值
	private String skuPropInfo;// 属性值
	/**
	 * Under Java serialization, the elements of this list and of skuInfo must also be
	 * Serializable, or writing the product throws NotSerializableException.
	 */
	private List<Sku> skus;
	private String sortIndex;
	private String supplierName;
	private String validFlag;
	/**
	 * Set only by setStock or by unparcelling; the long constructor leaves it null.
	 */
	private String stock;// 库存

	/**
	 * Leaves every field null; values come from the setters afterwards.
	 */
	public Product() {

	}

	/**
	 * Takes twenty-one of the twenty-two values in field order, leaving out stock, and keeps both
	 * lists by reference rather than copying them.
	 */
	public Product(String brandName, String imageUrl, String mainImage,
			String name, String normalPrice, String path, String price,
			String productID, String shopID, String shopPrice,
			String shopProductID, String shopStock, String siteID,
			String siteProductTypeID, String siteProductTypeName,
			List<SkuInfo> skuInfo, String skuPropInfo, List<Sku> skus,
			String sortIndex, String supplierName, String validFlag) {
		this.brandName = brandName;
		this.imageUrl = imageUrl;
		this.mainImage = mainImage;
		this.name = name;
		this.normalPrice = normalPrice;
		this.path = path;
		this.price = price;
		this.productID = productID;
		this.shopID = shopID;
		this.shopPrice = shopPrice;
		this.shopProductID = shopProductID;
		this.shopStock = shopStock;
		this.siteID = siteID;
		this.siteProductTypeID = siteProductTypeID;
		this.siteProductTypeName = siteProductTypeName;
		this.skuInfo = skuInfo;
		this.skuPropInfo = skuPropInfo;
		this.skus = skus;
		this.sortIndex = sortIndex;
		this.supplierName = supplierName;
		this.validFlag = validFlag;
	}

	/**
	 * Zero: none of the written values is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * 把Product对象里的数据写入Parcel，使之串行化
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Null strings are written too, and readString gives them back as null, so no field needs
		// a default before parcelling; flags is not used.
		out.writeString(brandName);
		out.writeString(imageUrl);
		out.writeString(mainImage);
		out.writeString(name);
		out.writeString(normalPrice);
		out.writeString(path);
		out.writeString(price);
		out.writeString(productID);
		out.writeString(shopID);
		out.writeString(shopPrice);
		out.writeString(shopProductID);
		out.writeString(shopStock);
		out.writeString(siteID);
		out.writeString(siteProductTypeID);
		out.writeString(siteProductTypeName);
		// writeList writes each element through writeValue, so every SkuInfo and Sku must be a
		// type a Parcel can write, such as Parcelable or Serializable, or the write throws. A null
		// list is written as a marker and read back as null.
		out.writeList(skuInfo);
		out.writeString(skuPropInfo);
		out.writeList(skus);
		out.writeString(sortIndex);
		out.writeString(supplierName);
		out.writeString(validFlag);
		out.writeString(stock);
	}

	/**
	 * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Creator<Product>() {

		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size) {
			// Returns an array of nulls for the platform to fill when it unparcels an array of
			// Product.
			return new Product[size];
		}
	};

	/**
	 * 构造函数，通过Parcel生成Product对象
	 * 
	 * @param in
	 */
	public Product(Parcel in) {
		// Reads match writeToParcel position by position: if the read of mainImage were dropped,
		// mainImage's string would land in name, every later string would shift one place, and the
		// lists would be read from the wrong position.
		this.brandName = in.readString();
		this.imageUrl = in.readString();
		this.mainImage = in.readString();
		this.name = in.readString();
		this.normalPrice = in.readString();
		this.path = in.readString();
		this.price = in.readString();
		this.productID = in.readString();
		this.shopID = in.readString();
		this.shopPrice = in.readString();
		this.shopProductID = in.readString();
		this.shopStock = in.readString();
		this.siteID = in.readString();
		this.siteProductTypeID = in.readString();
		this.siteProductTypeName = in.readString();
		// The class loader is passed so Parcelable elements can be recreated on the receiving
		// side. Without it, the default loader may not find the app's own classes.
		this.skuInfo = in.readArrayList(SkuInfo.class.getClassLoader());
		this.skuPropInfo = in.readString();
		this.skus = in.readArrayList(Sku.class.getClassLoader());
		this.sortIndex = in.readString();
		this.supplierName = in.readString();
		this.validFlag = in.readString();
		this.stock = in.readString();

	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public void setNormalPrice(String normalPrice) {
		this.normalPrice = normalPrice;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getShopProductID() {
		return shopProductID;
	}

	public void setShopProductID(String shopProductID) {
		this.shopProductID = shopProductID;
	}

	public String getShopStock() {
		return shopStock;
	}

	public void setShopStock(String shopStock) {
		this.shopStock = shopStock;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getSiteProductTypeID() {
		return siteProductTypeID;
	}

	public void setSiteProductTypeID(String siteProductTypeID) {
		this.siteProductTypeID = siteProductTypeID;
	}

	public String getSiteProductTypeName() {
		return siteProductTypeName;
	}

	public void setSiteProductTypeName(String siteProductTypeName) {
		this.siteProductTypeName = siteProductTypeName;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show in this product.
	 */
	public List<SkuInfo> getSkuInfo() {
		return skuInfo;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setSkuInfo(List<SkuInfo> skuInfo) {
		this.skuInfo = skuInfo;
	}

	public String getSkuPropInfo() {
		return skuPropInfo;
	}

	public void setSkuPropInfo(String skuPropInfo) {
		this.skuPropInfo = skuPropInfo;
	}

	public List<Sku> getSkus() {
		return skus;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setSkus(List<Sku> skus) {
		this.skus = skus;
	}

	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
