/*
 * Gives every screen that extends it the application object, cast to CloudPosApp and set in
 * onCreate. Subclasses must call super.onCreate before using myApp, and the app's Application
 * class must be CloudPosApp or the cast fails.
 */
package com.meldavo.mis.online;

import android.app.Activity;
import android.os.Bundle;

import com.meldavo.mis.online.util.CloudPosApp;

/**
 * Base of the POS screens: gives them the application as myApp.
 */
public class BaseActivity extends Activity {
	protected CloudPosApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (CloudPosApp) getApplication();
	}
}
