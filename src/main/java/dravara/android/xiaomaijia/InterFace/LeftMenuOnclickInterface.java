/*
 * Callback handing the picked menu item's page key to the implementer, which switches pages.
 */
package dravara.android.xiaomaijia.InterFace;

public interface LeftMenuOnclickInterface {
	public void onMenuItemClick(String page);
}
