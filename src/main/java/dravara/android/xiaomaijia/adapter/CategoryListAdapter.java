/*
 * Shows each Category in an item_namelist row, indented by a left padding worked out from its
 * level.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.Category;

/**
 * 商品分类列表：显示categoryname，没有时显示name；按lev缩进
 */
public class CategoryListAdapter extends MyAdapter<Category> {

	public CategoryListAdapter(Context context, List<Category> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_namelist, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		Category category = list.get(position);
		String text = category.getCategoryname() != null ? category.getCategoryname() : category.getName();
		// 按层级缩进：lev 0为"所有商品"和一级，往下每级多缩进一些
		int lev = 0;
		// A lev that is null or not a number leaves lev at 0, which gets the first-level indent.
		try {
			lev = Integer.parseInt(category.getLev());
		} catch (NumberFormatException e) {
		}
		// Padding is 16dp times max(1, lev): lev 0 or 1 gives 16dp, and lev 3 gives 48dp, which is
		// 96px at density 2; setting it on every call also resets a recycled row.
		name.setPadding((int) (16 * (1 + Math.max(0, lev - 1)) * context.getResources().getDisplayMetrics().density),
				name.getPaddingTop(), name.getPaddingRight(), name.getPaddingBottom());
		name.setText(text);
		return convertView;
	}
}
