/*
 * Shows products as grid cells with name and price, reusing recycled cells. The list is held by
 * reference, and updateList swaps it and redraws.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.mis.online.core.product.Product;

import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 商品格子：名称和价格，getItem 为 Product
 */
public class MainLeftGridViewAdapter extends BaseAdapter {
	private List<Product> list;
	private LayoutInflater inflater;

	public MainLeftGridViewAdapter(Context context, List<Product> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replacing the list here notifies the grid. Changing the old list in place needs its own
	 * notifyDataSetChanged call.
	 */
	public void updateList(List<Product> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_left_grid_item, parent, false);
		}
		Product product = list.get(position);
		((TextView) convertView.findViewById(R.id.productName)).setText(product.getName());
		((TextView) convertView.findViewById(R.id.productPrice)).setText("￥" + product.getPrice());
		return convertView;
	}
}
