/*
 * A one-method callback that takes no arguments and returns nothing.
 */
package com.meldavo.mis.widget;

public interface ISimpleCallBack {
	public void SimpleCallback();
}
