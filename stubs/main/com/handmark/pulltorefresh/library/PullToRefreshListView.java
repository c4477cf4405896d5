package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stands in for PullToRefreshListView of Android-PullToRefresh (com.handmark.pulltorefresh.library),
 * which no Maven repository serves. As in that library, the loading header is the list's first row, so
 * item positions given to listeners start at 1 for the first adapter item.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeaderLayout(View headerLayout) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(headerLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mRefreshableView.addHeaderView(frame, null, false);
	}
}
