/*
 * Sends log lines through Configs switches: it drops them, prints them to logcat, or appends them
 * to a file. The file sits in external storage or in the app's files folder, depending on
 * Configs.IsRecordInExternalStorage.
 */
package com.meldavo.mis.online.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log switched by Configs: nothing when IsLoggable is false, else to the console or, with
 * IsLogInFile, appended to Configs.MyLogFile.
 */
public class MyLog {
	private static final String TAG = "CloudPos";

	public static void i(String msg) {
		log(Log.INFO, TAG, msg);
	}

	public static void d(String msg) {
		log(Log.DEBUG, TAG, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	private static void log(int level, String tag, String msg) {
		if (!Configs.IsLoggable) {
			return;
		}
		if (!Configs.IsLogInFile) {
			// String.valueOf turns a null message into the text "null" before it is passed to
			// Log.println.
			Log.println(level, tag, String.valueOf(msg));
			return;
		}
		File dir = Configs.IsRecordInExternalStorage ? Environment.getExternalStorageDirectory()
				: CloudPosApp.getInstance().getFilesDir();
		try {
			// Opened in append mode and closed for every message, so each line is on disk once its
			// call returns.
			FileWriter writer = new FileWriter(new File(dir, Configs.MyLogFile), true);
			writer.write(tag + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			// A write failure is reported to logcat and never reaches the caller.
			Log.e(TAG, "log file", e);
		}
	}
}
