/*
 * Builds a dialog whose window size, offset and gravity are set directly on its window attributes.
 */
package com.meldavo.mis.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of a fixed size (px) placed at x,y from the gravity's edges, showing the given layout
 * with the given theme. The last argument lets a touch outside the dialog close it.
 */
public class AnyWhereDialog extends Dialog {

	public AnyWhereDialog(Context context, int width, int height, int x, int y, int layout, int style,
			int gravity, boolean cancelOnTouchOutside) {
		// The theme must be given to the super constructor; it cannot be changed after the dialog
		// exists.
		super(context, style);
		setContentView(layout);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		// x and y are offsets from the edges chosen by gravity, not absolute screen positions.
		params.x = x;
		params.y = y;
		params.gravity = gravity;
		// The changed parameters take effect only once they are written back to the window.
		window.setAttributes(params);
	}
}
