/*
 * Shows receiving orders as numbered rows, taking each row's order id, date, SKU count and total
 * from the inherited list. One selected position is kept in the adapter and drawn with a grey
 * background. setSelected only stores the index; the rows change only when they are drawn again.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.ReceivingOrder;

public class ReceivingOrderAdapter extends MyAdapter<ReceivingOrder>
{
	//进货订单的适配器

	public ReceivingOrderAdapter(Context context, List<ReceivingOrder> list) {
		super(context, list);
	}


	/**
	 * -1 matches no position, so no row is highlighted until a caller sets one.
	 */
	private int selected=-1;//标记选中项，若不需要标记则自行注释掉
	public int getSelected()
	{
		return selected;
	}
	public void setSelected(int selected)
	{
		this.selected=selected;
	}


	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		// 初始化Holder以及加载布局文件
		ViewHolder holder;
		// The layout is inflated only for a new view; the holder travels in the view's tag for
		// reuse.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_rcorderlist,parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ReceivingOrder order=list.get(position);
		// Numbering starts at 1, so position 0 shows "1".
		holder.id.setText(""+(position+1));
		holder.orderId.setText(order.orderId);
		holder.datetime.setText(order.datetime);
		holder.skuCount.setText(order.skuCount);
		holder.totalPrice.setText(order.totalPrice);

		// Both branches set a color, so a recycled row that was highlighted goes back to white.
		if(position == selected)
		{
			holder.rcOrderList_ll.setBackgroundColor(Color.parseColor("#F0F0F0"));
		}else{
			holder.rcOrderList_ll.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}


	/**
	 * Looks up the row's container and five text views once per inflated layout.
	 */
	public class ViewHolder {

		private LinearLayout rcOrderList_ll;
		private TextView id;
		private TextView orderId;
		private TextView datetime;
		private TextView skuCount;
		private TextView totalPrice;

		public ViewHolder(View view) {
			// 初始布局文件
			rcOrderList_ll = (LinearLayout) view.findViewById(R.id.rcOrderItem_ll);
			id = (TextView) view.findViewById(R.id.rcOrderItem_id);
			orderId = (TextView) view.findViewById(R.id.rcOrderItem_orderId);
			datetime = (TextView) view.findViewById(R.id.rcOrderItem_datetime);
			skuCount = (TextView) view.findViewById(R.id.rcOrderItem_skuCount);
			totalPrice = (TextView) view.findViewById(R.id.rcOrderItem_totalPrice);

		}
	}

}
