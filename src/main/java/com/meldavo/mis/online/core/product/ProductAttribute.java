/*
 * Holds one ProductAttribute row; everything is fixed at construction except globalName, which has
 * a setter.
 */
package com.meldavo.mis.online.core.product;

/**
 * An attribute group (e.g. sweetness); type 0 = one option, 1 = several; defaultSubAttrId is the
 * option chosen by default (-1 none).
 */
public class ProductAttribute {
	private int productAttributeID;
	private String name;
	private int type;
	/**
	 * Stored as given by saveProductAttr; nothing here checks that the option exists.
	 */
	private int defaultSubAttrId;
	private int flag;
	/**
	 * ProductManager.getAttribute looks groups up by this value and takes the highest-id current
	 * one when several match.
	 */
	private String globalName;

	public ProductAttribute(int productAttributeID, String name, int type, int defaultSubAttrId, int flag,
			String globalName) {
		this.productAttributeID = productAttributeID;
		this.name = name;
		this.type = type;
		this.defaultSubAttrId = defaultSubAttrId;
		this.flag = flag;
		this.globalName = globalName;
	}

	public int getProductAttributeID() {
		return productAttributeID;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getDefaultSubAttrId() {
		return defaultSubAttrId;
	}

	public int getFlag() {
		return flag;
	}

	public String getGlobalName() {
		return globalName;
	}

	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}
}
