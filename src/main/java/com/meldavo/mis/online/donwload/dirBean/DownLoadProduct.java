/*
 * Immutable product as parsed from the catalogue download. The price is kept as whole cents and
 * turned into yuan text only when read, using the toYuan helper that DownLoadAttribute shares.
 */
package com.meldavo.mis.online.donwload.dirBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * One downloaded product; listAtt holds the attribute groups it offers (globalName only). The
 * server gives prices in cents; getPrice gives yuan.
 */
public class DownLoadProduct {
	private String globalName;
	private String name;
	private int price;
	private List<DownLoadAttribute> listAtt;
	private String shortName;

	public DownLoadProduct(String globalName, String name, int price, List<DownLoadAttribute> listAtt,
			String shortName) {
		this.globalName = globalName;
		this.name = name;
		this.price = price;
		this.listAtt = listAtt;
		this.shortName = shortName;
	}

	public String getGlobalName() {
		return globalName;
	}

	public String getName() {
		return name;
	}

	/** The price in yuan, e.g. 1200 cents -> "12.00". */
	public String getPrice() {
		return toYuan(price);
	}

	public List<DownLoadAttribute> getListAtt() {
		return listAtt;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * valueOf(cents, 2) makes a BigDecimal with scale 2, so the result always has two decimals:
	 * 1200 gives "12.00", 5 gives "0.05", 0 gives "0.00" and -5 gives "-0.05". toPlainString never
	 * uses exponent notation.
	 */
	static String toYuan(int cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}
}
