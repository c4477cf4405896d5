/*
 * Shows import records as rows from item_type, each with a platform icon picked from the record's
 * URL, the tiny type name and a colored status text. Rows are recycled through a ViewHolder held
 * in the view tag. AutoUtils.autoSize runs only when a row is first inflated. The status code
 * decides both the text and whether the right arrow is shown.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.ImportProduct;

public class ImportRecordAdapter extends MyAdapter<ImportProduct> {

	public ImportRecordAdapter(Context context, List<ImportProduct> list) {
	    super(context, list);
	}
	
	@Override
    public View creatView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    if ( convertView == null ) {
	    	convertView = inflater.inflate( R.layout.item_type, parent, false );
	    	holder = new ViewHolder( convertView );
	      convertView.setTag( holder );
	      AutoUtils.autoSize( convertView );
	    } else {
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    
	    String where = list.get(position).getUrl().toString();
        // Checks run in order and stop at the first substring match; a URL matching none leaves
        // the icon untouched, so a recycled row can still show the icon of its previous record.
        if (where.contains("jd")) {
            holder.platform_img.setImageResource(R.drawable.jd);
        } else if (where.contains("taobao")) {
            holder.platform_img.setImageResource(R.drawable.taobao);
        } else if (where.contains("tmall")) {
            holder.platform_img.setImageResource(R.drawable.tmall);
        }

 	    holder.typename.setText(list.get(position).getTinyTypeName());
 	    // Status 9 means success in green, 1 means in progress in blue, and any other value,
 	    // including null, means failure in red. Only the failure branch shows the arrow, and each
 	    // branch sets its visibility so recycled rows stay consistent. Calling equals on the
 	    // constant keeps a null status from throwing.
 	    if("9".equals(list.get(position).getStatus())){
 	    	holder.rightarrpw.setVisibility(View.GONE);
            holder.import_status.setText("导入成功");
            holder.import_status.setTextColor(Color.parseColor("#6BB31E")); //绿色
        }else if("1".equals(list.get(position).getStatus())){
        	holder.rightarrpw.setVisibility(View.GONE);
            holder.import_status.setText("导入中");
            holder.import_status.setTextColor(Color.parseColor("#469CCF")); //蓝色
        }else{
        	holder.rightarrpw.setVisibility(View.VISIBLE);
        	holder.import_status.setText("导入失败");
            holder.import_status.setTextColor(Color.parseColor("#FF0000")); //红色
        }
	 		    
	    return convertView;
	}
	public class ViewHolder {
	    	private TextView typename;
	    	private TextView import_status;
	    	private ImageView platform_img;
	    	private ImageView rightarrpw;
	        public ViewHolder(View view) {
	        	typename = (TextView) view.findViewById(R.id.typename);
	        	import_status = (TextView) view.findViewById(R.id.import_status);
	        	platform_img = (ImageView) view.findViewById(R.id.platform_img);
	        	rightarrpw = (ImageView) view.findViewById(R.id.rightarrpw);
	        }
	    }

	
}
