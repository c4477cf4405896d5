/*
 * LinearLayout that hands out its own nested LayoutParams type, both for children inflated from
 * XML and as default params; that type only passes its arguments on to LinearLayout.LayoutParams.
 */
package dravara.android.xiaomaijia.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout of the autolayout helpers; sizes set in code are scaled by AutoUtils.
 */
public class AutoLinearLayout extends LinearLayout {

	public AutoLinearLayout(Context context) {
		super(context);
	}

	public AutoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Keeps LinearLayout's default size for the current orientation (wrap by wrap when
		// horizontal, match width by wrap height when vertical) and carries it over into the
		// nested type.
		LinearLayout.LayoutParams lp = super.generateDefaultLayoutParams();
		return new LayoutParams(lp.width, lp.height);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
