/*
 * Lists coupons in item_namelist rows, with the amount in front of the title.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.UserInfo;

/**
 * 会员优惠券列表：金额为"0"的一项（"请选择优惠券"）只显示标题
 */
public class CouponAdapter extends MyAdapter<UserInfo.CouponListEntity> {

	public CouponAdapter(Context context, ArrayList<UserInfo.CouponListEntity> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_namelist, parent, false);
		}
		UserInfo.CouponListEntity coupon = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		// Only the exact string "0" hides the amount; otherwise money "5" and title T show as "(
		// ￥5 )", then a tab, then T.
		name.setText("0".equals(coupon.getMoney()) ? coupon.getTitle() : "( ￥" + coupon.getMoney() + " )\t" + coupon.getTitle());
		return convertView;
	}
}
