/*
 * Callback that is given the new total money as a string.
 */
package com.meldavo.mis.online.core;

public interface TotalMoneyObserver {
	void totalMoneyChanged(String totalMoney);
}
