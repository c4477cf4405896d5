/*
 * Inflates the sale record layout as a left-bar panel each time its view is created, and passes
 * clicks on to LeftBarBaseFragment.
 */
package com.meldavo.mis.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dravara.android.xiaomaijia.R;

/**
 * 订单信息
 */
public class LeftBarDealInfoFragment extends LeftBarBaseFragment
{
	private View leftShowlayout = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		leftShowlayout = inflater.inflate(R.layout.sale_record_layout, container, false);
				return leftShowlayout;
	}

	public void onClick(View v)
	{
		super.onClick(v);
		v.getId();
	}
}
