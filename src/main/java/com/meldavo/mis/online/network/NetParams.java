/*
 * Builds the address anew on each toString from HOST, path, token and extra, so a later setToken
 * or change of HOST is picked up. extra is appended unencoded.
 */
package com.meldavo.mis.online.network;

/**
 * A GET address on the server: host/path?access_token=token followed by extra ("&name=...").
 */
public class NetParams {
	private String path;
	private String token;
	private String extra;

	public NetParams(String path, String token, String extra) {
		this.path = path;
		this.token = token;
		this.extra = extra;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return NetworkCommunication.HOST + "/" + path + "?access_token=" + token + extra;
	}
}
