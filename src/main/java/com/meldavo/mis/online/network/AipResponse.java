/*
 * Mutable holder for a server reply. The no-argument constructor and the setters let it be filled
 * field by field, while the two-argument constructor leaves result null.
 */
package com.meldavo.mis.online.network;

/**
 * A server answer: code (0 = ok, negative = local failure), msg and result text.
 */
public class AipResponse {
	private int code;
	private String msg;
	private String result;

	public AipResponse() {
	}

	public AipResponse(int code, String msg, String result) {
		this.code = code;
		this.msg = msg;
		this.result = result;
	}

	public AipResponse(int code, String msg) {
		this(code, msg, null);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
