/*
 * Sorts products by name the same way, with a China-locale Collator fetched anew on each
 * comparison.
 */
package com.meldavo.mis.online.util;

import com.meldavo.mis.online.core.product.Product;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorProduct implements Comparator<Product> {

	@Override
	public int compare(Product lhs, Product rhs) {
		java.util.Comparator<Object> cmp = Collator.getInstance(Locale.CHINA); 
		return cmp.compare((lhs.getName()), rhs.getName());
	}

}
