/*
 * An empty View subclass that only passes its constructor arguments to View.
 */
package com.meldavo.mis.ui.widget.date.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel the listeners in this package report on (OnWheelChangedListener,
 * OnWheelScrollListener). No screen shows one.
 */
public class WheelView extends View {

	/**
	 * The (Context, AttributeSet) constructor is the one used when the view is built from an XML
	 * layout.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
