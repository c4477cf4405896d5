/*
 * Singleton wrapper over one private SharedPreferences file. Each getter returns false or 0 when
 * its key has never been written. Each setter uses apply, which updates memory at once and writes
 * to disk in the background, so a read right after a set sees the new value.
 */
package com.meldavo.mis.online.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The POS settings: printers chosen (hardware, Bluetooth), the catalogue version on the server and
 * the version last applied here.
 */
public class MySharedPreferencesEdit {
	private static final String NAME = "cloudpos_settings";
	private static final String HARD_PRINTER = "hardPrinterSelected";
	private static final String BLUETOOTH_PRINTER = "bluetoothPrinterSelected";
	private static final String SERVER_VERSION = "serverVersion";
	private static final String LAST_UPDATE_VERSION = "lastUpdateVersion";
	private static MySharedPreferencesEdit instance;
	private final Context context;
	private final SharedPreferences sp;

	private MySharedPreferencesEdit(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized MySharedPreferencesEdit getInstancePublic(Context context) {
		Context app = context.getApplicationContext();
		// Tied to the application context, so calls from any activity share one instance; it is
		// rebuilt only if the application object differs.
		if (instance == null || instance.context != app) {
			instance = new MySharedPreferencesEdit(app);
		}
		return instance;
	}

	public boolean isHardPrinterSelected() {
		return sp.getBoolean(HARD_PRINTER, false);
	}

	public void setHardPrinterSelected(boolean selected) {
		sp.edit().putBoolean(HARD_PRINTER, selected).apply();
	}

	public boolean isBluetoothPrinterSelected() {
		return sp.getBoolean(BLUETOOTH_PRINTER, false);
	}

	public void setBluetoothPrinterSelected(boolean selected) {
		sp.edit().putBoolean(BLUETOOTH_PRINTER, selected).apply();
	}

	public int getServerVersion() {
		// 0 means no server version has been stored yet.
		return sp.getInt(SERVER_VERSION, 0);
	}

	public void setServerVersion(int version) {
		sp.edit().putInt(SERVER_VERSION, version).apply();
	}

	public int getLastUpdateVersion() {
		return sp.getInt(LAST_UPDATE_VERSION, 0);
	}

	public void setLastUpdateVersion(int version) {
		sp.edit().putInt(LAST_UPDATE_VERSION, version).apply();
	}
}
