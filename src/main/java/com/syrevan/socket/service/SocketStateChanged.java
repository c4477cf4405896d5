/*
 * Callback for socket and server state changes, with each state constant a separate power-of-two
 * bit; PingThread reports the two server states through it.
 */
package com.syrevan.socket.service;

public interface SocketStateChanged {
	public static final int STATE_OPEN = 0x01;
	public static final int STATE_CLOSE = 0x02;
	public static final int STATE_CONNECT_START = 0x04;
	public static final int STATE_CONNECT_SUCCESS = 0x08;
	public static final int STATE_CONNECT_FAILED = 0x10;
	public static final int STATE_CONNECT_WAIT = 0x20;
	public static final int STATE_SERVER_FAILED = 0x40;
	public static final int STATE_SERVER_SUCCESS = 0x80;
	public void onSocketStateChanged(int state);
}
