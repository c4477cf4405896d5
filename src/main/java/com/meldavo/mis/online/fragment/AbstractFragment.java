/*
 * Stores the host activity in onAttach after calling super, so subclasses can use it from
 * onCreateView on without calling getActivity.
 */
package com.meldavo.mis.online.fragment;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the POS screens' fragments: mactivity is the activity they are attached to, set before
 * onCreateView runs.
 */
public abstract class AbstractFragment extends Fragment {
	protected Activity mactivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}
}
