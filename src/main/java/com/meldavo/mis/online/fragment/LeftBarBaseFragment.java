/*
 * Gives left-bar fragments a click handler that does nothing, so subclasses can register
 * themselves as listeners and override it only if needed.
 */
package com.meldavo.mis.online.fragment;

import android.view.View;

/**
 * Base of the left bar's fragments; subclasses handle their views' clicks in onClick.
 */
public abstract class LeftBarBaseFragment extends AbstractFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
