/*
 * Reads the terminal's Wi-Fi IPv4 address as dotted text, and derives a neighbouring address by
 * adding an offset to the last part of a given address.
 */
package com.syrevan.socket.ip;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meldavo.mis.online.util.CloudPosApp;

/**
 * The terminal's IPv4 address and its neighbours on the same /24 network.
 */
public class IpManager {

	/** The address the platform reports for the terminal (Wi-Fi), or null when it has none. */
	public static String getLocalIpAddress() {
		WifiManager wifi = (WifiManager) CloudPosApp.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		if (ip == 0) {
			return null;
		}
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/** The address offset places from ip in its last part: (1, "10.0.0.5") -> "10.0.0.6". */
	public static String getGoodIpDress(int offset, String ip) {
		int dot = ip.lastIndexOf('.');
		return ip.substring(0, dot + 1) + (Integer.parseInt(ip.substring(dot + 1).trim()) + offset);
	}
}
