/*
 * Lists members with id, registration time, member code, nickname, balance and points, shading a
 * row whose selected flag is true. The balance is shown with a yuan sign and two decimals. Empty
 * balance and empty points fall back to zero. initSelecteds, or setSelected with an entry for
 * every position, must run before rows are drawn, because creatView unboxes the flag for each
 * position.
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
import dravara.android.xiaomaijia.bean.Vip;

public class VipListAdapter extends MyAdapter<Vip>

{
    public VipListAdapter(Context context, List<Vip> list) {
        super(context, list);

    }

    /**
     * Two-decimal format for the balance, so "12.5" is shown as "￥12.50".
     */
    DecimalFormat to = new DecimalFormat("0.00");

    private HashMap<Integer,Boolean> selected = new HashMap<Integer,Boolean>();

    public HashMap<Integer,Boolean> getSelected()
    {
        return selected;
    }
    public void setSelected(HashMap<Integer,Boolean> selected)
    {
        this.selected=selected;
    }

    /**
     * Sets every position in the current list to false; positions added later have no entry.
     */
    public void initSelecteds()
    {
        for (int i = 0; i < list.size(); i++) {
            getSelected().put(i, false);
        }
    }


    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        // 初始化Holder以及加载布局文件
        ViewHolder holder;
        // The holder is built once per inflated view and reused through the view's tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_viplist,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Vip vip=list.get(position);
        holder.vipid.setText(vip.getUserID());
        holder.viptime.setText(vip.getRegisterTime());
        holder.membercode.setText(vip.getMemberCode());
        holder.vipnick.setText(vip.getNick());
        // An empty balance shows "￥0.00"; any other value goes through Float.valueOf, which throws
        // for non-numeric text.
        if("".equals(vip.getUserMoney())){
            holder.vipmoney.setText("￥0.00");
        }else{
            holder.vipmoney.setText("￥"+to.format(Float.valueOf(vip.getUserMoney())));
        }
        // Points are shown as stored, with "0" only for an empty string.
        if("".equals(vip.getPoint())){
            holder.vippoint.setText("0");
        }else{
            holder.vippoint.setText(vip.getPoint());
        }


        for (int i = 0; i < list.size(); i++) {

            // Both branches set a background, so a recycled row never keeps another member's
            // shading.
            if (getSelected().get(position))
            {
                holder.viplist_ll.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            else if (!getSelected().get(position))
            {
                holder.viplist_ll.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }


    public class ViewHolder {

        private LinearLayout viplist_ll;
        private TextView vipid;
        private TextView viptime;
        private TextView membercode;
        private TextView vipnick;
        private TextView vipmoney;
        private TextView vippoint;


        /**
         * Caches the row's views; the nickname text comes from the view with id vipname.
         */
        public ViewHolder(View view) {
            // 初始布局文件
            viplist_ll = (LinearLayout)view.findViewById(R.id.viplist_ll);
            vipid = (TextView)view.findViewById(R.id.vipid);
            viptime = (TextView)view.findViewById(R.id.viptime);
            membercode = (TextView)view.findViewById(R.id.membercode);
            vipnick = (TextView) view.findViewById(R.id.vipname);
            vipmoney = (TextView) view.findViewById(R.id.vipmoney);
            vippoint = (TextView) view.findViewById(R.id.vippoint);


        }
    }
}
