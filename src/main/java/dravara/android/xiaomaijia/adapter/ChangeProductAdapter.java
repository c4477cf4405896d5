/*
 * Lists Product items as selectable rows from item_changeproduct, showing name, price and image,
 * and shades each row whose position is marked selected. Selection lives in a position-to-Boolean
 * map that callers fill with initSelecteds or replace through setSelected. creatView reads that
 * map for the row being drawn, so every shown position needs an entry before the list is drawn.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.utils.InitHelper;

/**
 * 选择换的货品
 * 
 *
 */
public class ChangeProductAdapter extends MyAdapter<Product>{

	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Maps a list position to whether that row is highlighted; keys are positions, not product
	 * identities, so the map has to be rebuilt when the list changes size or order.
	 */
	private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = InitHelper.getImageLoaderOption();
	
	public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }
    public void setSelected(HashMap<Integer, Boolean> selected) {
        this.selected = selected;
    }
    /**
     * Marks position 0 selected and all others unselected, making the first product the default
     * choice; for a three-item list the map becomes {0=true, 1=false, 2=false}. On an empty list
     * nothing is put.
     */
    public void initSelecteds(){
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
                getSelected().put(i, true);
            }else{
                getSelected().put(i, false);
            }
        }
    }
	public ChangeProductAdapter(Context context, List<Product> list) {
	    super(context, list);
	}

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    if ( convertView == null ) {
	    	convertView = inflater.inflate( R.layout.item_changeproduct, parent, false );
	    	holder = new ViewHolder( convertView );
	      convertView.setTag( holder );
	    } else {
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    holder.goods_name.setText(list.get(position).getName());
	    float price = Float.valueOf(list.get(position).getPrice());
	    // The price is printed from the parsed float with no fixed decimals, so 12.5 shows as
	    // ￥12.5 and 12 as ￥12.0.
	    holder.goods_price.setText("￥" + price);
	    imageLoader.displayImage(list.get(position).getImageUrl(), holder.goods_img,options);
	    for(int i=0; i<list.size(); i++){
            // get returns null for a position with no entry, and unboxing that null throws
            // NullPointerException. Selected rows get a light gray background and others white,
            // and setting it in both cases also resets a recycled row's color.
            if (getSelected().get(position)) {
                holder.product_ll.setBackgroundColor(Color.parseColor("#F0F0F0"));
            } else if (!getSelected().get(position)) {
                holder.product_ll.setBackgroundColor(Color.WHITE);
            }
        }
	    return convertView;
	}
	public class ViewHolder {
	    	private LinearLayout product_ll;
	    	private TextView goods_name;
	    	private TextView goods_price;
	    	private ImageView goods_img;
	        public ViewHolder(View view) {
	        	product_ll = (LinearLayout) view.findViewById(R.id.product_ll);
	        	goods_name = (TextView) view.findViewById( R.id.p_name);
	        	goods_price = (TextView) view.findViewById( R.id.p_price);
	        	goods_img = (ImageView) view.findViewById( R.id.p_img);
	        }
	    }

	
}
