package dravara.android.xiaomaijia.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class PromptManager {

	/**
	 * 加载数据时的等待对话框，由调用者show()和dismiss()
	 */
	public static Dialog showLoadDataDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
