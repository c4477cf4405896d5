/*
 * Shows the cart lines straight from ShoppingCart, with no copy, and redraws whenever the cart
 * reports a new total, because the adapter registers itself as an observer when it is built. Each
 * row shows the line name with its options and promotions, the count and the line amount. The
 * selected position is drawn in a highlight colour.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.mis.online.core.ShoppingCart;
import com.meldavo.mis.online.core.TotalMoneyObserver;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.product.ProductSubAttribute;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 购物车列表：每行名称(属性/特价)、数量、小计；选中行高亮。ShoppingCart.update() 时刷新。
 */
public class MainRightShoppingCartListViewAdapter extends BaseAdapter implements TotalMoneyObserver {
	private ShoppingCart cart;
	private LayoutInflater inflater;
	private int selectItem = -1;

	public MainRightShoppingCartListViewAdapter(Context context, ShoppingCart cart) {
		this.cart = cart;
		inflater = LayoutInflater.from(context);
		// The registration lasts until unRegisterObs is called on the cart.
		cart.registerObs(this);
	}

	public void setSelectItem(int position) {
		selectItem = position;
	}

	/** Removes the line; the last remaining line becomes the selected one. */
	public void removePosition(int position) {
		// Only the cart list and the selection change here. No observer is told, so the caller
		// must update the cart or notify the adapter to redraw.
		cart.removeOrderContent(position);
		// An empty cart gives -1, so no row is highlighted.
		selectItem = cart.getCount() - 1;
	}

	@Override
	public void totalMoneyChanged(String money) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cart.getCount();
	}

	@Override
	public Object getItem(int position) {
		return cart.getOrderContentByIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_right_cart_item, parent, false);
		}
		OrderContentData line = cart.getOrderContentByIndex(position);
		String name = line.getOrderContentName();
		// A manual line (product id 0) that has a remark shows the remark text instead of the
		// product name.
		if (line.getProductId() == 0 && line.getmOrderContentRemark() != null) {
			name = line.getmOrderContentRemark().getRemark();
		}
		List<String> subs = new ArrayList<String>();
		for (ProductSubAttribute attr : line.getProductSubAttrList()) {
			subs.add(attr.getName());
		}
		for (Onsale sale : line.getOnsale()) {
			subs.add(sale.getOnsaleName());
		}
		// Options come first, then promotions, joined with slashes. For example, name Tea with
		// option Large and promotion Half gives Tea(Large/Half).
		if (!subs.isEmpty()) {
			name += "(" + android.text.TextUtils.join("/", subs) + ")";
		}
		((TextView) convertView.findViewById(R.id.cartItemName)).setText(name);
		((TextView) convertView.findViewById(R.id.cartItemCount)).setText("x" + line.getCount());
		((TextView) convertView.findViewById(R.id.cartItemAmount)).setText(line.getItemAmount());
		// Every row sets its background, because a recycled row may still carry the highlight.
		convertView.setBackgroundResource(position == selectItem ? R.color.pos_row_selected : R.color.pos_panel);
		return convertView;
	}
}
