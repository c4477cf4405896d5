// Stand-in for the customer display (second screen) the POS finds next to it on the LAN and feeds
// over TCP port 8888 (com.syrevan.socket.service.ConnectService): a listener on 127.0.0.2:8888 that
// splits what it gets into packets (START_TAG ... END_TAG "▼■", as util.Common frames them), keeps
// them (packets()) and logs each as one line to target/customer-display.log; stop() switches it off.
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CustomerDisplay {
	public static final String HOST = "127.0.0.2";
	public static final int PORT = 8888;
	public static final String LOG = "target/customer-display.log";
	private static final String END = "▼■";
	private static final List<String> packets = new ArrayList<String>();
	private static final List<Socket> links = new ArrayList<Socket>();
	private static ServerSocket server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		new FileOutputStream(LOG).close();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
		final ServerSocket s = server;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket c = s.accept();
						synchronized (CustomerDisplay.class) {
							links.add(c);
						}
						Thread r = new Thread(new Runnable() {
							@Override
							public void run() {
								read(c);
							}
						});
						r.setDaemon(true);
						r.start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		}, "customer-display");
		t.setDaemon(true);
		t.start();
	}

	/** Switches the display off: no more links, and those open are closed. */
	public static synchronized void stop() throws IOException {
		if (server != null) {
			server.close();
			server = null;
		}
		for (Socket c : links) {
			c.close();
		}
		links.clear();
	}

	public static synchronized void clear() {
		packets.clear();
	}

	/** The packets received so far, in order. */
	public static synchronized List<String> packets() {
		return new ArrayList<String>(packets);
	}

	/** Waits up to ms for a packet containing text; the packet, or null. */
	public static String waitFor(String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			for (String p : packets()) {
				if (p.contains(text)) {
					return p;
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static void read(Socket c) {
		StringBuilder buf = new StringBuilder();
		char[] chunk = new char[4096];
		try (Socket socket = c; Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.append(chunk, 0, n);
				for (int end; (end = buf.indexOf(END)) >= 0;) {
					received(buf.substring(0, end + END.length()));
					buf.delete(0, end + END.length());
				}
			}
		} catch (IOException e) {
			// link closed
		}
	}

	private static synchronized void received(String packet) {
		packets.add(packet);
		String line = packet.replace("\n", "\\n");
		if (line.length() > 400) {
			line = line.substring(0, 400) + "...(" + line.length() + " chars)";
		}
		try (Writer log = new OutputStreamWriter(new FileOutputStream(LOG, true), StandardCharsets.UTF_8)) {
			log.write(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
