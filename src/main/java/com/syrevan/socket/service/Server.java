/*
 * Runs a one-shot listener on port 5555 inside its constructor: it accepts one client, reads once,
 * logs what arrived as text, then closes both sockets.
 */
package com.syrevan.socket.service;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
	final int PUERTO = 5555;
	ServerSocket skServidor;
	Socket skCliente;

	/**
	 * The constructor blocks its caller until a client connects and the first read returns.
	 */
	Server() {
		try {
			skServidor = new ServerSocket(PUERTO);
			skCliente = skServidor.accept();
			InputStream mInputStream = skCliente.getInputStream();
			byte[] mtmps = new byte[1024];
			// One read returns at most 1024 bytes; len is -1 at end of stream, which the check
			// skips.
			int len = mInputStream.read(mtmps);
			if (len > 0) {
				Log.d(">>>>>>>>>>>>>>>>>>>  ", new String(mtmps, 0, len));
			}
			skCliente.close();
			skServidor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	};
}
