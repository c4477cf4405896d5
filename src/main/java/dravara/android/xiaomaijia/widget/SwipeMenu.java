package dravara.android.xiaomaijia.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行侧滑菜单的按钮，由SwipeMenuCreator填入
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
