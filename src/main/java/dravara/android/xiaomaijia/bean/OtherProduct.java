package dravara.android.xiaomaijia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品实体类
 */
public class OtherProduct implements Parcelable {
	/**
	 * Field order here has no effect, but the sequence in writeToParcel and OtherProduct(Parcel)
	 * does. Both must walk the same twenty-one values in the same order.
	 */
	private String brandName;
	private String imageUrl;
	private String mainImage;
	private String name;
	private String normalPrice;// 常规价格
	private String path;
	private String price;
	private String productID;
	private String shopID;
	private String shopPrice;
	private String shopProductID;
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
	private List<Sku> skus;
	private String sortIndex;
	private String supplierName;
	private String validFlag;

	public OtherProduct() {

	}

	public OtherProduct(String brandName, String imageUrl, String mainImage,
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
	 * 把OtherProduct对象里的数据写入Parcel，使之串行化
	 */
	public void writeToParcel(Parcel out, int flags) {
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
	}

	/**
	 * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	 */
	public static final Parcelable.Creator<OtherProduct> CREATOR = new Creator<OtherProduct>() {

		@Override
		public OtherProduct createFromParcel(Parcel source) {
			return new OtherProduct(source);
		}

		@Override
		public OtherProduct[] newArray(int size) {
			return new OtherProduct[size];
		}
	};

	/**
	 * 构造函数，通过Parcel生成OtherProduct对象
	 * 
	 * @param in
	 */
	public OtherProduct(Parcel in) {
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

	}
}
