/*
 * Renders the products of one order detail as rows from item_orderdetaillist, each with name,
 * property text, quantity, unit price and image. A ViewHolder is created and stored in the tag
 * when a row is first inflated and read back on reuse, and AutoUtils.autoSize is applied only at
 * inflation. Images load through the shared ImageLoader instance with the display options from
 * InitHelper.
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
import dravara.android.xiaomaijia.bean.OrderDetail;
import dravara.android.xiaomaijia.utils.InitHelper;

/**
 * 货品列表
 * 
 *
 */
public class OrderDetailListAdapter extends MyAdapter<OrderDetail.ProductsEntity> {
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = InitHelper.getImageLoaderOption();

    public OrderDetailListAdapter( Context context, List<OrderDetail.ProductsEntity> list ) {
        super( context, list );
    }

    @Override
    public View creatView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_orderdetaillist, parent, false );
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
            // Runs only on newly inflated rows; a recycled row takes the else branch and keeps the
            // sizing it got on its first pass here.
            AutoUtils.autoSize( convertView );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDetail.ProductsEntity orderProduct = list.get(position);
        holder.productName.setText(orderProduct.getName());
        holder.productSku.setText(orderProduct.getPropName());
        // The quantity string is shown as is, while the price is parsed and reformatted to two
        // decimals, so a price of 8.5 becomes 8.50; a non-numeric price makes Float.valueOf throw.
        holder.number.setText(orderProduct.getNumber());
        holder.price.setText(decimalFormat.format(Float.valueOf(orderProduct.getPrice())));
        // toString is called on the icon value directly, so a null icon throws
        // NullPointerException before any image load starts.
        imageLoader.displayImage(orderProduct.getImageIcon().toString(), holder.productImg, options);

        return convertView;
    }

    public class ViewHolder {
        private ImageView productImg;
        private TextView  productName;
        private TextView  productSku;
        private TextView  number;
        private TextView  price;

        public ViewHolder( View view ) {
            productImg = (ImageView) view.findViewById( R.id.goods_img );
            productName = (TextView) view.findViewById( R.id.goods_name );
            productSku = (TextView) view.findViewById( R.id.goods_shuxing );
            number = (TextView) view.findViewById( R.id.goods_number );
            price = (TextView) view.findViewById( R.id.goods_price );
        }
    }

}
