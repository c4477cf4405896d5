/*
 * Callback that receives a SwipeMenu through create, to fill it.
 */
package dravara.android.xiaomaijia.widget;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
