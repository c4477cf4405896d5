package dravara.android.xiaomaijia.utils;

import dravara.android.xiaomaijia.fragment.BackHandledFragment;

/**
 * @ClassName: BackHandledInterface
 * @Description: 代表这是一个能处理back Fragment的Activity
 */
public interface BackHandledInterface {
	/**
	 * @Title: setSelectedFragment
	 * @Description: 设置当前选中的Fragment
	 * @param selectedFragment 当前Fragment
	 */

	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
