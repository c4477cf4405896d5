/*
 * Holds one SKU of a product as twelve mutable strings, filled either all at once through the full
 * constructor or one by one through the setters. No value is parsed or checked, so stock and the
 * four prices stay as text and any arithmetic happens in callers. The runtime computes the
 * serialization ID from the class shape, so changing a field breaks reading older serialized
 * copies.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 商品的SKU
 * */
public class Sku implements Serializable {
    private String stock;

    private String price;

    private String propName;

    private String name;

    private String normalPrice;

    private String productPrice;

    private String props;

    private String shopPrice;

    private String shopSkuID;

    private String shopStock;

    private String skuID;

    private String skuPropInfo;

    /**
     * Leaves every field null, for code that fills the object through the setters afterwards.
     */
    public Sku() {
    }

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two swapped arguments. They
     * must be passed in the same order as the fields are declared, from stock through skuPropInfo;
     * passing shopPrice where price belongs would compile and silently store it in the wrong
     * field.
     */
    public Sku(String stock, String price, String propName, String name,
               String normalPrice, String productPrice, String props,
               String shopPrice, String shopSkuID, String shopStock, String skuID,
               String skuPropInfo) {
        super();
        this.stock = stock;
        this.price = price;
        this.propName = propName;
        this.name = name;
        this.normalPrice = normalPrice;
        this.productPrice = productPrice;
        this.props = props;
        this.shopPrice = shopPrice;
        this.shopSkuID = shopSkuID;
        this.shopStock = shopStock;
        this.skuID = skuID;
        this.skuPropInfo = skuPropInfo;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getShopSkuID() {
        return shopSkuID;
    }

    public void setShopSkuID(String shopSkuID) {
        this.shopSkuID = shopSkuID;
    }

    public String getShopStock() {
        return shopStock;
    }

    public void setShopStock(String shopStock) {
        this.shopStock = shopStock;
    }

    public String getSkuID() {
        return skuID;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public String getSkuPropInfo() {
        return skuPropInfo;
    }

    public void setSkuPropInfo(String skuPropInfo) {
        this.skuPropInfo = skuPropInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
