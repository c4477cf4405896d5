/*
 * Immutable attribute option as parsed from the catalogue download: the server's global name, the
 * display name and an integer price.
 */
package com.meldavo.mis.online.donwload.dirBean;

/**
 * One downloaded attribute option. The server gives prices in cents; getPrice gives yuan.
 */
public class DownLoadAttribute {
	private String globalName;
	private String name;
	/**
	 * Whole cents as received; toYuan moves the decimal point two places.
	 */
	private int price;

	public DownLoadAttribute(String globalName, String name, int price) {
		this.globalName = globalName;
		this.name = name;
		this.price = price;
	}

	public String getGlobalName() {
		return globalName;
	}

	public String getName() {
		return name;
	}

	/** The price in yuan, e.g. 150 cents -> "1.50". */
	public String getPrice() {
		return DownLoadProduct.toYuan(price);
	}
}
