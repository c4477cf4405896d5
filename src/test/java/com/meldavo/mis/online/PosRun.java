/*
 * Brings the app up on the host for test runs: a started PosServer, PosHost registered on the
 * application, MainActivity, and the socket service that the activity asks the platform to start.
 * The constructor needs this order, and stop undoes the shared parts. NetworkCommunication.HOST is
 * static, so without stop it would keep pointing at a stopped server for later tests. The static
 * helpers drive Robolectric's paused main looper, either for a fixed span of simulated time or
 * until a condition holds. Others read a view tree's texts or render it to a PNG.
 */
package com.meldavo.mis.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.network.NetworkCommunication;
import com.syrevan.socket.service.ConnectService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.PosHost;
import standin.PosServer;

/** The POS app on its host, as the POS start and the tests launch it. */
public class PosRun {
	/**
	 * Started while the object is built, before the constructor body runs, so its baseUrl is ready
	 * when HOST is set.
	 */
	public final PosServer server = PosServer.start();
	public ActivityController<MainActivity> main;
	private ServiceController<ConnectService> service;

	/** POS server, host stand-ins, MainActivity with its socket service; signed in when the services answer. */
	public PosRun() throws IOException {
		// HOST must point at the server before the activity launches, so that the activity's first
		// requests reach it.
		NetworkCommunication.HOST = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		PosHost.register(app);
		// Launching comes first because getNextStartedService reads the intent the activity
		// started, and that intent exists only after setup.
		main = launch();
		// the platform runs the service the activity started
		service = Robolectric.buildService(ConnectService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		// 600 ms of looper time lets the work posted by the launch and the service run.
		idle(600);
	}

	/** Another MainActivity; signed in (or not) after the looper idles 500 ms. */
	public ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Advances the paused main looper's clock by ms and runs everything due in that span; no real
	 * time passes.
	 */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until done holds, for at most 15 s of real time. */
	public static boolean await(Callable<Boolean> done) throws Exception {
		// Each pass runs 10 ms of looper time, then checks done, then sleeps 50 ms of real time so
		// background threads can progress. After 15000 ms of wall clock it gives up and returns
		// false.
		for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 15000; Thread.sleep(50)) {
			idle(10);
			if (done.call()) {
				return true;
			}
		}
		return false;
	}

	public void stop() {
		// Service first, then server, then HOST back to the constant, undoing the constructor's
		// set-up.
		service.destroy();
		server.stop();
		NetworkCommunication.HOST = MyConstants.API_HOST;
	}

	/** The view under root whose text starts with text. */
	public static View find(View root, String text) {
		// Depth-first in child order: root itself wins before any child, and the first match is
		// returned. The result is null when nothing under root matches, which includes a non-group
		// root that does not match.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the shown views under v, one per line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		// isShown also checks ancestors, so texts in hidden subtrees are skipped even though their
		// children are still visited. A parent's text comes before its children's.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Draws v at w x h into target/name.png. */
	public static File png(View v, int w, int h, String name) throws IOException {
		// Measures and lays out at exactly w by h pixels, so the image does not depend on the
		// window; a 1280, 800 call gives a 1280 by 800 bitmap.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if no target
		// folder exists there. The stream is closed by try-with-resources, and the absolute path
		// is returned.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
