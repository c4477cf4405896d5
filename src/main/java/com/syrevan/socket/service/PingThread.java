/*
 * Checks whether a host is reachable by running one system ping and reporting the outcome through
 * a SocketStateChanged callback on whatever thread runs it. An exit status of 0 reports
 * STATE_SERVER_SUCCESS; any other status, or any exception, reports STATE_SERVER_FAILED.
 */
package com.syrevan.socket.service;

import com.meldavo.mis.online.util.MyLog;

import java.io.IOException;

public class PingThread implements Runnable {

	private String ipAddress = "127.0.0.1";
	private SocketStateChanged socketChanged = null;
	/**
	 * The callback is used on every path, so it must not be null.
	 */
	public PingThread(SocketStateChanged socketChanged,String ipAddress){
		this.ipAddress = ipAddress;
		this.socketChanged = socketChanged;
	}
	@Override
	public void run() {
		try {

			// -c 1 sends a single packet and -w 2 limits the whole run to two seconds; waitFor
			// blocks until ping exits.
			Process p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + ipAddress);// ping的状态  
			int status = p.waitFor();  
			p.destroy();
			// Only ping's exit status is read. If exec or waitFor throws, the server is reported failed.
			if (status == 0) {  
				MyLog.i("--socket-is-pass--");
				socketChanged.onSocketStateChanged(SocketStateChanged.STATE_SERVER_SUCCESS);
			} else {  
				MyLog.i("--socket-is--not-pass--");
				socketChanged.onSocketStateChanged(SocketStateChanged.STATE_SERVER_FAILED);
			} 
		} catch (IOException e) {
			e.printStackTrace();
			socketChanged.onSocketStateChanged(SocketStateChanged.STATE_SERVER_FAILED);
		} catch (Exception e) {
			e.printStackTrace();
			socketChanged.onSocketStateChanged(SocketStateChanged.STATE_SERVER_FAILED);
		}
	}

}
