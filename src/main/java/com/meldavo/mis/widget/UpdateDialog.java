/*
 * Shows a two-button dialog for an available update. Choosing update calls the store service on a
 * background thread, and choosing later just closes the dialog.
 */
package com.meldavo.mis.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import cn.calmero.ipos.appstore.service.aidl.IMSCService;
import cn.calmero.ipos.appstore.service.aidl.ParcelableApp;

import dravara.android.xiaomaijia.R;

/**
 * Offers the newer version the app store found; "update" asks the store to install it.
 */
public class UpdateDialog {

	public static void showAppUpdateDialog(Context context, final IMSCService service, final ParcelableApp app) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.update_app_title)
		.setMessage(context.getString(R.string.update_app_message, app.getName(), app.getVersion()))
		.setPositiveButton(R.string.update_app_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// a call to the bound service, so off the main thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// With no bound service, pressing update does nothing and shows no
							// message.
							if (service != null) {
								service.updateApp(app.getId());
							}
						} catch (RemoteException e) {
							// A failed remote call is only printed; the user is not told.
							e.printStackTrace();
						}
					}
				}).start();
			}
		})
		.setNegativeButton(R.string.update_app_later, null)
		.show();
	}
}
