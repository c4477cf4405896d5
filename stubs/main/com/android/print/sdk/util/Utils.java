// Stand-in for the Bluetooth thermal-printer SDK (com.android.print.sdk): the saved "last printer"
// (btinfo.properties in the app's files dir, key "mac"), written when a connection opens.
package com.android.print.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Utils {
	private static final String FILE = "btinfo.properties";

	/** The last connected printer ("mac"), or null when none was saved. */
	public static Properties getBtConnInfo(Context context) {
		File f = new File(context.getFilesDir(), FILE);
		if (!f.exists()) {
			return null;
		}
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		return p.getProperty("mac") == null ? null : p;
	}

	public static void saveBtConnInfo(Context context, String mac) {
		Properties p = new Properties();
		p.setProperty("mac", mac);
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE))) {
			p.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
