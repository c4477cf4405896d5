/*
 * Lets a user reset a password by phone: pressing the code button sends an SMS code request and
 * starts a 60-second countdown that locks that button, then the user submits phone, code and new
 * password. Both submit paths, the reset button and the keyboard's next action on the password
 * field, first run checkInputIsCorrect, which loads the trimmed field values into the fields sent
 * to LoginEngine. The handler given to LoginEngine receives messages whose what code decides
 * whether to dismiss the loading dialog, show a toast and close the screen.
 */
package dravara.android.xiaomaijia.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.engine.LoginEngine;
import dravara.android.xiaomaijia.utils.PromptManager;
import dravara.android.xiaomaijia.utils.Utils;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

	private EditText newpassword_et, phone_et, randomCode_et;
	private Button random_btn, back_btn, resetpassword_btn;
	/**
	 * account, randomCode and newpassword are filled only by checkInputIsCorrect, so they hold the
	 * values of the latest validation; androidID is set once in processLogic.
	 */
	private String newpassword, account, randomCode, androidID;
	private TimeCount timeCount;// 计时器
	private Dialog loadingdialog;

	/**
	 * Message codes: 1 toasts the message and closes the screen with the slide animation, -1
	 * toasts the message, -2 prefixes it with a data-error text, -3 only dismisses the dialog. The
	 * null check covers replies that arrive before any reset request has created a dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				if (loadingdialog != null) {
					loadingdialog.dismiss();
				}
				Toast.makeText(ResetPasswordActivity.this,
						"数据异常，请联系管理员。错误信息：" + msg.getData().getString("message"),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (loadingdialog != null) {
					loadingdialog.dismiss();
				}
				Toast.makeText(ResetPasswordActivity.this,
						msg.getData().getString("message"), Toast.LENGTH_SHORT)
						.show();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case -1:
				if (loadingdialog != null) {
					loadingdialog.dismiss();
				}
				Toast.makeText(ResetPasswordActivity.this,
						msg.getData().getString("message"), Toast.LENGTH_SHORT)
						.show();
				break;
			case -3:
				if (loadingdialog != null) {
					loadingdialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		findID();
		setOnClickListener();
		// processLogic must run after findID because it attaches listeners to the fields that
		// findID looks up.
		processLogic();
	}

	private void findID() {
		newpassword_et = (EditText) findViewById(R.id.newpassword_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		randomCode_et = (EditText) findViewById(R.id.randomCode_et);
		random_btn = (Button) findViewById(R.id.random_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		resetpassword_btn = (Button) findViewById(R.id.resetpassword_btn);
	}

	private void setOnClickListener() {
		random_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		resetpassword_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.random_btn:
			String phoneNumber = phone_et.getText().toString().trim();
			if (checkPhone(phoneNumber)) {
				LoginEngine.getInstance().requestForRandomCode(
						ResetPasswordActivity.this, handler, phoneNumber, "2");
				// 60000 ms in 1000 ms steps; onTick makes the button unclickable, so further
				// presses are ignored until onFinish restores it.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
			}
			break;
		case R.id.resetpassword_btn:
			// Validation must come first because it is what fills account, randomCode and
			// newpassword for the request.
			if (checkInputIsCorrect()) {
				loadingdialog = PromptManager.showLoadDataDialog(
						ResetPasswordActivity.this, "密码重置中...");
				loadingdialog.show();
				LoginEngine.getInstance().requestForResetPassword(
						ResetPasswordActivity.this, handler, account,
						androidID, randomCode, newpassword);
			}
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	private void processLogic() {
		androidID = getDeviceID();
		// IME next actions walk the focus from phone to code to password, and next on the password
		// field submits.
		phone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the action, so focus
				// moves to the code field instead of the default next view.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					randomCode_et.requestFocus();
					return true;
				}
				return false;
			}
		});
		randomCode_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							newpassword_et.requestFocus();
							return true;
						}
						return false;
					}
		});
		newpassword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// Hides the soft keyboard if it is showing, then runs the same
							// validation and request as the reset button.
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(v
										.getApplicationWindowToken(), 0);
							}
							if (checkInputIsCorrect()) {
								loadingdialog = PromptManager.showLoadDataDialog(
										ResetPasswordActivity.this, "密码重置中...");
								loadingdialog.show();
								LoginEngine.getInstance().requestForResetPassword(
										ResetPasswordActivity.this, handler,
										account, androidID, randomCode, newpassword);
							}
							// Returns true even when validation fails, so the action is consumed
							// either way.
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Checks phone, code and password in that order and toasts only the first missing item, so an
	 * empty phone and an empty code give just the phone prompt. The password must have at least 6
	 * characters after trimming: "12345 " trims to 5 and is rejected.
	 */
	private boolean checkInputIsCorrect() {
		boolean canNext = false;
		newpassword = newpassword_et.getText().toString().trim();
		account = phone_et.getText().toString().trim();
		randomCode = randomCode_et.getText().toString().trim();
		if (!"".equals(account) && account != null) {
			if (!"".equals(randomCode) && randomCode != null) {
				if (!"".equals(newpassword) && newpassword != null) {
					// 验证密码是否合法
					if (newpassword.length() < 6) {
						Toast.makeText(ResetPasswordActivity.this, "密码最少6位",
								Toast.LENGTH_SHORT).show();
					} else {
						canNext = true;
					}
				} else {
					Toast.makeText(ResetPasswordActivity.this, "请输入新密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ResetPasswordActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ResetPasswordActivity.this, "请输入手机号",
					Toast.LENGTH_SHORT).show();
		}
		return canNext;
	}

	private String getDeviceID() {
		// Build.SERIAL is used as the device identifier sent with the reset request.
		return Build.SERIAL;
	}

	private boolean checkPhone(String phoneNumber) {
		boolean can_request = false;
		// The code request is sent only when the number is non-empty and passes
		// Utils.checkPhoneNumber; each failure shows its own toast.
		if (!"".equals(phoneNumber) && phoneNumber.length() > 0) {
			if (Utils.checkPhoneNumber(phoneNumber)) {
				can_request = true;
			} else {
				Toast.makeText(this, "不是合法的手机号", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}
		return can_request;
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Drives the code button's label and clickability for the resend wait.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onFinish() {// 计时完毕时触发
			random_btn.setText("获取验证码");
			random_btn.setTextColor(Color.WHITE);
			random_btn.setClickable(true);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			random_btn.setClickable(false);
			// Integer division truncates the seconds: 59500 ms remaining shows (59).
			random_btn.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			random_btn.setTextColor(Color.GRAY);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			// Stops further ticks from changing random_btn after the screen is gone.
			timeCount.cancel(); // 离开后倒计时不再更新按钮
		}
	}

	@Override
	public void onBackPressed() {
		// The explicit finish is followed by the same slide animation that back_btn uses.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
