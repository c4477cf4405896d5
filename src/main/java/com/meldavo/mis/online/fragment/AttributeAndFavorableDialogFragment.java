/*
 * Dialog that edits one cart line. In attribute mode it builds, for each attribute group of the
 * product, a title plus options: radio buttons in a RadioGroup for single-choice groups, check
 * boxes for the others. In promotion mode it shows one check box per current promotion. Callers
 * must call setOrderContent and setPosition before the dialog is shown, because onCreateView reads
 * both. On OK the checked options replace the line's attribute or promotion list, the cart
 * recomputes, Common.sendDataToSocket runs on a new thread, and the dialog closes.
 */
package com.meldavo.mis.online.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.product.ProductAttribute;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.util.Common;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 购物车选中行的属性（type 0：商品的属性组，单选组 type 0 / 多选组 type 1）或特价（type 1：当前促销）。
 * 确定后写回该行，刷新合计并发给副屏。
 */
public class AttributeAndFavorableDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Value of the "type" argument for attribute mode; any other value means promotion mode.
	 */
	private static final int TYPE_ATTRIBUTE = 0;
	/**
	 * The cart line being edited. It is not kept in the arguments, so it must be set on every new
	 * instance before showing it.
	 */
	private OrderContentData orderContent;
	private int position;
	/** The option views, each tagged with its ProductSubAttribute or Onsale. */
	private List<CompoundButton> options = new ArrayList<CompoundButton>();

	/**
	 * Puts only productId and type into the arguments Bundle; the line and row position are passed
	 * afterwards through the setters.
	 */
	public static AttributeAndFavorableDialogFragment newInstance(int productId, int productCategoryId, int type) {
		AttributeAndFavorableDialogFragment f = new AttributeAndFavorableDialogFragment();
		Bundle args = new Bundle();
		args.putInt("productId", productId);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	/** The line's row among the visible cart rows; the dialog opens level with it. */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setOrderContent(OrderContentData orderContent) {
		this.orderContent = orderContent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int type = getArguments().getInt("type");
		getDialog().setTitle(type == TYPE_ATTRIBUTE ? R.string.pos_attribute : R.string.pos_onsale);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		// The dialog's top edge is pushed down one row height per row. For example, position 3
		// with 48-pixel rows gives y = 144, which lines the dialog up with that cart row.
		params.y = position * getResources().getDimensionPixelSize(R.dimen.pos_row_height);
		getDialog().getWindow().setAttributes(params);

		View v = inflater.inflate(R.layout.attribute_favorable_dialog, container, false);
		LinearLayout list = (LinearLayout) v.findViewById(R.id.attrOptionLayout);
		if (type == TYPE_ATTRIBUTE) {
			for (ProductAttribute attr : ProductManager.getAttributeListByProductId(getArguments().getInt("productId"))) {
				TextView title = new TextView(getActivity());
				title.setText(attr.getName());
				list.addView(title);
				boolean single = attr.getType() == 0;
				// A new RadioGroup makes checking one option uncheck its siblings. Check boxes go
				// straight into the outer list, under their title.
				ViewGroup group = single ? new RadioGroup(getActivity()) : list;
				for (ProductSubAttribute sub : ProductManager.getSubAttributeList(attr.getProductAttributeID())) {
					CompoundButton option = single ? new RadioButton(getActivity()) : new CheckBox(getActivity());
					option.setText(sub.getName() + "  +" + sub.getPriceAffect());
					option.setTag(sub);
					group.addView(option);
					// When the line has no attributes yet, only the default option of a
					// single-choice group starts checked. Once it has any, exactly the options
					// already on the line start checked, matched by id through contains, and
					// defaults no longer apply to any group.
					boolean chosen = orderContent.getProductSubAttrList().isEmpty() ? single
							&& sub.getProductSubAttributeID() == attr.getDefaultSubAttrId() : contains(sub);
					option.setChecked(chosen);
					options.add(option);
				}
				// The RadioGroup joins the list only after it is filled, so it sits below its
				// title.
				if (single) {
					list.addView(group);
				}
			}
		} else {
			for (Onsale sale : ProductManager.getOnsaleList()) {
				CheckBox option = new CheckBox(getActivity());
				option.setText(sale.getOnsaleName());
				option.setTag(sale);
				// Checks the box if any promotion already on the line has the same id. The OR
				// keeps it checked once a match is found; with no promotions on the line it stays
				// unchecked.
				for (Onsale got : orderContent.getOnsale()) {
					option.setChecked(option.isChecked() || got.getOnsaleID() == sale.getOnsaleID());
				}
				list.addView(option);
				options.add(option);
			}
		}
		v.findViewById(R.id.attrOkBtn).setOnClickListener(this);
		return v;
	}

	/**
	 * Linear search of the line's current attributes by id rather than by object; an empty list
	 * gives false.
	 */
	private boolean contains(ProductSubAttribute sub) {
		for (ProductSubAttribute got : orderContent.getProductSubAttrList()) {
			if (got.getProductSubAttributeID() == sub.getProductSubAttributeID()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		List<ProductSubAttribute> subs = new ArrayList<ProductSubAttribute>();
		List<Onsale> sales = new ArrayList<Onsale>();
		// In attribute mode every tag is a ProductSubAttribute and in promotion mode every tag is
		// an Onsale, so only one of the two lists ever fills.
		for (CompoundButton option : options) {
			if (option.isChecked() && option.getTag() instanceof ProductSubAttribute) {
				subs.add((ProductSubAttribute) option.getTag());
			} else if (option.isChecked()) {
				sales.add((Onsale) option.getTag());
			}
		}
		// Replaces the whole list, so unchecking everything leaves the line with an empty list. An
		// empty list then brings the single-choice defaults back the next time the dialog opens.
		if (getArguments().getInt("type") == TYPE_ATTRIBUTE) {
			orderContent.setProductSubAttrList(subs);
		} else {
			orderContent.setOnsale(sales);
		}
		// Runs on the UI thread and finishes before the send thread starts.
		DealModel.getInstance().getShoppingCart().update();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Common.sendDataToSocket();
			}
		}).start();
		dismiss();
	}
}
