/*
 * Hosts the main screen: a cached layout whose left and right panes are filled with fresh
 * fragments each time the view is created. As a SettingUpdateProductDirFragment.regtsterNotify
 * listener it forwards directory-change notices to the left pane, which replaceLeftFragment can
 * rebuild.
 */
package com.meldavo.mis.online.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldavo.mis.online.MainActivity;

import dravara.android.xiaomaijia.R;

/**
 * 主界面
 */
public class MainFragment extends AbstractFragment implements SettingUpdateProductDirFragment.regtsterNotify
{
	private View shoppingView;
	private MainLeftFragment leftShowFragment;
	
	private MainActivity activity = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// A cached view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent.
		if (shoppingView != null)
		{
			ViewGroup parent = (ViewGroup) shoppingView.getParent();
			if (parent != null)
			{
				parent.removeView(shoppingView);
			}
		}
		activity = (MainActivity) mactivity;
		// When getKill() is true and nothing is cached, no layout is inflated and null is
		// returned.
		if (!activity.getKill())
		{
			if (shoppingView == null)
			{
				shoppingView = inflater.inflate(R.layout.main_fragment,container, false);
			}
		}
        FragmentTransaction ft = mactivity.getFragmentManager().beginTransaction();
		
		leftShowFragment = new MainLeftFragment();
		MainRightFragment shoppingRightFragment = new MainRightFragment();
		ft.replace(R.id.shopping_left, leftShowFragment);
		ft.replace(R.id.shopping_right, shoppingRightFragment);
		// Commits even if the activity state has already been saved.
		ft.commitAllowingStateLoss();
		
		return shoppingView;
	}
	
	
	//左边产品列表刷新
	public void replaceLeftFragment()
	{
	
		FragmentTransaction ft = mactivity.getFragmentManager().beginTransaction();
		leftShowFragment = new MainLeftFragment();
		ft.replace(R.id.shopping_left, leftShowFragment);
		ft.commitAllowingStateLoss();
		
	
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (!activity.getKill())
		{
		}
	}

	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing the cache makes the next onCreateView inflate a new layout.
		activity = null;
		shoppingView = null;
	}

	
	//监听目录接口
	public void notifyUI()
	{
		if (leftShowFragment != null)
		{
			leftShowFragment.notifyUI();
		}

	}
}
