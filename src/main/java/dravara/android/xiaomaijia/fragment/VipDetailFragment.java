/*
 * Displays one member's details in a panel of text fields. onCreateView looks up the views,
 * showData fills them from a VipDetail, and cleanVipData blanks them all. Call both of those only
 * after the view has been created, because the fields stay null until then.
 */
package dravara.android.xiaomaijia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.VipDetail;

/**
 * 会员详情面板：显示会员列表中选中的会员
 */
public class VipDetailFragment extends Fragment {

	private TextView vip_nick, vip_mobile, vip_point, vip_money, vip_membercode, vip_registertime, vip_userid, vip_address, vip_postalcode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vipdetail, container, false);
		vip_nick = (TextView) view.findViewById(R.id.vip_nick);
		vip_mobile = (TextView) view.findViewById(R.id.vip_mobile);
		vip_point = (TextView) view.findViewById(R.id.vip_point);
		vip_money = (TextView) view.findViewById(R.id.vip_money);
		vip_membercode = (TextView) view.findViewById(R.id.vip_membercode);
		vip_registertime = (TextView) view.findViewById(R.id.vip_registertime);
		vip_userid = (TextView) view.findViewById(R.id.vip_userid);
		vip_address = (TextView) view.findViewById(R.id.vip_address);
		vip_postalcode = (TextView) view.findViewById(R.id.vip_postalcode);
		return view;
	}

	public void showData(VipDetail vipDetail) {
		vip_nick.setText(vipDetail.getNick());
		vip_mobile.setText(vipDetail.getMobile());
		vip_point.setText(vipDetail.getPoint());
		// Only the balance gets a prefix, the ￥ sign; string concatenation turns a null balance
		// into "￥null".
		vip_money.setText("￥" + vipDetail.getUserMoney());
		vip_membercode.setText(vipDetail.getMemberCode());
		vip_registertime.setText(vipDetail.getRegisterTime());
		vip_userid.setText(vipDetail.getUserID());
		vip_address.setText(vipDetail.getAddress());
		vip_postalcode.setText(vipDetail.getPostalCode());
	}

	public void cleanVipData() {
		// Blanks every field, including the balance and its prefix, so no data from the previous
		// member remains on screen.
		vip_nick.setText("");
		vip_mobile.setText("");
		vip_point.setText("");
		vip_money.setText("");
		vip_membercode.setText("");
		vip_registertime.setText("");
		vip_userid.setText("");
		vip_address.setText("");
		vip_postalcode.setText("");
	}
}
