package dravara.android.xiaomaijia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 侧滑菜单的一个按钮：背景、宽度(px)、标题、标题字号(sp)和颜色
 */
public class SwipeMenuItem {
	final TextView view;
	int width;

	public SwipeMenuItem(Context context) {
		view = new TextView(context);
		view.setGravity(android.view.Gravity.CENTER);
	}

	public void setBackground(Drawable background) {
		view.setBackground(background);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		view.setText(title);
	}

	public void setTitleSize(int size) {
		view.setTextSize(size);
	}

	public void setTitleColor(int color) {
		view.setTextColor(color);
	}
}
