/*
 * Blocking HTTP client over HttpURLConnection with 15-second connect and read timeouts.
 * postRequest and getRequest open a connection, send the request and pass the connection to read.
 * read returns the UTF-8 body only for status 200 and always disconnects. Any IOException is
 * logged and turned into null, so callers cannot tell a network error from a non-200 status.
 */
package com.meldavo.mis.online.network;

import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls to the POS server; run them off the main thread. Each gives the answer's
 * body, or null when the server can't be reached or answers other than 200.
 */
public class NetworkCommunication {
	/** The server address the paths are relative to. */
	public static String HOST = MyConstants.API_HOST;
	/**
	 * In milliseconds; used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POSTs the JSON body to HOST/relPath. The flag is false at every call; nothing more is done
	 * for it.
	 */
	public static String postRequest(String relPath, String json, boolean flag) {
		try {
			HttpURLConnection conn = open(HOST + "/" + relPath);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The JSON is sent as UTF-8 bytes, matching the charset declared in the Content-Type
			// header.
			out.write(json.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			MyLog.e("postRequest " + relPath + ": " + e);
			return null;
		}
	}

	/** GETs a full address (see NetParams). */
	public static String getRequest(String url) {
		try {
			return read(open(url));
		} catch (IOException e) {
			MyLog.e("getRequest " + url + ": " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Only 200 counts: any other code, including other 2xx codes such as 201 or 204, gives
			// null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4 KB chunks until read returns -1 at end of stream. A read into a non-empty
			// buffer blocks rather than returning 0, so the loop only stops at the end.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the non-200 return and exceptions, which propagate to
			// the caller's catch.
			conn.disconnect();
		}
	}
}
