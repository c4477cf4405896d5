package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stands in for the SlidingMenu library (jfeinstein10, com.jeremyfeinstein.slidingmenu.lib), which no
 * Maven repository serves. Own small version with the members the app calls: a behind view (the menu)
 * under an above view (the content); toggle slides the above view aside and shows the menu, or back.
 * A tap on the uncovered content closes the menu; in TOUCHMODE_MARGIN a drag from the left edge opens it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	/**
	 * Both start at 0 here, so until the setters are called the menu neither fades nor moves. The
	 * library reads defaults of 0.33 for the fade degree and for the behind scroll scale.
	 */
	private float fadeDegree;
	private float scrollScale;
	private boolean showing;
	private float downX;
	private boolean tracking;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** Width of the content left in view when the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	/** How dark the menu starts while it slides in (0..1). */
	public void setFadeDegree(float degree) {
		// The value is stored without a range check. The library throws when the degree is outside
		// 0..1.
		fadeDegree = degree;
	}

	/** How far the menu moves for each pixel the content moves (0 = menu stays put). */
	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	public void toggle(boolean animate) {
		if (showing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	public void showMenu(boolean animate) {
		showing = true;
		behind.setVisibility(View.VISIBLE);
		slideTo(animate);
	}

	public void showContent(boolean animate) {
		showing = false;
		slideTo(animate);
	}

	private int menuWidth() {
		return Math.max(0, Math.min(getWidth(), getWidth() - behindOffset));
	}

	private int sign() {
		return mode == RIGHT ? -1 : 1;
	}

	private void slideTo(boolean animate) {
		int w = menuWidth();
		float target = showing ? sign() * w : 0;
		float behindTarget = showing ? 0 : -sign() * w * scrollScale;
		above.animate().cancel();
		behind.animate().cancel();
		if (animate) {
			if (showing && above.getTranslationX() == 0) {
				behind.setTranslationX(-sign() * w * scrollScale);
				behind.setAlpha(1f - fadeDegree);
			}
			above.animate().translationX(target).setDuration(250).withEndAction(hideClosedMenu);
			behind.animate().translationX(behindTarget).alpha(showing ? 1f : 1f - fadeDegree).setDuration(250);
		} else {
			above.setTranslationX(target);
			behind.setTranslationX(behindTarget);
			hideClosedMenu.run();
		}
		invalidate();
	}

	private final Runnable hideClosedMenu = new Runnable() {
		@Override
		public void run() {
			if (!showing) {
				behind.setVisibility(View.INVISIBLE);
			}
			behind.setAlpha(1f);
			invalidate();
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = menuWidth();
		int left = mode == RIGHT ? getWidth() - w : 0;
		behind.layout(left, 0, left + w, getHeight());
		if (changed && showing) {
			above.setTranslationX(sign() * w);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = Math.max(0, Math.min(getMeasuredWidth(), getMeasuredWidth() - behindOffset));
		behind.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && behind.getVisibility() == View.VISIBLE) {
			int edge = (int) above.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
			int left = mode == RIGHT ? edge : edge - shadowWidth;
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		float edge = above.getTranslationX();
		return mode == RIGHT ? x <= getWidth() + edge : x >= edge;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			if (showing) {
				tracking = onContent(downX);
				return tracking;
			}
			float margin = 48 * getResources().getDisplayMetrics().density;
			boolean atEdge = mode == RIGHT ? downX >= getWidth() - margin : downX <= margin;
			tracking = touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == TOUCHMODE_MARGIN && atEdge);
			return false;
		case MotionEvent.ACTION_MOVE:
			return tracking && sign() * (ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return false;
	}

	/**
	 * Nothing moves while the finger drags here; only the release decides. If the drag passes a
	 * third of the menu width, the menu opens, and if the menu is already showing, it closes. The
	 * library instead slides the content along with the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			tracking = false;
			if (showing || sign() * (ev.getX() - downX) > menuWidth() / 3) {
				toggle(true);
			}
		}
		return true;
	}
}
