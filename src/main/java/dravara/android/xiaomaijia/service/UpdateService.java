/*
 * Downloads the update APK from Constants.apkURL on a background thread when the service is
 * created, shows progress in an ongoing notification, then opens the package installer. onCreate
 * continues only if external storage is mounted. It then registers the cancel receiver, posts the
 * notification and starts the download thread, in that order. The worker thread sends progress and
 * completion messages to the handler, which updates the RemoteViews. The receiver and the download
 * loop share the download_cancel flag.
 */
package dravara.android.xiaomaijia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.LoginActivity;

public class UpdateService extends Service{
	// 通知栏
		private NotificationManager manager;
		private Notification notification;
		// 下载包安装路径
		private File apkPathFile;

		/**
		 * Set by the cancel receiver or at end of stream. The download loop reads it after each
		 * write and stops.
		 */
		private boolean download_cancel = false;
		/**
		 * Last progress percent sent to the handler, so a message goes out only when the whole
		 * percent rises by at least 1.
		 */
		private int laterate = 0;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			// 判断SD卡是否存在
			super.onCreate();
			// If storage is not mounted, only a toast is shown and no download starts.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The notification and manager must exist before the thread starts, because
				// handler messages read both.
				registerBroader();
				setUpNotifiction();
				new Thread(new DownApkRunnable()).start();
			} else {
				Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show();
			}
		}

		private void setUpNotifiction() {
			// 任务栏通知
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.appicon;
			CharSequence tickerText = "开始下载";
			long when = System.currentTimeMillis();
			notification = new Notification(icon, tickerText, when);
			// Ongoing and no-clear, so the user cannot swipe it away. Only cancel(0) removes it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// 设置灯光的颜色
			notification.ledARGB = Color.BLUE;
			// 设置灯光的持续时间
			notification.ledOnMS = 5000;
			// 自定义通知在状态栏上显示的view
			// 自定义View属性需要使用remoteview
			RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notify_update_layout);
			contentView.setTextViewText(R.id.name, "小卖家正在下载中...");

			// The action and the extra are both "download_cancel". The receiver acts only when the
			// extra matches.
			Intent download_cancelIntent = new Intent("download_cancel");
			download_cancelIntent.putExtra("download_cancel", "download_cancel");
			// Request code 1 with FLAG_UPDATE_CURRENT, so an existing PendingIntent keeps its
			// identity but takes the new extras.
			PendingIntent download_cancelPendingIntent = PendingIntent
					.getBroadcast(this, 1, download_cancelIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.download_cancel,
					download_cancelPendingIntent);
			notification.contentView = contentView;
			// 通知监听事件
			Intent intent = new Intent(this, LoginActivity.class);
			// Tapping the notification body opens LoginActivity.
			PendingIntent contentIntent = PendingIntent.getActivity( this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// 发出通知
			manager.notify(0, notification);
		}

		class DownApkRunnable implements Runnable {

			@Override
			public void run() {
				downloadApk();
			}
		}

		public void registerBroader() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("download_cancel");
			registerReceiver(new download_cancelReceiver(), filter);
		}

		class download_cancelReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String download_cancel_value = intent
						.getStringExtra("download_cancel");
				// Sets the flag, removes notification id 0 and stops the service. The download
				// thread exits at its next flag check.
				if ("download_cancel".equals(download_cancel_value)) {
					download_cancel = true;
					manager.cancel(0);
					stopSelf();
				}
			}

		}

		/**
		 * what 1 carries a percent in arg1. Below 100 it updates the text and the bar, and at 100
		 * or more it stops the service. what 2 means end of stream: it removes the notification
		 * and starts the install.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					int progress = msg.arg1;
					if (progress < 100) {
						RemoteViews contentView = notification.contentView;
						contentView.setTextViewText(R.id.tv_progress, progress + "%");
						contentView.setProgressBar(R.id.progressbar, 100, progress,false);
					} else {
						UpdateService.this.stopSelf();
					}
					// Changing contentView does not update the shown notification, so it is posted
					// again under the same id 0.
					manager.notify(0, notification);
					break;
				case 2:
					UpdateService.this.manager.cancel(0);
					UpdateService.this.installApk();
					break;
				}
			}
		};

		private void downloadApk() {
			try {
				URL url = new URL(Constants.apkURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The server's declared size is the denominator for progress.
				int length = conn.getContentLength();
				int count = 0;
				// Cache directory "xiaomaijia/update" from the image loader's StorageUtils,
				// created if missing.
				apkPathFile = StorageUtils.getOwnCacheDirectory( getApplicationContext(), "xiaomaijia/update");
				if (!apkPathFile.exists()) {
					apkPathFile.mkdir();
				}
				// installApk rebuilds this same path from apkPathFile and Constants.apkName.
				File apkFile = new File(apkPathFile, Constants.apkName);
				InputStream in = conn.getInputStream();
				FileOutputStream os = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				int numread = 0;
				while (true) {
					numread = in.read(buffer);
					count += numread;
					// Example: length 10240 and count 5120 give (5120/10240)*100 = 50.
					int progress = (int) (((float) count / length) * 100);
					// 更新进度
					if (progress >= laterate + 1) {
						laterate = progress;
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = progress;
						// 更新进度
						handler.sendMessage(msg);
					}
					// read returns -1 at end of stream. Checking before the write keeps a negative
					// length from reaching os.write.
					if (numread <= 0) {
						// 发送消息
						handler.sendEmptyMessage(2);
						download_cancel = true;
						break;
					}
					os.write(buffer, 0, numread);
					// 点击取消就停止下载.
					if (download_cancel) {
						// The flag is checked after the write, so one more buffer may land in the
						// file after a cancel.
						break;
					}
				}
				in.close();
				os.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.toString();
				e.printStackTrace();
			}

		}

		private void installApk() {
			// Returns silently if the file is absent.
			File apkFile = new File(apkPathFile, Constants.apkName);
			if (!apkFile.exists()) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from a Service context, not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	    
	}
