/*
 * Immutable row of the ProductSubAttribute table: an option's id, the id of the group it belongs
 * to, its display name, its price change as text, a flag and a global name. The attribute dialog
 * tags each option button with one of these and copies the checked ones onto the cart line.
 */
package com.meldavo.mis.online.core.product;

/**
 * One option of an attribute group; priceAffect (yuan) is added to the unit price.
 */
public class ProductSubAttribute {
	private int productSubAttributeID;
	private int productAttributeID;
	private String name;
	/**
	 * Kept as text, as stored in the TEXT column; the attribute dialog shows it after a plus sign.
	 */
	private String priceAffect;
	private int flag;
	private String globalName;

	public ProductSubAttribute(int productSubAttributeID, int productAttributeID, String name, String priceAffect,
			int flag, String globalName) {
		this.productSubAttributeID = productSubAttributeID;
		this.productAttributeID = productAttributeID;
		this.name = name;
		this.priceAffect = priceAffect;
		this.flag = flag;
		this.globalName = globalName;
	}

	public int getProductSubAttributeID() {
		return productSubAttributeID;
	}

	public int getProductAttributeID() {
		return productAttributeID;
	}

	public String getName() {
		return name;
	}

	public String getPriceAffect() {
		return priceAffect;
	}

	public int getFlag() {
		return flag;
	}

	public String getGlobalName() {
		return globalName;
	}
}
