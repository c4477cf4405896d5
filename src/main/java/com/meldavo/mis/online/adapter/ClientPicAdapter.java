/*
 * Lists the pictures stored for the customer display, read through ClientUrlManager, as thumbnails
 * that each carry a delete button. The adapter deletes nothing itself: it posts the chosen picture
 * to the handler, and refresh rereads the list and redraws it.
 */
package com.meldavo.mis.online.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmero.socket.sql.manager.ClientUrlManager;
import com.meldavo.mis.online.bean.ClientPicBean;

import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * 副屏已存图片（表 PicUrl）：最多显示10张（更多时发消息22），删除按钮发消息18（obj 为 ClientPicBean）
 */
public class ClientPicAdapter extends BaseAdapter {
	private static final int MAX_SHOW = 10;
	private Context context;
	private Handler handler;
	private List<ClientPicBean> list;

	public ClientPicAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Loading in the constructor means the handler must already be non-null, because an
		// over-long list messages it straight away.
		load();
	}

	private void load() {
		list = ClientUrlManager.getPicList(context);
		if (list.size() > MAX_SHOW) {
			// subList is a view of the first ten entries of the list just read. Message 22 is sent
			// on every load that trims, including each refresh.
			list = list.subList(0, MAX_SHOW);
			handler.sendEmptyMessage(22);
		}
	}

	public void refresh() {
		load();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.client_item_layout, parent, false);
		}
		final ClientPicBean bean = list.get(position);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, which is a sixteenth of the pixels. A file
		// that cannot be decoded gives null and leaves the image empty.
		opts.inSampleSize = 4;
		ImageView img = (ImageView) convertView.findViewById(R.id.clientImg);
		img.setImageBitmap(BitmapFactory.decodeFile(bean.getUrl(), opts));
		View delete = convertView.findViewById(R.id.clientdeleteBtn);
		// Set visible on every bind because rows are recycled.
		delete.setVisibility(View.VISIBLE);
		// A new listener is set on every bind so that a recycled row deletes its current picture,
		// not the one it showed before.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message.obtain(handler, 18, bean).sendToTarget();
			}
		});
		return convertView;
	}
}
