/*
 * Shows a list of names in item_sizelist rows, each drawn red when its position maps to true in
 * selected and gray otherwise. The map is filled with false at construction, and callers can read
 * it or replace it. creatView reads nothing else to choose the style, so a change to the map shows
 * when rows are next drawn.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dravara.android.xiaomaijia.R;

/**
 * Shows names. One entry per position in selected decides between the red selected style and
 * the gray one.
 */
public class ImportCategoryAdapter extends MyAdapter<String> {

    /**
     * Keyed by list position, not by name, so any change to the list's order or length has to be
     * matched here.
     */
    private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    /**
     * Every shown position needs an entry, because creatView unboxes it. The constructor fills all
     * entries with false.
     */
    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }

    /**
     * Covers positions 0 to size-1 of the list as it is now; rows added to the list later have no
     * entry, and an empty list leaves the map empty.
     */
    private void initSelected() {
        for (int i = 0; i < list.size(); i++) {
            getSelected().put(i, false);
        }
    }

    public ImportCategoryAdapter(Context context, ArrayList<String> list) {
        // super must run first: initSelected reads list, which MyAdapter's constructor sets.
        super(context, list);
        initSelected();
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        // 初始化Holder以及加载布局文件
        ImportCategoryAdapter.ViewHolder holder;
        // The holder is stored as the view's tag, so a recycled row finds its TextView without
        // another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sizelist, parent, false);
            holder = new ImportCategoryAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImportCategoryAdapter.ViewHolder) convertView.getTag();
        }
        // 赋值
        holder.size_name.setText(list.get(position));

        for (int i = 0; i < list.size(); i++) {

            // Both branches set background and text colour: white on red when selected, black on
            // gray otherwise. This way a recycled view is fully reset.
            if (getSelected().get(position)) {
                holder.size_name.setBackground(context.getResources().getDrawable(R.drawable.red_background_shape));
                holder.size_name.setTextColor(Color.WHITE);
            } else if (!getSelected().get(position)) {

                holder.size_name.setBackground(context.getResources().getDrawable(R.drawable.gray_background_shape));
                holder.size_name.setTextColor(Color.BLACK);
            }
        }

        return convertView;
    }


    public class ViewHolder {

        private TextView size_name;

        public ViewHolder(View view) {
            // 初始布局文件
            size_name = (TextView) view.findViewById(R.id.size_name);

        }
    }
}
