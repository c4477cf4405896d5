/*
 * Runs the app's start once, lets one more second of looper time settle the screen, then draws the
 * decor view to a PNG and prints its visible texts before cleanup.
 */
package com.meldavo.mis.online;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The POS app's start (mvn -q test -Dtest=PosStart): POS server and host stand-ins on 127.0.0.1,
 * MainActivity signed in; writes target/pos-start.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PosStart {

	@Test
	public void start() throws Exception {
		PosRun run = new PosRun();
		PosRun.idle(1000);
		View screen = run.main.get().getWindow().getDecorView();
		// 1280 by 800 pixels matches the w1280dp-h800dp qualifier at mdpi, where one dp is one
		// pixel.
		System.out.println(PosRun.png(screen, 1280, 800, "pos-start"));
		System.out.println(PosRun.texts(screen));
		run.stop();
	}
}
