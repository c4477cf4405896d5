/*
 * Serializable holder for one cart line, with every value kept as a String, quantity and price
 * included. Setters store values as given, without parsing or checks. Because it is Serializable
 * and all its fields are Strings, a whole line can travel in an Intent extra or a Bundle.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 购物车中的一行商品（shuxing为属性的显示文字，props为"属性ID:属性值ID,..."）
 */
public class CartProduct implements Serializable {
	private String name;
	private String imgUrl;
	/**
	 * Quantity as text; nothing here checks that it is a number, so any caller doing arithmetic
	 * has to parse it.
	 */
	private String number;
	private String shuxing;
	private String price;
	private String shopSkuID;
	private String props;
	private String propName;
	private String productID;
	private String skuID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShuxing() {
		return shuxing;
	}

	public void setShuxing(String shuxing) {
		this.shuxing = shuxing;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShopSkuID() {
		return shopSkuID;
	}

	public void setShopSkuID(String shopSkuID) {
		this.shopSkuID = shopSkuID;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getSkuID() {
		return skuID;
	}

	public void setSkuID(String skuID) {
		this.skuID = skuID;
	}
}
