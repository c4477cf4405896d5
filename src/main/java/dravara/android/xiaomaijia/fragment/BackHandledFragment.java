/*
 * Base for fragments that answer the back key. onCreate hands the instance to the activity when
 * that activity implements BackHandledInterface. Subclasses return true from onBackPressed when
 * they consumed the press.
 */
package dravara.android.xiaomaijia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import dravara.android.xiaomaijia.utils.BackHandledInterface;

/**
 * 能处理返回键的Fragment：创建时把自己告诉实现了BackHandledInterface的Activity
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true表示这个Fragment处理了返回键
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
