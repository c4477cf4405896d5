/*
 * An Android service that looks for a socket server on the local network and keeps the connection.
 * onCreate builds the shared static Client. The first onStartCommand starts a thread that, while
 * isWait holds, pings addresses near the device IP and opens the Client to each that answers.
 * socketStateListener sets the static isConnected flag that this thread checks, and posts what
 * codes that handle turns into toasts. sendData and "com.send" intents push Packets through the
 * same Client. onDestroy stops the loop and closes the Client.
 */
package com.syrevan.socket.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.syrevan.socket.ip.IpManager;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.util.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

public class ConnectService extends Service {
	public static final String ACTION_CONNECT = "com.action.SocketAction";
	public static final String ACTION_IP_STATE = "com.action.socketStateAction";
	/**
	 * Static so that sendData can reach the Client without a service instance. It is null before
	 * onCreate and after onDestroy, so sendData needs a running service.
	 */
	private static Client client = null;
	public static boolean isConnected = false;
	private Thread connThread;
	private boolean isWait = true;
	public boolean isTop = false;
	List<String> ipList = new ArrayList<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		client = new Client(ConnectService.this, socketListener,socketStateListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// isTop keeps repeated start commands from launching a second polling thread; onDestroy
		// clears it again.
		if (!isTop) {
			connThread = new Thread(conn);
			connThread.start();
			isTop = true;
		}
		if (intent == null) {
			return START_NOT_STICKY;
		}
		if (intent.getAction() != null
				&& intent.getAction().equals("com.send")) {

			// The "send" extra is wrapped in a new Packet, which takes the next ID when
			// constructed.
			String result = intent.getStringExtra("send");
			Packet packet = new Packet();
			packet.pack(result);
			client.send(packet);

		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static int sendData(Packet in) {
         
		return client.send(in);
	}

	Runnable conn = new Runnable() {
		@Override
		public void run() {
		    // Limits the no-IP toast to one per thread run, while the IP-state broadcast repeats
		    // on every pass.
		    boolean isNotice = false;
			while (isWait) {
				String localIp = IpManager.getLocalIpAddress();
				if (localIp == null || localIp.trim().length() == 0) {
					if(!isNotice){
						handle.sendEmptyMessageAtTime(3, 3000);
						isNotice = true;
					}
					
					sendBroadcast(new Intent(ACTION_IP_STATE));
					continue;
				}
				// probe neighbouring addresses of the local IP for the socket server
				ipList.clear();
				ipList.add(IpManager.getGoodIpDress(-1, localIp));
				ipList.add(IpManager.getGoodIpDress(-2, localIp));
				ipList.add(IpManager.getGoodIpDress(1, localIp));
				ipList.add(IpManager.getGoodIpDress(2, localIp));
				// Candidates are tried in list order. Once isConnected turns true, each remaining
				// iteration skips its ping.
				for (int i = 0; i < ipList.size(); i++) {
					try {
						if (!isConnected) {
							// The ping sends one echo and waits at most 2 seconds. Exit status 0
							// means a reply arrived, and only then is the Client opened.
							Process process = Runtime.getRuntime().exec(
									"ping -c 1 -w 2 " + ipList.get(i));
							process.waitFor();
							int status = process.exitValue();
							process.destroy();

							if (status == 0) {
								MyLog.i("--socket-is--pass--" + ipList.get(i));
								client.open(ipList.get(i), MyConstants.PORT);
								// If a connection is reported through socketStateListener during
								// this pause, the remaining candidates are skipped.
								Thread.sleep(3000);
							} else {
								MyLog.i("--socket-is--not-pass--"
										+ ipList.get(i));
							}
						}
					} catch (IOException e) {
					} catch (Exception e) {
					}
				}

				if (!isConnected) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(3000);;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 = connected, 2 = disconnected, 3 = no local IP.
			switch (msg.what) {
			case 1:
				Toast.makeText(ConnectService.this,
						getResources().getString(R.string.socket_connected), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(
						ConnectService.this,
						getResources().getString(R.string.socket_disconnected),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ConnectService.this,
						getResources().getString(R.string.read_ip), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	private ISocketResponse socketListener = new ISocketResponse() {

		@Override
		public void onSocketResponse(String txt) {
			
		}
	};

	private SocketStateChanged socketStateListener = new SocketStateChanged() {

		@Override
		public void onSocketStateChanged(int flag) {
			// Both success states set isConnected and broadcast ACTION_CONNECT. Only
			// STATE_CONNECT_SUCCESS adds the resultState extra and shows the connected toast.
			switch (flag) {
			case STATE_CONNECT_SUCCESS: {

				isConnected = true;
				handle.sendEmptyMessage(1);
				Intent intent = new Intent(ACTION_CONNECT);
				intent.putExtra("resultState", STATE_CONNECT_SUCCESS);
				sendBroadcast(intent);
			}
				break;
			case STATE_SERVER_FAILED: {
				isConnected = false;
				handle.sendEmptyMessage(2);
			}
				break;
			// A failed connect only clears the flag, so the polling thread probes the candidates
			// again on its next pass.
			case STATE_CONNECT_FAILED:
				isConnected = false;
				break;
			case STATE_SERVER_SUCCESS: {
				MyLog.i(" receiver length 123 ");
				isConnected = true;
				sendBroadcast(new Intent(ACTION_CONNECT));
			}
			default:
				break;
			}
		}
	};

	public void onDestroy() {
		MyLog.i("------onDestroy---------" + getClass().getSimpleName());
		// Clearing isWait ends the while loop. The interrupt cuts short a sleep or ping wait in
		// progress, whose exception is caught inside the loop.
		isWait = false;
		if (connThread != null && connThread.isAlive()) {
			MyLog.i("--connectService--onDestroy-----");
			connThread.interrupt();
		}
		isConnected = false;
		isTop = false;
		client.close();
		client = null;
		System.out.println("connectService onDestory");
	};

}
