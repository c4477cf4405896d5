/*
 * Shows products as rows with name, brand and an image fetched by Universal Image Loader using the
 * shared display options from InitHelper. Text is set directly, while the image arrives
 * asynchronously into the row's ImageView.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.utils.InitHelper;

public class XiangAdapter extends MyAdapter<Product>

{

	public XiangAdapter(Context context, List<Product> list) {
		super(context, list);
	}

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		// 初始化Holder以及加载布局文件
		ViewHolder holder;
		// The layout is inflated only when there is no view to reuse; the holder is kept in its
		// tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_xianglist,parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		Product product=list.get(position);
		holder.xiangxi_name.setText(product.getName());
		holder.xiangxi_by.setText(product.getBrandName());

		// The global ImageLoader must already be initialized with a configuration, or displayImage
		// fails.
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = InitHelper.getImageLoaderOption();
		// The request is tied to this ImageView, so when a row is recycled the loader replaces the
		// earlier load for that view.
		imageLoader.displayImage(product.getImageUrl(), holder.xiangxi_pic, options);

		return convertView;
	}


	public class ViewHolder {

		private TextView xiangxi_name;
		private ImageView xiangxi_pic;
		private TextView xiangxi_by;

		/**
		 * The picture view is found by the id product_img.
		 */
		public ViewHolder(View view) {
			// 初始布局文件
			xiangxi_name = (TextView) view.findViewById(R.id.xiangxi_name);
            xiangxi_pic = (ImageView)view.findViewById(R.id.product_img);
            xiangxi_by = (TextView)view.findViewById(R.id.xiangxi_by);


		}
	}
}
