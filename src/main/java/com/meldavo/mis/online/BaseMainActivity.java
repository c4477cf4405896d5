/*
 * Base activity that loads the signed-in operator and merchant from two bound auth services and
 * checks an update service for a newer build of this app. onCreate binds all three services, shows
 * a blocking progress dialog, and reads both auth services 500 ms later. It stores a UserBean
 * through myApp.setUserBean and calls initViews only when both reads succeed. Otherwise it shows a
 * login-error dialog that leads to getAppInfo. When the update service connects, a background
 * check posts any result to myHand, which opens an update dialog on the main thread. onDestroy
 * unbinds every connection.
 */
package com.meldavo.mis.online;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.calmero.ipos.appstore.service.aidl.IMSCService;
import cn.calmero.ipos.appstore.service.aidl.ParcelableApp;

import com.calmero.auth.IAuthMerchService;
import com.calmero.auth.IAuthSecureService;
import com.meldavo.mis.online.bean.UserBean;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.order.Orders;
import com.meldavo.mis.online.network.ApiInterface3;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.widget.UpdateDialog;

import java.util.List;

import dravara.android.xiaomaijia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends BaseActivity {

	protected FragmentManager fragmentManager;
	
	/**
	 * Shown during onCreate and dismissed by the delayed task only once the merchant service was
	 * found bound.
	 */
	protected ProgressDialog pDialog;

	private IAuthMerchService mIMerchService;
	private IAuthSecureService mISecureService;
	protected boolean isManager = false;
	protected boolean isKill = false;
	private UserBean userBean = new UserBean();
	/**
	 * Set to true just before the delayed read and cleared if reading operator info throws; it
	 * decides whether the bean is stored or the error dialog is shown.
	 */
	private boolean isAIDLSuccess;
	
	/**
	 * The binder field stays null until this callback fires, and the delayed task in onCreate
	 * checks for exactly that null.
	 */
	private ServiceConnection merchConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIMerchService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIMerchService = IAuthMerchService.Stub.asInterface(service);
		}
	};
	
	private ServiceConnection secureConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mISecureService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mISecureService = IAuthSecureService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The interface's class name is used as the intent action; the connection's
		// onServiceConnected starts the update check.
		Intent service = new Intent(IMSCService.class.getName());  
        bindService(service, connection, Context.BIND_AUTO_CREATE);
		
		
		fragmentManager = getFragmentManager();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.is_loading_merchant_info));
		pDialog.setCancelable(false);
		pDialog.show();

		isAIDLSuccess = true;
		boundServices();
		// give the auth services time to bind before reading user and merchant info
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mISecureService != null){
					try {
						String operatorString = mISecureService.getUserInfo();
						// get operate's username..
						JSONObject jsObj = new JSONObject(operatorString);
						MyLog.e("operator:" + jsObj.optString("userName")
								+ " gradeId:" + jsObj.optString("gradeId")
								+ " userStatus:" + jsObj.optString("userStatus"));
						userBean.setUserName(jsObj.optString("userName"));
						// optString returns an empty string for a missing key, so the isEmpty test
						// is what rejects a reply with no userName.
						if(jsObj.optString("userName")==null||jsObj.optString("userName").isEmpty()){
							Toast.makeText(BaseMainActivity.this, getResources().getString(R.string.merchant_name_text), Toast.LENGTH_SHORT).show();
							// if userName is empty, finish this app.
							finish();
							return;
						}
						// set user account's role.
						userBean.setGradeId(jsObj.optString("gradeId"));
						userBean.setUserStatus(jsObj.optString("userStatus"));
					} catch (Exception e) {
						e.printStackTrace();
						isAIDLSuccess = false;
					}
					
					if(mIMerchService!=null){
						try {
							// get merchant's username..
							String merchName = mIMerchService.getMerchInfo().getMerchName();
							// get merchant's id..
							String merchId = mIMerchService.getMerchInfo().getMerchId();
							// get merchant's terminalId..
							String terminalId = mIMerchService.getMerchInfo().getTerminalId();
							MyLog.e("merchName:" + merchName + " merchId:" + merchId + " terminalId:" + terminalId);

							userBean.setMerchName(merchName);
							userBean.setMerchId(merchId);
							userBean.setTerminalId(terminalId);
							if(isAIDLSuccess){
								//更新UserBean;
								myApp.setUserBean(userBean);
								initViews();
							} else {
								showLoginErrorDialog();
							}
						} catch(Exception e) {
			                e.printStackTrace();
			                MyLog.i("2222222222222==null=");
			            	showLoginErrorDialog();
			            }
						pDialog.dismiss();
					} else {
						showLoginErrorDialog();
					}
				}else{
					showLoginErrorDialog();
				}
			}
		}, 500);
		
	}
	
	/**
	 * Expects a reply such as {"code":0,"orders":["B1","B2"]}; each bill number becomes an Orders
	 * with syncFlag 1 passed to OrderManager.updateUpLoadOrderById. Null input, a non-zero code or
	 * a missing array changes nothing. A JSONException is only logged, and orders updated before
	 * it stay updated.
	 */
	void changeOrderStatus(String passFlag){
		if (passFlag != null) {
			try {
				JSONObject jsonObject = new JSONObject(passFlag);
				int code = jsonObject.optInt("code");
				if(code == 0){
					JSONArray orderArray = jsonObject.optJSONArray("orders");
					if (orderArray != null) {
						int length = orderArray.length();
						for (int i = 0; i < length; i++) {
							Orders order = new Orders();
							order.setBillNo(orderArray.getString(i));
							order.setSyncFlag(1);
							OrderManager.updateUpLoadOrderById(order);

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This is called on the main thread after the user bean is stored. It uploads the orders not
	 * synced yet, off the main thread.
	 */
	protected void initViews() {
		// Both the upload call and the status updates in changeOrderStatus run on this new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				changeOrderStatus(ApiInterface3.passOrderUpload(BaseMainActivity.this));
			}
		}).start();
	}

	/**
	 * The dialog cannot be cancelled, so its button, which calls getAppInfo, is the only way to
	 * dismiss it.
	 */
	private void showLoginErrorDialog() {
		new AlertDialog.Builder(BaseMainActivity.this)
		.setTitle(R.string.hint)
		.setMessage(R.string.login_error)
		.setPositiveButton(R.string.sure, new
				DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getAppInfo();
					}
		})
		.setCancelable(false) 
		.show();	
	}

	/**
	 * Scans the installed packages for one fixed package name; if found it starts that package's
	 * login action with request code 202, otherwise it finishes this activity.
	 */
	public void getAppInfo(){
		//判断是否安装PoS  未安装就结束APP
		boolean poosInstall=false;
		List<PackageInfo> pakageinfos = getPackageManager().getInstalledPackages(0);
		for(PackageInfo packageInfo : pakageinfos){
			if(packageInfo.packageName.equals("com.syrevan.activedevice")){
				poosInstall=true;
				break;
			}
		}
		//判断是否安装PoS  未安装就结束APP
		if(poosInstall){
			//启动PoS登录界面
			Intent intent=new Intent("com.syrevan.activedevice.login");
			startActivityForResult(intent, 202);
		}else {
			finish();
		}
	}

	/**
	 * Both auth services are bound with BIND_AUTO_CREATE, using their interface class names as
	 * intent actions.
	 */
	private void boundServices() {
		Intent mserchService = new Intent(IAuthMerchService.class.getName());
		bindService(mserchService, merchConnection, Context.BIND_AUTO_CREATE);

		Intent secureService = new Intent(IAuthSecureService.class.getName());
		bindService(secureService, secureConnection, Context.BIND_AUTO_CREATE);
	}

	private void unboundServices() {
		if(merchConnection != null){
			unbindService(merchConnection);
		}
		if(secureConnection != null){
			unbindService(secureConnection);
		}
	}
	
	/**
	 * Static, so the binder is shared by every instance of this class; a disconnect sets it back
	 * to null.
	 */
	private static IMSCService mIService;
	private ServiceConnection connection = new ServiceConnection() {  
        @Override  
        public void onServiceDisconnected(ComponentName name) {  
            mIService = null;  
        }  
        @Override  
        public void onServiceConnected(ComponentName name, IBinder service) {  
            mIService = IMSCService.Stub.asInterface(service);
            // The update check makes a remote call, so it runs on its own thread instead of the
            // connection callback's thread.
            new Thread(newThread).start();
        }  
    }; 
    
    Runnable newThread = new Runnable() {  
        @Override  
        public void run() {  
            checkAppUpdate(BaseMainActivity.this);  
        }  
    }; 
    
    
    /**
     * Sends this app's package name and versionCode to the update service. A non-null
     * ParcelableApp is passed to myHand as message 16. A null reply or an unbound service is only
     * logged, and any exception is printed and swallowed.
     */
    public void checkAppUpdate(Context context) {  
        try {  
            String packageName = context.getPackageName();  
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;  
            if (mIService != null) {  
                ParcelableApp app = mIService.checkUpdate(packageName, versionCode);  
                if(app != null) {  
                    MyLog.e("appId:" + app.getId() + " appName:" + app.getName() + " appVersion:" + app.getVersion());  
                    Message msg = new Message();
                    // 16 is the same value as the 0x10 case that myHand handles.
                    msg.what = 16;
                    msg.obj = app;
                    myHand.sendMessage(msg);
                } else {  
                	MyLog.e("-----app=null","app=null");  
                }  
            } else {  
                MyLog.i("--------SaleBaseActivity--null---------");  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }  
    
    /**
     * Created while the activity is being constructed on the main thread, so the update dialog
     * opens on that thread.
     */
    Handler myHand = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			 switch (msg.what) {  
		        case 0x10:  
		            ParcelableApp app = (ParcelableApp)msg.obj;  
		            UpdateDialog.showAppUpdateDialog(BaseMainActivity.this,mIService, app);
		            break;  
		        }
			// Returning false leaves every message, including unknown codes, to the Handler's
			// default handling.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// The field is set to null after unbinding so a later pass does not unbind the same
		// connection twice.
		if (connection != null) {  
            unbindService(connection);  
            connection = null;  
        }  
		unboundServices();
		super.onDestroy();
	}
}
