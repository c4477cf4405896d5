/*
 * Abstract fragment that holds only the callback interface; a listener's notifyUI takes no
 * arguments and returns nothing.
 */
package com.meldavo.mis.online.fragment;

/**
 * The catalogue update; screens showing the catalogue implement regtsterNotify to be rebuilt after it.
 */
public abstract class SettingUpdateProductDirFragment extends AbstractFragment {

	public interface regtsterNotify {
		void notifyUI();
	}
}
