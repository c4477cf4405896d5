/*
 * Shows the lines of one order, one row per bean, with product name, attribute, product number and
 * amount. The list is kept by reference and read again on each bind, and a null list shows no
 * rows.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.mis.online.bean.OrderContentBean;

import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 详细订单页的adapter
 */
public class OrderDetailsAdapter extends BaseAdapter {
	private List<OrderContentBean> list;
	private LayoutInflater infalter;
	private Context context;

	/**
	 * The list is not copied, so changes to it appear once the view asks the adapter again.
	 */
	public OrderDetailsAdapter(Context context, List<OrderContentBean> listData) {
		this.list = listData;
		this.context = context;
		infalter = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never called for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is given; the holder is kept as the tag so
		// reuse skips the lookups.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.order_detail_list_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.orderDetailsListProductName);
			viewHolder.productAattriOrSale = (TextView) convertView
					.findViewById(R.id.orderDetailsListProductAttri);
			viewHolder.productNum = (TextView) convertView
					.findViewById(R.id.orderDetailsListProductNum);
			viewHolder.productAmount = (TextView) convertView
					.findViewById(R.id.orderDetailsListProductAmount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All four fields are set on every bind, so a recycled row never shows text from the bean
		// it held before.
		OrderContentBean orderContentBean = list.get(position);
		viewHolder.productName.setText(orderContentBean.getProductName());
		// 设置属性
		viewHolder.productAattriOrSale.setText(orderContentBean
				.getAttriName());
		// 数量为商品码
		viewHolder.productNum.setText(orderContentBean.getProductNo());
		// 金额
		viewHolder.productAmount.setText(orderContentBean.getAmount());
		return convertView;
	}

	private class ViewHolder {
		/** 商品名称 */
		public TextView productName;
		/** 商品属性或优惠 */
		public TextView productAattriOrSale;
		/** 商品数量 */
		public TextView productNum;
		/** 商品金额 */
		public TextView productAmount;

	}
}
