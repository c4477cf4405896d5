/*
 * Drives the settings screen's expandable list. Group rows come from the supplied items; group 0
 * opens into printer selection, group 1 into the catalog update panel, and group 2 has no
 * children. The checkbox listener writes printer choices to shared preferences, and checking the
 * Bluetooth printer either shows the connected device or opens a connection through the activity.
 * The update button checks whether the local product tables are empty and asks for confirmation if
 * they are not, then runs updateProudctData as a background task. That task downloads the catalog,
 * stores promotions, attributes and categories, records the version, and signals the handler,
 * which clears the deal model and sends the current result over the socket connection.
 */
package com.meldavo.mis.online.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.print.sdk.bluetooth.BluetoothPort;
import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.MainActivity;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.donwload.dirBean.DownLoadAttributeArray;
import com.meldavo.mis.online.donwload.dirBean.DownLoadCatogry;
import com.meldavo.mis.online.donwload.dirBean.DownLoadManager;
import com.meldavo.mis.online.donwload.dirBean.DownLoadPromotions;
import com.meldavo.mis.online.fragment.MainFragment;
import com.meldavo.mis.online.network.ApiInterface3;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.sqlite.LocalDatabase;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.JsonParson;
import com.meldavo.mis.online.util.MyLog;

import java.util.List;

