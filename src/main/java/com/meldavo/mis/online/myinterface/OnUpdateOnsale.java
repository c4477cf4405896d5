/*
 * Declares a callback that receives a list of Onsale entries when they change.
 */
package com.meldavo.mis.online.myinterface;

import com.meldavo.mis.online.core.order.Onsale;

import java.util.List;

public interface OnUpdateOnsale {
	void onOnSaleChanged(List<Onsale> mOnsaleList);
}
