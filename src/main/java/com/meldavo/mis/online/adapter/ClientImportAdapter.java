/*
 * Shows import pictures in a list, drawing each bean's bitmap and a tick mark when the bean's flag
 * is set. The adapter keeps the caller's list by reference, so a flag changed by a row click is
 * changed on the same beans the caller holds. Clicking a row flips that bean's flag and calls
 * refresh, which makes the view rebind its rows and show or hide each tick.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.meldavo.mis.online.bean.ImportPicBean;
import com.meldavo.mis.online.util.MyLog;

import java.util.List;

import dravara.android.xiaomaijia.R;

//导入图片适配器
public class ClientImportAdapter extends BaseAdapter {
	/**
	 * Kept by reference from the constructor, so getCount and getView always read the caller's
	 * current contents.
	 */
	private List<ImportPicBean> list;
	/** 上下文环境 */
	private Context context;
	/** 条目内容适配器 */
	private LayoutInflater inflater;
	private Bitmap defaultBitmap;
	private Handler handler;

	public ClientImportAdapter(Context context, Handler handler,
			List<ImportPicBean> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
		
		inflater = LayoutInflater.from(this.context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
	}

	/**
	 * Only one row layout exists, so any recycled row can be reused for any position.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows; the else branch only logs the size, which is 0 for
		// a null list.
		int count = 0;
		if (list != null && list.size() > 0) {
			count = list.size();
		} else {
			MyLog.i("--------" + (list != null ? list.size() : 0));
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when convertView is null; its holder is stored as the tag, so a
		// recycled row skips the findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.client_item_layout, null);
			holder.img = (ImageView) convertView.findViewById(R.id.clientImg);
			holder.deletBtn = (Button) convertView
					.findViewById(R.id.clientdeleteBtn);
			holder.leftSelectImg = (ImageView) convertView
					.findViewById(R.id.leftSelectImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on each bind because a recycled row may have shown another
		// position before, and the old listener would toggle the wrong bean.
		convertView.setOnClickListener(new MyOnclick(position));
		// Both branches set the visibility, so a recycled row never keeps a tick from the bean it
		// showed earlier.
		if (list.get(position).isFlag()) {
			holder.leftSelectImg.setVisibility(View.VISIBLE);
			holder.leftSelectImg.setBackgroundResource(R.drawable.success);
		} else {
			holder.leftSelectImg.setVisibility(View.GONE);
		}
		holder.img.setImageBitmap(list.get(position).getBitmap());
		return convertView;
	}

	/**
	 * 条目点击事件，切换选择状态
	 */
	class MyOnclick implements View.OnClickListener {
		/**
		 * Captured when the row is bound, and used to find the bean when the row is clicked.
		 */
		private int position;

		public MyOnclick(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			ImportPicBean bean = list.get(position);
			// A false flag becomes true, and refresh then rebinds the rows so that getView shows
			// the tick on this row.
			bean.setFlag(!bean.isFlag());
			refresh();

		}

	}

	View.OnClickListener pickPicClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Only posts message 16 to the handler passed to the constructor; that handler decides
			// what the message does.
			handler.sendEmptyMessage(16);
		}
	};

	/* 条目视图布局控件类 */
	class ViewHolder {
		/** 条目图片 */
		public ImageView img;
		/** 删除按钮 */
		public Button deletBtn;
		/** 选中标记 */
		public ImageView leftSelectImg;
	}
}
