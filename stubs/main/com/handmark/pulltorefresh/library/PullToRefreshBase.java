package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stands in for PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library), which
 * no Maven repository serves. Own small version: a vertical box with a loading header, the refreshable
 * view and a loading footer. Dragging down at the top (or up at the bottom, as the Mode allows) past a
 * threshold and releasing calls the OnRefreshListener; onRefreshComplete hides the loading view again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY. This stub has only these four, so a pull in
	 * a given direction is either allowed or not.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private boolean headerShown;
	private boolean footerShown;
	private float downY;
	private int pulling; // 1 from start, -1 from end, 0 none

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addHeaderLayout(header);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Puts the header loading view in place; list views keep it as their first row. */
	protected void addHeaderLayout(View headerLayout) {
		addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) header.setLastUpdatedLabel(label);
				if (includeEnd) footer.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}
		};
	}

	public boolean isHeaderShown() {
		return headerShown;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Here the header and footer are hidden at once on every call. The library acts only while a
	 * refresh is running, and it scrolls the loading view back out of sight rather than hiding it.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerShown = false;
		footerShown = false;
		header.reset();
		footer.reset();
	}

	private int startPull(float dy) {
		if (refreshing || Math.abs(dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return 0;
		}
		if (dy > 0 && mode.showHeader() && isReadyForPullStart()) {
			return 1;
		}
		if (dy < 0 && mode.showFooter() && isReadyForPullEnd()) {
			return -1;
		}
		return 0;
	}

	private boolean pastRelease(float dy) {
		return Math.abs(dy) / 2 > 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == 0) {
			pulling = startPull(ev.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return mode != Mode.DISABLED && !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				pulling = startPull(dy);
			}
			// Here the header or footer only changes its label and becomes visible; the view does
			// not move. The library scrolls the loading view in by the distance pulled, so it
			// follows the finger.
			if (pulling != 0) {
				(pulling > 0 ? header : footer).pulling(pastRelease(dy));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0 && ev.getAction() == MotionEvent.ACTION_UP && pastRelease(dy)) {
				refreshing = true;
				headerShown = pulling > 0;
				footerShown = pulling < 0;
				(pulling > 0 ? header : footer).refreshing();
				pulling = 0;
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (!refreshing) {
				pulling = 0;
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
