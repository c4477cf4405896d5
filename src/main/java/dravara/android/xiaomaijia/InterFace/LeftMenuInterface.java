/*
 * Callback for a left-menu tap; EasyShopActivity answers it by toggling the sliding menu.
 */
package dravara.android.xiaomaijia.InterFace;

public interface LeftMenuInterface {
	public void leftMenuOnclick();
}
