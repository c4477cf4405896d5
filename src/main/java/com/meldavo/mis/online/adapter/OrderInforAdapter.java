/*
 * Lists queried orders, showing for each the bill number, time, amount and a status label. The
 * bean keeps the status as a numeric string; getView parses it and compares it with the normal and
 * undo values of the order status enum to pick a string resource.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.util.MyLog;

import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 订单查询
 */
public class OrderInforAdapter extends BaseAdapter {

	private Context context;
	private List<OrderInforBean> list;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so the caller's later changes show up when the view is
	 * refreshed.
	 */
	public OrderInforAdapter(Context context, List<OrderInforBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; each call logs the current size.
		int size = 0;
		if (list != null) {
			MyLog.i("-----OrderInforAdapter---size()----" + list.size());
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so a click handler can cast it back to OrderInforBean; it
		// expects a non-null list and a position below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when nothing is recycled; the holder is stored as the tag for
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_infor_listview_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderInforListViewId);
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.orderInforListViewTime);
			viewHolder.orderAmount = (TextView) convertView
					.findViewById(R.id.orderInforListViewAmount);
			viewHolder.orderState = (TextView) convertView
					.findViewById(R.id.orderInforListViewState);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderInforBean orderInforBean = list.get(position);
		// 单号
		viewHolder.orderId.setText(orderInforBean.getBillNO());
		// 时间
		viewHolder.orderTime.setText(orderInforBean.getOrderTime());
		// 金额
		viewHolder.orderAmount.setText(orderInforBean.getOrderAmount());
		// 设置订单状态
		// 获取订单状态
		String dealStatus = "";
		// 交易状态
		if (Integer.parseInt(orderInforBean.getOrderState()) == OrderData.OrderStatus.ORDER_NORMAL
				.toInt()) {
			dealStatus = context.getResources().getString(R.string.has_deal_ver);
		} else if (Integer
				.parseInt(orderInforBean.getOrderState()) == OrderData.OrderStatus.ORDER_UNDO
				.toInt()) {
			dealStatus = context.getResources().getString(R.string.has_deal_undo);
		}
		viewHolder.orderState.setText(dealStatus);

		return convertView;
	}

	class ViewHolder {
		TextView orderId;
		TextView orderTime;
		TextView orderAmount;
		TextView orderState;
	}

}
