/*
 * Immutable pair of ids mirroring a ProductToAttribute row; that table has no key of its own, so
 * one product can be paired with several groups.
 */
package com.meldavo.mis.online.core.product;

/**
 * Links a product to an attribute group it offers.
 */
public class ProductToAttribute {
	private int productId;
	private int attributeId;

	public ProductToAttribute(int productId, int attributeId) {
		this.productId = productId;
		this.attributeId = attributeId;
	}

	public int getProductId() {
		return productId;
	}

	public int getAttributeId() {
		return attributeId;
	}
}
