/*
 * Declares one no-argument callback, OnActiveComplete, for implementers to receive.
 */
package com.meldavo.mis.online.myinterface;

public interface OnActiveCompleteListener {
	void OnActiveComplete();
}
