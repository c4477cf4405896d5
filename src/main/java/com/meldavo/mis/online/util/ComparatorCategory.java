/*
 * Sorts product categories by name with a China-locale Collator, so ordering follows that locale's
 * collation rather than raw char values.
 */
package com.meldavo.mis.online.util;

import com.meldavo.mis.online.core.product.ProductCategory;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorCategory implements Comparator<ProductCategory> {

	@Override
	public int compare(ProductCategory lhs, ProductCategory rhs) {
		java.util.Comparator<Object> cmp = Collator.getInstance(Locale.CHINA); 
		return cmp.compare(lhs.getName(), rhs.getName());
	}

}
