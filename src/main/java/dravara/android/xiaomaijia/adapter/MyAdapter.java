/*
 * Base adapter over a List held by reference. Count and items come straight from that list, and
 * getView hands every row to the subclass's creatView.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected LayoutInflater inflater;

	public MyAdapter(Context context, List<T> list) {
		this.context = context;
		// Stored, not copied: changes to the caller's list appear after notifyDataSetChanged.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return creatView(position, convertView, parent);
	}

	public abstract View creatView(int position, View convertView, ViewGroup parent);
}
