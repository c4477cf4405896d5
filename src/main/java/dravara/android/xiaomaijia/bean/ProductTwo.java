/*
 * Pairs a product with a chosen quantity and one selected SKU. The SKU is described by its price,
 * stock, property string and name, shop SKU id and SKU id, plus two lists of maps holding selected
 * SKU options. Fields are only stored and returned. The class does not check that the SKU values
 * belong to the product, or that number stays within skuStock.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

public class ProductTwo implements Serializable {

	private Product product;
	private String number;
	/**
	 * The map values are typed Object, so Java serialization of a ProductTwo succeeds only if the
	 * Product, every map and every value inside them are serializable at runtime.
	 */
	private LinkedList<Map<String, Object>> selectedSKUInfoList1;
	private LinkedList<Map<String, Object>> selectedSKUInfoList2;
	private String skuPrice;
	private String skuStock;
	private String skuProps;
	private String skuPropName;
	private String shopSkuID;
	private String skuID;
	
	public String getSkuID() {
		return skuID;
	}

	public void setSkuID(String skuID) {
		this.skuID = skuID;
	}

	public String getSkuPropName() {
		return skuPropName;
	}

	public void setSkuPropName(String skuPropName) {
		this.skuPropName = skuPropName;
	}

	public String getSkuProps() {
		return skuProps;
	}

	public void setSkuProps(String skuProps) {
		this.skuProps = skuProps;
	}

	public String getShopSkuID() {
		return shopSkuID;
	}

	public void setShopSkuID(String shopSkuID) {
		this.shopSkuID = shopSkuID;
	}

	public String getSkuStock() {
		return skuStock;
	}

	public void setSkuStock(String skuStock) {
		this.skuStock = skuStock;
	}

	public ProductTwo() {
		super();
	}

	/**
	 * Takes ten arguments, eight of them Strings in a fixed order, so a call that mixes up two of
	 * them still compiles.
	 */
	public ProductTwo(Product product, String number,
			LinkedList<Map<String, Object>> selectedSKUInfoList1,
			LinkedList<Map<String, Object>> selectedSKUInfoList2,
			String skuPrice, String skuStock, String skuProps,
			String skuPropName, String shopSkuID, String skuID) {
		super();
		this.product = product;
		this.number = number;
		this.selectedSKUInfoList1 = selectedSKUInfoList1;
		this.selectedSKUInfoList2 = selectedSKUInfoList2;
		this.skuPrice = skuPrice;
		this.skuStock = skuStock;
		this.skuProps = skuProps;
		this.skuPropName = skuPropName;
		this.shopSkuID = shopSkuID;
		this.skuID = skuID;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Returns the list itself, not a copy, so edits made through the returned reference change
	 * this object.
	 */
	public LinkedList<Map<String, Object>> getSelectedSKUInfoList1() {
		return selectedSKUInfoList1;
	}

	public void setSelectedSKUInfoList1(
			LinkedList<Map<String, Object>> selectedSKUInfoList1) {
		this.selectedSKUInfoList1 = selectedSKUInfoList1;
	}

	public LinkedList<Map<String, Object>> getSelectedSKUInfoList2() {
		return selectedSKUInfoList2;
	}

	public void setSelectedSKUInfoList2(
			LinkedList<Map<String, Object>> selectedSKUInfoList2) {
		this.selectedSKUInfoList2 = selectedSKUInfoList2;
	}

	public String getSkuPrice() {
		return skuPrice;
	}

	public void setSkuPrice(String skuPrice) {
		this.skuPrice = skuPrice;
	}

}
