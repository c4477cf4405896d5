/*
 * Keeps one TCP socket at a time. open() starts a writer thread that connects and then drains the
 * shared packet queue onto the socket, while a reader thread passes incoming text to the response
 * listener. The field writer marks the current link, and socket holds it once connected. close()
 * and a later open() replace or clear them, and each thread checks them before acting, so a
 * replaced link shuts itself down without reporting a state. Listener callbacks run on these
 * background threads, not on the caller's thread.
 */
package com.syrevan.socket.service;

import android.content.Context;

import com.meldavo.mis.online.util.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP link to the customer display. Packets are queued by send() and written in order, as UTF-8
 * text, while connected; text read back goes to the response listener. States: CONNECT_SUCCESS
 * after open, CONNECT_FAILED when opening fails or the link breaks.
 */
public class Client {
	private static final int CONNECT_TIMEOUT = 3000;
	private final ISocketResponse respListener;
	private final SocketStateChanged stateListener;
	/**
	 * Shared by all links: packets queued while disconnected, or left over from an earlier link,
	 * are written by the next writer that connects.
	 */
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
	private Socket socket;
	private Thread writer;

	public Client(Context context, ISocketResponse respListener, SocketStateChanged stateListener) {
		this.respListener = respListener;
		this.stateListener = stateListener;
	}

	/** Connects on a new thread, closing any earlier link. */
	public synchronized void open(final String host, final int port) {
		close();
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndWrite(host, port);
			}
		});
		writer.start();
	}

	private void connectAndWrite(String host, int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		} catch (IOException e) {
			MyLog.i("socket open " + host + ": " + e);
			stateListener.onSocketStateChanged(SocketStateChanged.STATE_CONNECT_FAILED);
			return;
		}
		synchronized (this) {
			if (writer != Thread.currentThread()) {
				// closed or reopened meanwhile
				closeQuietly(s);
				return;
			}
			socket = s;
		}
		stateListener.onSocketStateChanged(SocketStateChanged.STATE_CONNECT_SUCCESS);
		// The reader starts only after socket is set, so its later broken() call can match this
		// link.
		startReader(s);
		try {
			OutputStream out = s.getOutputStream();
			while (!Thread.currentThread().isInterrupted()) {
				// take() blocks until a packet arrives and throws InterruptedException when
				// close() interrupts this thread, which ends the loop; a packet whose write throws
				// is not put back in the queue.
				Packet packet = queue.take();
				out.write(packet.getPacket().getBytes("UTF-8"));
				out.flush();
			}
		} catch (InterruptedException e) {
			// closed
		} catch (IOException e) {
			broken(s);
		}
	}

	private void startReader(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				try {
					InputStream in = s.getInputStream();
					// read gives -1 at end of stream, which ends the loop; each chunk is passed on
					// as soon as it is read, so one callback need not hold exactly one reply.
					for (int n; (n = in.read(buf)) > 0;) {
						respListener.onSocketResponse(new String(buf, 0, n, "UTF-8"));
					}
				} catch (IOException e) {
					// closed or broken
				}
				broken(s);
			}
		}).start();
	}

	/** Reports a link that ended without close(). */
	private void broken(Socket s) {
		synchronized (this) {
			// close() nulls socket before closing it, so the read failure that this causes returns
			// here without a CONNECT_FAILED report; only a link that is still current reports the
			// break, once, whichever of its threads gets here first.
			if (socket != s) {
				return;
			}
			socket = null;
		}
		closeQuietly(s);
		stateListener.onSocketStateChanged(SocketStateChanged.STATE_CONNECT_FAILED);
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Queues the packet; gives its id. */
	public int send(Packet packet) {
		queue.offer(packet);
		return packet.getId();
	}

	public synchronized void close() {
		if (writer != null) {
			writer.interrupt();
			writer = null;
		}
		if (socket != null) {
			closeQuietly(socket);
			socket = null;
		}
	}
}
