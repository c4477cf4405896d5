/*
 * Renders each shop order as a card showing time, total, an unpaid label and a nested list of the
 * order's products. Every time a card is bound it opens the local database, reads the whole
 * orderProduct table and keeps the rows whose shopOrderID matches this order. It then closes the
 * database and hands the matches to a fresh OrderProductAdapter on the card's ListView. A
 * position-to-Boolean selection map, filled with false in the constructor, picks the card
 * background drawable.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dravara.android.xiaomaijia.DB.Base.DBHelper;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.ShopOrderBean;

public class ShopOrderAdapter extends MyAdapter<ShopOrderBean> {

    /**
     * Entries exist only for positions filled by initSelected at construction, or for a map given
     * through setSelected.
     */
    private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }

    /**
     * Adds one false entry per order in the list as it stands at construction.
     */
    private void initSelected() {
        for (int i = 0; i < list.size(); i++) {
            getSelected().put(i, false);
        }
    }

    public ShopOrderAdapter(Context context, ArrayList<ShopOrderBean> list) {
        super(context, list);
        initSelected();
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        // 初始化Holder以及加载布局文件
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoporder, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 赋值
        for (int i = 0; i < list.size(); i++) {

            // The selected flag chooses between the selected and unselected card drawables; it
            // needs an entry for this position.
            if (getSelected().get(position)) {
                holder.order_background.setBackground(context.getResources().getDrawable(R.drawable.order_select));
            } else if (!getSelected().get(position)) {
                holder.order_background.setBackground(context.getResources().getDrawable(R.drawable.order_unselect));
            }
        }
        holder.order_id.setText(list.get(position).getOrdertime());//订单id暂定为时间
        // The total is shown after a yuan sign without formatting, so "12.5" shows as "￥12.5".
        holder.order_totalmoney.setText("￥" + list.get(position).getTotalprice());
        // The red unpaid label is set only for payflag "2". Other values clear the label, which a
        // recycled card may still show.
        if ("2".equals(list.get(position).getPayflag())) {
            holder.order_state.setText("未支付");
            holder.order_state.setTextColor(Color.parseColor("#e74b3c"));
        } else {
            holder.order_state.setText("");
        }
        holder.order_time.setText(list.get(position).getOrdertime());

        ArrayList<ProductTwo> orderProducts = new ArrayList<>();
        // This id is both shown in id_ and used below to pick this order's products.
        int id = list.get(position).getShopOrderID();
        holder.id_.setText(id + "");

        // A new helper and a readable database are opened for every card bind.
        DBHelper dbHelper = new DBHelper(context, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        String[] col = {"shopOrderID", "price", "number", "propName"};
        // No selection arguments are passed, so all rows are returned; the match on shopOrderID
        // happens in the loop below.
        Cursor cursor = sdb.query("orderProduct", col, null, null, null, null, null);

        while (cursor.moveToNext()) {
            if (id == cursor.getInt(cursor.getColumnIndex("shopOrderID"))) {
                ProductTwo orderProduct = new ProductTwo();
                // Each matched row gets a fresh Product holding its price and name; the integer
                // count is stored as text, so 3 becomes "3".
                orderProduct.setProduct(new Product());
                orderProduct.setNumber(cursor.getInt(cursor.getColumnIndex("number")) + "");
                orderProduct.getProduct().setPrice(cursor.getString(cursor.getColumnIndex("price")));
                orderProduct.getProduct().setName(cursor.getString(cursor.getColumnIndex("propName")));
                orderProducts.add(orderProduct);
            }
        }
        // The cursor and database are closed before the nested adapter is built; the items were
        // copied out of the cursor first.
        cursor.close();
        sdb.close();

        // More than three products makes t0 visible; fewer hide it again on a recycled card.
        if (orderProducts.size() > 3) {
            holder.t0.setVisibility(View.VISIBLE);
        } else {
            holder.t0.setVisibility(View.GONE);
        }

        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(context, orderProducts);
        // The nested list takes neither focus nor input, since focusable children in a ListView
        // row can keep the row from receiving item clicks.
        holder.todaypro_lv.setFocusable(false);
        holder.todaypro_lv.setEnabled(false);
        holder.todaypro_lv.setAdapter(orderProductAdapter);
        // The adapter is new for every bind, so a recycled card never shows the previous order's
        // products.
        orderProductAdapter.notifyDataSetChanged();
        return convertView;
    }


    /**
     * Looks up the card's views once per inflated layout.
     */
    public class ViewHolder {

        private LinearLayout order_background;

        private TextView id_;
        private TextView t0;
        private TextView order_id;
        private TextView vip;
        private TextView vip_id;
        private TextView order_totalmoney;
        private TextView order_finalmoney;
        private TextView order_time;
        private TextView order_payway;
        private TextView order_operator;
        private TextView order_state;
        private ListView todaypro_lv;

        public ViewHolder(View view) {
            // 初始布局文件
            id_ = (TextView) view.findViewById(R.id.id_);
            t0 = (TextView) view.findViewById(R.id.t0);
            order_id = (TextView) view.findViewById(R.id.order_id);
            vip = (TextView) view.findViewById(R.id.vip);
            vip_id = (TextView) view.findViewById(R.id.vip_id);
            order_totalmoney = (TextView) view.findViewById(R.id.order_totalmoney);
            order_finalmoney = (TextView) view.findViewById(R.id.order_finalmoney);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_payway = (TextView) view.findViewById(R.id.order_payway);
            order_operator = (TextView) view.findViewById(R.id.order_operator);
            order_state = (TextView) view.findViewById(R.id.order_state);
            todaypro_lv = (ListView) view.findViewById(R.id.todaypro_lv);
            order_background = (LinearLayout) view.findViewById(R.id.order_background);

        }
    }
}
