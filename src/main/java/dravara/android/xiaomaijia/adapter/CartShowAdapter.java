/*
 * Binds a list of CartProduct items to rows inflated from item_cart, one row per list entry.
 * creatView reuses a recycled row when it is given one and reads that row's ViewHolder from the
 * view tag. Otherwise it inflates a new row and stores a fresh holder on it. Each row shows the
 * product's name, count, attribute text and image, plus a line total computed from the count and
 * unit price strings.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.CartProduct;
import dravara.android.xiaomaijia.utils.InitHelper;

/**
 * 购物车商品列表
 * 
 *
 */
public class CartShowAdapter extends MyAdapter<CartProduct> {

	/**
	 * Two-decimal pattern for the line total, so 3 items at 12.5 give 37.5, shown as 37.50.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = InitHelper.getImageLoaderOption();
	
	public CartShowAdapter(Context context, List<CartProduct> list) {
	    super(context, list);
	}

	@Override
    public View creatView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    // Only a newly inflated row gets a holder, and the tag set here is what the else branch
	    // casts back, so every row passed back in must have been created by this branch.
	    if ( convertView == null ) {
	    	convertView = inflater.inflate( R.layout.item_cart, parent, false );
	    	holder = new ViewHolder( convertView );
	      convertView.setTag( holder );
	    } else {
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    holder.goods_name.setText(list.get(position).getName());
	    // Number and price are stored as strings and parsed here; a non-numeric value makes
	    // Integer.valueOf or Float.valueOf throw NumberFormatException.
	    int number = Integer.valueOf(list.get(position).getNumber());
	    float price = Float.valueOf(list.get(position).getPrice());
	    holder.goods_number.setText(list.get(position).getNumber());
	    holder.goods_price.setText(decimalFormat.format(number*price));
	    holder.goods_shuxing.setText(list.get(position).getShuxing());
	    imageLoader.displayImage(list.get(position).getImgUrl(), holder.goods_img);
	    return convertView;
	}
	 public class ViewHolder {
	    	private TextView goods_name;
	    	private TextView goods_shuxing;
	    	private TextView goods_number;
	    	private TextView goods_price;
	    	private ImageView goods_img;
	        public ViewHolder(View view) {
	        	goods_name = (TextView) view.findViewById( R.id.goods_name);
	        	goods_shuxing = (TextView) view.findViewById( R.id.goods_shuxing);
	        	goods_number = (TextView) view.findViewById( R.id.goods_number);
	        	goods_price = (TextView) view.findViewById( R.id.goods_price);
	        	goods_img = (ImageView) view.findViewById( R.id.goods_img);
	        }
	    }

	
}