import dravara.android.xiaomaijia.R;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SettingsAdapter extends BaseExpandableListAdapter {
	/**
	 * Must be a MainActivity, because both the Bluetooth toggle and the update task cast it.
	 */
	private Context context;
	private MySharedPreferencesEdit spu;
	/**
	 * These point into the printer child view that getChildView built last; the checkbox listener
	 * writes to them, so group 0 must be built before the Bluetooth box can be toggled.
	 */
	private TextView conn_name,conn_address;
	private LinearLayout ll_statue;
	
	/**
	 * Both checkboxes share this listener, which tells them apart by view id; each stores its own
	 * flag, so both printers can be selected at the same time.
	 */
	private CompoundButton.OnCheckedChangeListener printSelectChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()) {
			case R.id.rb_print_one:
				spu.setHardPrinterSelected(isChecked);
				break;
			case R.id.rb_print_two:
				spu.setBluetoothPrinterSelected(isChecked);
				if(isChecked){
					//开始连接设备
					BluetoothConnect bluetoothConnect = ((MainActivity) context)
							.getBluetoothConnect();
					// When a device is already connected, the panel is filled with its name and
					// address and shown; otherwise openConn is tried, any error is only printed,
					// and the panel is left as it was.
					if(BluetoothConnect.isConnected()){
						String bt_mac = BluetoothPort.getmDeviceAddress();
						String bt_name = BluetoothPort.getmDeviceName();
						String t_address = context.getResources().getString(R.string.str_address)+ bt_mac;
						String t_name = context.getResources().getString(R.string.str_name)+ bt_name;
						conn_name.setText(t_name);
						conn_address.setText(t_address);
						ll_statue.setVisibility(View.VISIBLE);
					}else{
						if (bluetoothConnect != null) {
							try {
								bluetoothConnect.openConn();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					ll_statue.setVisibility(View.GONE);
					//关闭连接
					((MainActivity) context).getBluetoothConnect().closeBluetooth();
				}
				break;
			}
		}
	};
	// 设置页选项内容列表项目数据类
	public static class SettingsAdapterItem {
		private int iconRes;
		private String title;

		public SettingsAdapterItem(int iconRes, String title) {
			this.setIconRes(iconRes);
			this.setTitle(title);
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	private List<SettingsAdapterItem> listParent;	// 设置页选项内容列表项目数据

	// 设置页项目列表适配器
	public SettingsAdapter(Context context, List<SettingsAdapterItem> listParent) {
		this.context = context;
		this.listParent = listParent;
		spu = MySharedPreferencesEdit.getInstancePublic(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children hold no data of their own, so every child of a group returns that group's item.
		return listParent.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Nothing is recycled here: each call inflates a new view, and for group 0 the fields
		// conn_name, conn_address and ll_statue are repointed to it.
		if (groupPosition == 0) {
			// 获取项目可扩展项目内容界面视图
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_print_select_layout, null);
			
			CheckBox one = (CheckBox) convertView.findViewById(R.id.rb_print_one);
			CheckBox two = (CheckBox) convertView.findViewById(R.id.rb_print_two);
			
			one.setOnCheckedChangeListener(printSelectChangeListener);
			two.setOnCheckedChangeListener(printSelectChangeListener);
			
			ll_statue = (LinearLayout)convertView.findViewById(R.id.ll_statue);
			conn_name = (TextView)convertView.findViewById(R.id.connect_name);
			conn_address = (TextView)convertView.findViewById(R.id.connect_address);
			boolean hp_type = spu.isHardPrinterSelected();
			boolean bt_type = spu.isBluetoothPrinterSelected();
			
			// The listeners are attached before setChecked, so restoring the saved state can fire
			// them when it differs from the layout's initial state; for Bluetooth that writes the
			// flag back and may call openConn.
			one.setChecked(hp_type);
			two.setChecked(bt_type);
			//获取mac address
			//获取mac name
			String bt_mac = BluetoothPort.getmDeviceAddress();
			String bt_name = BluetoothPort.getmDeviceName();
			String t_address = context.getResources().getString(R.string.str_address)+ bt_mac;
			String t_name = context.getResources().getString(R.string.str_name)+ bt_name;
			conn_name.setText(t_name);
			conn_address.setText(t_address);
			if(bt_type){
				ll_statue.setVisibility(View.VISIBLE);
			}else {
				ll_statue.setVisibility(View.GONE);
			}
		}else if (groupPosition == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.update_directory_layout, null);
			Button updateBtn = (Button) convertView.findViewById(R.id.updateDirectoryBtn);
			TextView textName = (TextView) convertView.findViewById(R.id.currentVersionText);
			// Shows the version saved after the last successful update, read fresh on each
			// inflate.
			textName.setText("Version:"+MySharedPreferencesEdit.getInstancePublic(context)
					.getLastUpdateVersion());
			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SQLiteDatabase db = LocalDatabase.getInstance().getSQLiteDatabase();
					// An empty catalog is updated at once; otherwise the user must confirm first,
					// and cancelling leaves the local data untouched.
					boolean empty = CheckDBisNull(db);
					if (empty) 
					{
						updateProudctData();
					}
					else
					{
						Resources res = context.getResources();
			            final AlertDialog.Builder builder =new AlertDialog.Builder(context);
						builder.setMessage(res.getString(R.string.notice_has_data))
								.setCancelable(false)
								.setPositiveButton(res.getString(R.string.sure), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										updateProudctData();
									}
								})
								.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.create().show();
					}
					
				}
			});
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 返回不同组的可扩展视图数量
		if (groupPosition == 1) {
			return 1;
		} else if (groupPosition == 2) {
			return 0;
		}
		
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listParent.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listParent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		// 获取组内容显示项目界面的视图
		convertView = LayoutInflater.from(context).inflate(R.layout.settings_group_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
		holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
		holder.arrowImageView = (ImageView) convertView.findViewById(R.id.arrowImageView);
		
		SettingsAdapterItem item = listParent.get(groupPosition);
		holder.iconImageView.setImageResource(item.getIconRes());
		holder.titleTextView.setText(item.getTitle());
		
		// 改变箭头方向
		if (groupPosition != 2) {
			if (isExpanded) {
				holder.arrowImageView.setImageResource(R.drawable.option_arrow_down);
			} else {		
				holder.arrowImageView.setImageResource(R.drawable.option_arrow_right);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 项目视图布局控件类
	private class ViewHolder {
		public ImageView iconImageView;		// 项目图标
		public TextView titleTextView;		// 项目文本
		public ImageView arrowImageView;	// 箭头
	}
	
	/** 商品库版本更新 */
    private void updateProudctData() {
    	final MySharedPreferencesEdit mySharedPreferencesEdit;
    	mySharedPreferencesEdit = MySharedPreferencesEdit.getInstancePublic(context);
		new AsyncTask<Void, Void, Integer>() {

			ProgressDialog bar = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar = new ProgressDialog(context);
				bar.setMessage(context.getResources()
						.getString(R.string.downloadData));
				bar.setCancelable(false);
				bar.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread; a null or empty result posts message 1, which shows the
				// no-update toast, and returns 1.
				String result = ApiInterface3.getUpdateDir(context);
				int resultCode;
				if (result != null && !result.isEmpty()) {
					// This runs before any parsing, so it takes effect even when the JSON later
					// fails or reports a non-zero code.
					ProductManager.updateDisableData();
					MyLog.i("---do in backgroud-------" + result);
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						// Only code 0 goes on to store data; any other code returns 1 with no
						// toast, and any exception while parsing or storing returns 2.
						int code = obj.optInt("code");
						if (code == 0){
							resultCode = 0;
							String msg = result;
							List<DownLoadPromotions> downLoadProList = JsonParson.getPromotions(msg);
							if (downLoadProList != null) 
							{
								for (int i = 0; i < downLoadProList.size(); i++) 
								{
									DownLoadPromotions pro = downLoadProList.get(i);

									String param = pro.getParam();
									// Strategy "1" scales the parameter by 100, and every
									// parameter is negated. For example, "0.6" becomes "-60" under
									// strategy "1" and "5" becomes "-5" under any other strategy.
									if (pro.getStrategy().equals(MyConstants.PERCENT))
									{
										param = "" + (int) Math.round(Double.parseDouble(param) * 100);
									}
									param = "-" + param;

									// The strategy must parse as an integer; a non-numeric
									// strategy or param throws, and the catch turns that into
									// result 2, but promotions saved before it stay saved.
									Onsale onSale = new Onsale(-1, Integer.parseInt(pro
											.getStrategy()), pro.getName(), param, 1,
											pro.getGlobalName());
									ProductManager.saveOnSaleGlobalName(onSale);
								
								}
							}

							List<DownLoadAttributeArray> down = JsonParson
									.getAttributeList(msg);
							if (down != null)
								 DownLoadManager.generateAttributes(down);

							List<DownLoadCatogry> downCategory = JsonParson
									.getCategoryList(msg);
							if (downCategory != null)
								 DownLoadManager.generalCategory(downCategory);
							// The server version held in preferences is copied as the last update
							// version, which the group 1 panel then shows.
							int version = mySharedPreferencesEdit.getServerVersion();
							mySharedPreferencesEdit.setLastUpdateVersion(version);
							// Sent only after all data is stored; the handler runs on the looper
							// of the thread that built the adapter.
							hanlder.sendEmptyMessage(2);
						}else{
							resultCode = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						resultCode = 2;
					}
				} else {
					hanlder.sendEmptyMessage(1);
					resultCode = 1;
				}
				return resultCode;
			}

			protected void onPostExecute(Integer result) {
				// Runs on the UI thread; it refreshes the list so the version text is redrawn, and
				// only result 0 replaces the left fragment.
				notifyDataSetChanged();
				MainActivity activity = ((MainActivity) context);
				if(result == 0) {
					if(activity != null) {
						MainFragment dataFragment = (MainFragment)activity.getCurrentFragment();
						if(dataFragment != null) {
							dataFragment.replaceLeftFragment();
						}
					}
				}
				// The drawer is closed and the progress dialog dismissed for every result,
				// failures included.
				activity.closeRightDrawer();
				bar.dismiss();
			}
		}.execute();
	}
	
	// 检查商品库数据是否为空
	public boolean CheckDBisNull(SQLiteDatabase sqlitedb) {
		// Gives 1 only when all six tables have zero rows; a single row in any one table gives 0,
		// and the caller then asks for confirmation.
		String sql = "select case when c1 = 0 and c2 = 0 and c3 = 0 and c4 = 0 and c5 = 0 and c6 = 0 then 1 else 0 end result"
				+ " from (select count(*) c1 from `Onsale`)"
				+ ", (select count(*) c2 from `Product`)"
				+ ", (select count(*) c3 from `ProductAttribute`)"
				+ ", (select count(*) c4 from `ProductCategory`)"
				+ ", (select count(*) c5 from `ProductSubAttribute`)"
				+ ", (select count(*) c6 from `ProductToAttribute`);";
		Cursor result = sqlitedb.rawQuery(sql, null);
		// An aggregate query like this always returns exactly one row, so reading column 0 after
		// moveToFirst is enough.
		result.moveToFirst();
		int retval = result.getInt(0);
		result.close();
		if (retval == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	Handler hanlder = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only codes 1 and 2 are handled; returning false lets the Handler's own handleMessage
            // run as well.
            switch (msg.what) {
                case 2:
                	//更新主页面数据
					DealModel.getInstance().removeAll();
					sendDataToSocket();
                    break;
                case 1:
                	Toast.makeText(context, R.string.no_update, Toast.LENGTH_SHORT)
							.show();
                	break;
            }
            return false;
        }
    });
	
	private void sendDataToSocket(){
		// The packet is built and sent on its own thread, which keeps the socket write off the
		// handler's thread.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Packet pac = new Packet();
				pac.pack(Common.getResultToSend());
				ConnectService.sendData(pac);
			}
		}).start();
		
	}
	
}
