/*
 * Android service that only logs its lifecycle callbacks and hands each one to the Service base
 * class. Binding is not supported, because onBind returns null. The shown code never schedules the
 * inner TimerTask.
 */
package dravara.android.xiaomaijia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.TimerTask;

public class CheckNewOrderService extends Service
{
	
	
	public static final String  ACTION="dravara.android.DianMianBao.service.CheckNewOrderService";
	private  static final String TAG="CheckNewOrderService";
	@Override
	public IBinder onBind(Intent intent) {
		 Log.v(TAG, "CheckNewOrderService onBind");
		 //在onBind方法里返回一个IBinder对象，可以是一个自己定义的实现了IBinder的类,也是一个自己定义的接口,通过这个接口可以获得Service里定义的接口
		 return null;
	}

	@Override
	public void onCreate() {
		 Log.v(TAG, "CheckNewOrderService onCreate");
		 super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		 Log.v(TAG, "CheckNewOrderService onStart");
		 
		 super.onStart(intent, startId);
	}

	/**
	 * Returns the base class value, so restart behaviour after the process is killed is the
	 * platform default.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		 Log.v(TAG, "ServiceDemo onStartCommand");
		 return super.onStartCommand(intent, flags, startId);
	}
	
	
	class work extends TimerTask{

		@Override
		public void run() {
		}
		
	}
	
	

}
