package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the loading layout of Android-PullToRefresh (com.handmark.pulltorefresh.library), which
 * no Maven repository serves: a header or footer with a state label and a "last updated" line. Hidden
 * until a pull starts.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence refreshingLabel = "正在加载...";
	private CharSequence releaseLabel = "放开刷新";

	/**
	 * Text only; the library's layout also shows a pull icon and spinner.
	 */
	LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		subLabel = new TextView(context);
		subLabel.setTextColor(Color.GRAY);
		subLabel.setVisibility(View.GONE);
		addView(label);
		addView(subLabel);
		setVisibility(View.GONE);
	}

	void pulling(boolean pastRelease) {
		label.setText(pastRelease ? releaseLabel : pullLabel);
		setVisibility(View.VISIBLE);
	}

	void refreshing() {
		label.setText(refreshingLabel);
		setVisibility(View.VISIBLE);
	}

	void reset() {
		setVisibility(View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		// Only null hides this line; the library also hides it for empty text.
		subLabel.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence text) {
		pullLabel = text;
	}

	@Override
	public void setRefreshingLabel(CharSequence text) {
		refreshingLabel = text;
	}

	@Override
	public void setReleaseLabel(CharSequence text) {
		releaseLabel = text;
	}
}
