package com.handmark.pulltorefresh.library;

/**
 * Stands in for ILoadingLayout of Android-PullToRefresh (com.handmark.pulltorefresh.library), which no
 * Maven repository serves: the labels a pull header or footer shows.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
