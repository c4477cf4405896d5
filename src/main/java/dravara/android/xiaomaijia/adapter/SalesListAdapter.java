/*
 * Shows level-one category names as a column of labels, coloring the selected one differently from
 * the rest. The selection is a position-to-Boolean map. It must hold an entry for every position
 * before rows are drawn, because creatView unboxes get(position), and unboxing a missing entry
 * throws NullPointerException. initSelected fills that map.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.ListLevel1;

public class SalesListAdapter extends MyAdapter<ListLevel1>

{
	//一级分类listview的适配器

	private HashMap<Integer,Boolean> selected = new HashMap<Integer,Boolean>();
	public HashMap<Integer,Boolean> getSelected()
	{
		return selected;
	}
	public void setSelected(HashMap<Integer,Boolean> selected)
	{
		this.selected=selected;
	}


	/**
	 * Marks exactly the given position true and all others false. With four items and currentTag 2
	 * the map becomes {0:false, 1:false, 2:true, 3:false}; a tag outside the list leaves every
	 * entry false.
	 */
	public void initSelected(int currentTag)
	{
		for (int i = 0; i < list.size(); i++) {
			if(i==currentTag)
			{
				getSelected().put(i, true);
			}
			else
			{
				getSelected().put(i, false);
			}
		}

	}

	public SalesListAdapter(Context context, List<ListLevel1> list) {
		super(context, list);


	}

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		// 初始化Holder以及加载布局文件
		ViewHolder holder;
		// The holder is created once per inflated view and stored in its tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_saleslist,parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		holder.sales_name.setText(list.get(position).getName());

		for (int i = 0; i < list.size(); i++) {

			// The color depends only on this position's flag, so recycled labels are always
			// recolored.
			if (getSelected().get(position))
			{
				holder.sales_name.setBackgroundColor(Color.parseColor("#1bbb99"));
			}
			else if (!getSelected().get(position))
			{
				holder.sales_name.setBackgroundColor(Color.parseColor("#34495e"));
			}
		}
		return convertView;
	}


	public class ViewHolder {

		private TextView sales_name;

		public ViewHolder(View view) {
			// 初始布局文件
			sales_name = (TextView) view.findViewById(R.id.sales_name);

		}
	}
}
