/*
 * Shows a list of category name strings, one per row from item_fenleilist, and marks the current
 * one with a different background drawable. The selection state is a position-to-Boolean map that
 * initSelected fills for a given index or that setSelected replaces. creatView looks up the entry
 * for each row it draws, and recycled rows keep their ViewHolder in the view tag.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dravara.android.xiaomaijia.R;

public class FenleiAdapter extends MyAdapter<String> {

    /* 用来控制条目的选中状况 */
    private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }

    /* 初始化 */

    public void initSelected(int currentTag){
        for (int i = 0; i < list.size(); i++) {
            if(i == currentTag){
                getSelected().put(i, true);
            }else{
                getSelected().put(i, false);
            }
        }
    }


    public FenleiAdapter( Context context, ArrayList<String> list ) {
        super( context, list );

    }

    @Override
    public View creatView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_fenleilist, parent, false );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.fenlei_name.setText( list.get( position ) );
        for(int i=0; i< list.size(); i++){
            // Both branches set a drawable, so a reused row never keeps the previous row's
            // highlight; a position with no map entry throws NullPointerException when unboxed.
            if (getSelected().get(position)) {
                holder.fenlei_name.setBackground(context.getResources().getDrawable(
                        R.drawable.green_fang_shape));


            } else if (!getSelected().get(position)) {

                holder.fenlei_name.setBackground(context.getResources().getDrawable(
                        R.drawable.deep_fang_shape));

            }
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView fenlei_name;

        public ViewHolder( View view ) {
            fenlei_name = (TextView) view.findViewById( R.id.fenlei_name );
        }
    }


}
