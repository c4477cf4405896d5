package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stands in for BadgeView of android-viewbadger (com.readystatesoftware.viewbadger), which no Maven
 * repository serves. Own small version: a TextView badge (round-cornered, coloured) pinned to a corner of
 * a target view. A FrameLayout or RelativeLayout target takes the badge as a child; any other target is
 * wrapped in a FrameLayout together with the badge. Hidden until show().
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * Opaque red, where the library's default badge colour is a translucent red.
	 */
	private int badgeColor = Color.RED;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		applyBackground();
		attach();
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The library wraps every target in a new FrameLayout and throws when the target has no
	 * parent; here a parentless target that is no FrameLayout or RelativeLayout silently gets no
	 * badge.
	 */
	private void attach() {
		if (target instanceof FrameLayout || target instanceof RelativeLayout) {
			((ViewGroup) target).addView(this, layoutParams());
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, layoutParams());
		}
	}

	private ViewGroup.LayoutParams layoutParams() {
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		int m = dip(5);
		boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
		boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
		if (target instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
			if (badgePosition == POSITION_CENTER) {
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				lp.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			lp.setMargins(m, m, m, m);
			return lp;
		}
		int gravity = badgePosition == POSITION_CENTER ? Gravity.CENTER
				: (top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w, gravity);
		lp.setMargins(m, m, m, m);
		return lp;
	}

	private void applyBackground() {
		float r = dip(8);
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		d.getPaint().setColor(badgeColor);
		setBackground(d);
	}

	/**
	 * Applied at once if attached; the library applies the position only at the next show().
	 */
	public void setBadgePosition(int position) {
		badgePosition = position;
		if (getParent() != null) {
			setLayoutParams(layoutParams());
		}
	}

	public void setBadgeBackgroundColor(int color) {
		badgeColor = color;
		applyBackground();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
