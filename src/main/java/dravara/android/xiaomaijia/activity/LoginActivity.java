/*
 * Login screen: onCreate sets up process-wide helpers, fills in the last account and asks
 * LoginEngine for an update check. A click checks the fields and asks LoginEngine to log in. Both
 * requests report back through handler, whose message code decides the outcome: 1 opens
 * EasyShopActivity and ends this screen, 2 starts UpdateService, and -1 and -2 show the text
 * stored under "message".
 */
package dravara.android.xiaomaijia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.engine.LoginEngine;
import dravara.android.xiaomaijia.service.UpdateService;
import dravara.android.xiaomaijia.utils.PromptManager;

/**
 * 登录页（启动页）：做进程范围的初始化，检查新版本，登录成功后进入EasyShopActivity
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText account_et, password_et;
	private Dialog loadingdialog;

	/**
	 * Created while the activity is built on the main thread, so messages are handled there and
	 * may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 2 and 0 leave the loading dialog open, and 0 has no case below, so it changes
			// nothing; the null check covers results that arrive before any click has created the
			// dialog.
			if (msg.what != 2 && msg.what != 0 && loadingdialog != null) {
				loadingdialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				startActivity(new Intent(LoginActivity.this, EasyShopActivity.class));
				finish();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, "发现新版本，正在下载", Toast.LENGTH_SHORT).show();
				startService(new Intent(LoginActivity.this, UpdateService.class));
				break;
			case -1:
				Toast.makeText(LoginActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(LoginActivity.this, "数据异常，请联系管理员。错误信息：" + msg.getData().getString("message"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.init(this);
		// ImageLoader is a process-wide singleton; this check stops a second creation of this
		// activity from initialising it again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		setContentView(R.layout.activity_login);
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);
		Button login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		// Empty when no account has been stored under "account".
		account_et.setText(getSharedPreferences("userinfo", MODE_PRIVATE).getString("account", ""));

		LoginEngine.getInstance().requestForUpdate(this, handler);
	}

	@Override
	public void onClick(View v) {
		String account = account_et.getText().toString().trim();
		// Only the account is trimmed; the password is sent exactly as typed, so a password of
		// spaces passes the empty check.
		String password = password_et.getText().toString();
		if ("".equals(account)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			loadingdialog = PromptManager.showLoadDataDialog(this, "登录中...");
			loadingdialog.show();
			LoginEngine.getInstance().requestForLogin(this, handler, account, password);
		}
	}
}
