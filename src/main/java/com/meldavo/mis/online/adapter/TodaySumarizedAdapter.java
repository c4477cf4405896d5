/*
 * Feeds a list of summary beans into an Android list view, one row per bean showing a payment-type
 * label, a count and an amount. The constructor loads the label array from resources once, and
 * getView matches each bean's deal type string against the PayBase.PAYTYPE names to pick a label
 * by index. Inflated rows are reused through a ViewHolder kept in the row's tag. Callers that
 * change the list they passed in call refresh so the view reads it again.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.pay.PayBase;

import java.util.List;

import dravara.android.xiaomaijia.R;

public class TodaySumarizedAdapter extends BaseAdapter {
	private List<TodaySumarizedBean> list;
	private Context context;
	private String[] dealType;
	private LayoutInflater inflater;
	
	public TodaySumarizedAdapter(Context context, List<TodaySumarizedBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		// getView reads indexes 0 to 5, so this array must hold at least six labels in the same
		// order as the six PAYTYPE branches there.
		dealType = this.context.getResources().getStringArray(R.array.order_deal_type_array);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is not called for it.
		if(null != list && list.size() > 0) {
			return list.size();
		}else{
			// The logged size is always 0 on this branch.
			MyLog.i("--------"+(list == null ? 0 : list.size()));
			return 0;
		}
	}

	/**
	 * notifyDataSetChanged makes the list view call getCount and getView again, picking up edits
	 * to the shared list.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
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
		ViewHolder holder = null;
		// A null convertView means no recycled row, so one is inflated and its three TextViews are
		// cached in a holder to skip findViewById on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.today_sumarized_listview_layout, null);
			holder.dealTypeText = (TextView)convertView.findViewById(R.id.todayListViewType);
			holder.dealNum = (TextView)convertView.findViewById(R.id.todayListViewNum);
			holder.dealAmount = (TextView)convertView.findViewById(R.id.todayListViewAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		} 

		// The bean's type string is compared with each constant's toString, so PAY_BY_WEIXIN
		// selects dealType[3]. A type matching none leaves the label as it was, so a recycled row
		// keeps its earlier label.
		if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_CASH.toString())) {
			holder.dealTypeText.setText(dealType[0]);
		} else if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_MSR.toString())) {
			holder.dealTypeText.setText(dealType[1]);
		} else if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_ZHIFUBAO.toString())) {
			holder.dealTypeText.setText(dealType[2]);
		} else if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_WEIXIN.toString())) {
			holder.dealTypeText.setText(dealType[3]);
		} else if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_BAIDU.toString())) {
			holder.dealTypeText.setText(dealType[4]);
		} else if (list.get(position).getDealType().equals(PayBase.PAYTYPE.PAY_BY_OTHER.toString())) {
			holder.dealTypeText.setText(dealType[5]);
		}
		
		holder.dealNum.setText(list.get(position).getNum());
		holder.dealAmount.setText(list.get(position).getAmount());
		
		return convertView;
	}

	/**
	 * Caches the three text views of one row, stored as that row's tag.
	 */
	class ViewHolder {
		public TextView dealTypeText;
		public TextView dealNum;
		public TextView dealAmount;
	}

}
