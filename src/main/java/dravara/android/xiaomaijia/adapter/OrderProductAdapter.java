/*
 * Shows up to three products of an order as rows from item_orderproduct, each with a name and a
 * slash-separated summary line. The summary joins the fixed text L and 黑色 with the quantity, the
 * unit price and the line total. Rows are recycled through a ViewHolder kept in the view tag.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.ProductTwo;

/**
 * 订单货品名称、规格、数量、价格、总价
 * 
 *
 */

public class OrderProductAdapter extends MyAdapter<ProductTwo>{

    public OrderProductAdapter( Context context, ArrayList<ProductTwo> list ) {
        super( context, list );
    }
    
    @Override
    public int getCount() {
        // Caps the row count at three, so a list of five products shows only the first three and
        // shorter lists show all of theirs.
        return list.size() > 3 ? 3 : list.size();
    }

    @Override
    public View creatView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_orderproduct, parent, false );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
            AutoUtils.autoSize( convertView );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        int number = Integer.valueOf(list.get(position).getNumber());
        float price = Float.valueOf(list.get(position).getProduct().getPrice());
        holder.name.setText(list.get(position).getProduct().getName());
        // With 2 items at 19.9 the line reads L/黑色/2件/19.90/39.80, the last part being quantity
        // times price formatted to two decimals.
        holder.other.setText( "L" + "/" + "黑色" + "/" +
              number + "件" + "/" + decimalFormat.format(price) + "/" +
              decimalFormat.format(number*price));
   
        return convertView;
    }
    
    public class ViewHolder {
        private TextView name;
        private TextView other;

        public ViewHolder( View view ) {
            name = (TextView) view.findViewById( R.id.name );
            other = (TextView) view.findViewById( R.id.other );
        }
    }

}
