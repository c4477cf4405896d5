/*
 * ListFragment counterpart of AbstractFragment: onAttach calls super first, then stores the host
 * activity for subclasses.
 */
package com.meldavo.mis.online.fragment;

import android.app.Activity;
import android.app.ListFragment;

/**
 * Base of the POS list fragments (layout with @android:id/list): mactivity as in AbstractFragment.
 */
public abstract class BaseListFragment extends ListFragment {
	protected Activity mactivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}
}
