/*
 * Shows each Town's name in its own item_namelist row.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.Town;

/**
 * 区县列表
 */
public class TownAdapter extends MyAdapter<Town> {

	public TownAdapter(Context context, ArrayList<Town> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		// A given convertView is reused and only name_tv's text is set, so a recycled row keeps
		// any other state it had.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_namelist, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
