/*
 * Scales a view's fixed sizes, padding and margins from design pixels to screen pixels, using one
 * factor worked out from the screen and the manifest meta-data. auto() covers all three, while
 * autoSize() covers only width and height. Both scale whatever the view holds now, so running them
 * twice on a view scales it twice.
 */
package dravara.android.xiaomaijia.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes given in design pixels to the screen: factor = screen width / "design_width" from the
 * manifest's application meta-data (landscape: the longer side). Without that meta-data the factor is 1.
 */
public class AutoUtils {

	private static float scale(Context context) {
		// The longer side is used in either orientation: a 1920x1080 screen with design_width 1280
		// gives 1.5.
		int screen = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// A missing key, or one not stored as an integer, reads as 0 and gives the factor 1.
			int design = meta == null ? 0 : meta.getInt("design_width", 0);
			return design > 0 ? (float) screen / design : 1f;
		} catch (PackageManager.NameNotFoundException e) {
			return 1f;
		}
	}

	private static int px(float scale, int value) {
		// Positive values are rounded with a floor of 1, so 1 at factor 0.4 stays 1 and 3 at
		// factor 1.5 becomes 5; 0 and negative values such as MATCH_PARENT and WRAP_CONTENT pass
		// through unchanged.
		return value > 0 ? Math.max(1, Math.round(value * scale)) : value;
	}

	/** Scales the view's width and height, padding and margins. */
	public static void auto(View view) {
		autoSize(view);
		float s = scale(view.getContext());
		view.setPadding(px(s, view.getPaddingLeft()), px(s, view.getPaddingTop()), px(s, view.getPaddingRight()),
				px(s, view.getPaddingBottom()));
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			lp.setMargins(px(s, lp.leftMargin), px(s, lp.topMargin), px(s, lp.rightMargin), px(s, lp.bottomMargin));
		}
	}

	/** Scales the view's width and height (fixed sizes only; match/wrap stay). */
	public static void autoSize(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view that has no layout params yet is left unchanged.
		if (lp == null) {
			return;
		}
		float s = scale(view.getContext());
		lp.width = px(s, lp.width);
		lp.height = px(s, lp.height);
		view.setLayoutParams(lp);
	}
}
