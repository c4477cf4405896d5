/*
 * Holds the single Application object that the rest of the code reaches through getInstance, so
 * any call made before onCreate gets null. On creation it also hands the local database to the
 * managers. The signed-in user and the keyed object map live here for as long as the process runs.
 */
package com.meldavo.mis.online.util;

import android.app.Application;

import com.meldavo.mis.online.bean.UserBean;
import com.meldavo.mis.online.core.ManagerBase;
import com.meldavo.mis.online.sqlite.LocalDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the signed-in user and objects shared between screens (e.g. "btc", the
 * Bluetooth printer connection), and opens the local database for the managers.
 */
public class CloudPosApp extends Application {
	private static CloudPosApp instance;
	private UserBean userBean;
	private Map<String, Object> objects = new HashMap<String, Object>();

	public static CloudPosApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the database line, so code running during the database setup can already
		// reach getInstance.
		instance = this;
		// the managers share the database this application opens
		ManagerBase.msqlitedb = LocalDatabase.getInstance().getSQLiteDatabase();
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public void saveObject(String key, Object value) {
		// A second save under the same key replaces the first; getObject returns null for a key
		// never saved or already removed.
		objects.put(key, value);
	}

	public Object getObject(String key) {
		return objects.get(key);
	}

	public void removeObject(String key) {
		objects.remove(key);
	}
}
