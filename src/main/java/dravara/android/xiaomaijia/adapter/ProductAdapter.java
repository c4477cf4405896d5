/*
 * Binds Product items to grid cells from item_productgridview, each showing a name, a price with a
 * yuan sign and an image. A ViewHolder is stored in the tag of each newly inflated cell and read
 * back when that cell is reused. The image loader and display options are fetched on every
 * creatView call and kept in fields before the picture is loaded into the cell.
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
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.utils.InitHelper;

/*
 * 商品列表
 * 
 *
 */
public class ProductAdapter extends MyAdapter<Product> {

    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public ProductAdapter( Context context, List<Product> list ) {
        super( context, list );
    }

    @Override
    public View creatView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_productgridview, parent, false );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
            AutoUtils.autoSize( convertView );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stock_name.setText( list.get( position ).getName() );
        // The price is parsed as a double and formatted with at least one integer digit and two
        // decimals, so 99 becomes ￥99.00 and 0.3 becomes ￥0.30; a non-numeric price throws
        // NumberFormatException.
        holder.stock_price.setText( "￥" + decimalFormat.format(Double.valueOf(list.get(position).getPrice())) );
        // These fields stay null until the first cell is drawn, since the constructor leaves them
        // unset.
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();
        imageLoader.displayImage(list.get(position).getImageUrl(), holder.stock_img, options);
        return convertView;
    }

    public class ViewHolder {
        private TextView  stock_name;
        private TextView  stock_price;
        private ImageView stock_img;

        public ViewHolder( View view ) {
            stock_name = (TextView) view.findViewById( R.id.stockname );
            stock_price = (TextView) view.findViewById( R.id.stockprice );
            stock_img = (ImageView) view.findViewById( R.id.stockimg );
        }
    }

}
