/*
 * Lists Order entries as rows from item_orderlist, showing order number, time, recipient, channel,
 * a status label and the total price, and shades rows marked selected. Selection is a
 * position-to-Boolean map that initSelecteds fills with false for every position or that a caller
 * replaces through setSelected. creatView reads the entry for each row it draws. getOrderStatus
 * turns the status and refund codes into the label, with refund codes taking precedence.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.Order;

/**
 * 订单列表
 * 
 *
 */
public class OrderListAdapter extends MyAdapter<Order> {

    /**
     * The pattern keeps at least one integer digit and exactly two decimals with no grouping, so
     * 0.5 shows as 0.50 and 1234.567 as 1234.57.
     */
    DecimalFormat              decimalFormat = new DecimalFormat("##0.00");
    /* 用来控制条目的选中状况 */
    private HashMap<Integer, Boolean> selected      = new HashMap<Integer, Boolean>();
    
    public OrderListAdapter( Context context, List<Order> list ) {
        super( context, list );
    }

    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected( HashMap<Integer, Boolean> selected ) {
        this.selected = selected;
    }

    /* 初始化 */
    public void initSelecteds() {
        for ( int i = 0; i < list.size(); i++ ) {
            getSelected().put( i, false );
        }
    }

    @Override
    public View creatView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_orderlist, parent, false );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
            AutoUtils.autoSize( convertView );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = list.get(position);

        holder.orderid.setText(order.getShopOrderID());
        holder.ordertime.setText(order.getOrderTime());
        holder.orderguest.setText(order.getShouHuoRen());
        String deliverType = "";
        // Source types 1 and 2 are shown as online (线上) and 3 as offline (线下); any other value,
        // including null, leaves the channel text empty.
        if("1".equals(order.getSourceTypeID()) || "2".equals(order.getSourceTypeID())){
        	deliverType = "线上";
        }else if("3".equals(order.getSourceTypeID())){
        	deliverType = "线下";
        }
        holder.transmode.setText(deliverType);
        holder.orderstate.setText(getOrderStatus(order.getStatus(), order.getRefundStatus()));
        // The total price string is parsed as a double; a null or non-numeric value makes
        // Double.valueOf throw.
        holder.ordermoney.setText("￥" + decimalFormat.format(Double.valueOf(order.getTotalPrice())));
        for ( int i = 0; i < list.size(); i++ ) {
            // A missing entry throws NullPointerException on unboxing; setting a color in both
            // branches clears any highlight a recycled row had.
            if ( getSelected().get( position ) ) {
                holder.ll.setBackgroundColor( Color.parseColor( "#F0F0F0" ) );
            } else if ( !getSelected().get( position ) ) {
                holder.ll.setBackgroundColor( Color.WHITE );
            }
        }

        return convertView;
    }
    
    /* 获取订单状态 */
    private String getOrderStatus( String status, String refundsStutas ) {
        String s = "";
        if ( "1".equals( refundsStutas ) ) {
            s = "退款中";
        } else if ( "2".equals( refundsStutas ) ) {
            s = "已退款";
        } else {
            if ( "1".equals( status ) ) {
                s = "未付款";
            } else if ( "2".equals( status ) ) {
                s = "待发货";
            } else if ( "3".equals( status ) ) {
                s = "已发货";
            } else if ( "4".equals( status ) ) {
                s = "已签收";
            } else if ( "5".equals( status ) ) {
                s = "交易成功";
            } else if ( "6".equals( status ) ) {
                s = "交易关闭";
            } else if ( "7".equals( status ) ) {
                s = "待审核";
            }
        }
        return s;
    }

    public class ViewHolder {
        private TextView orderid;
        private TextView ordertime;
        private TextView orderguest;
        private TextView transmode;
        private TextView orderstate;
        private TextView ordermoney;
        private LinearLayout ll;

        public ViewHolder( View view ) {
            orderid = (TextView) view.findViewById( R.id.orderid );
            ordertime = (TextView) view.findViewById( R.id.ordertime );
            orderguest = (TextView) view.findViewById( R.id.orderguest );
            transmode = (TextView) view.findViewById( R.id.transmode );
            orderstate = (TextView) view.findViewById( R.id.orderstate );
            ordermoney = (TextView) view.findViewById( R.id.ordermoney );
            ll = (LinearLayout) view.findViewById( R.id.orderlist_ll );
        }
    }

}
