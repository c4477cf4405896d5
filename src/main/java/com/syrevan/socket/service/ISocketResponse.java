/*
 * Callback taking a text response; ConnectService's implementation leaves it empty.
 */
package com.syrevan.socket.service;

public interface ISocketResponse {
	public void onSocketResponse(String txt);

}
