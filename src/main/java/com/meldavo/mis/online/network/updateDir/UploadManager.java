/*
 * Exposes the device serial from android.os.Build.SERIAL, read once when the class loads.
 */
package com.meldavo.mis.online.network.updateDir;

public class UploadManager {
	public static String SERIAL_NO = android.os.Build.SERIAL;
	public UploadManager(){}
}
