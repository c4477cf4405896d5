/*
 * Starts a StoreServer and points Constants.Weburl at it before LoginActivity is built, so
 * requests made during setup reach that server. After letting the main looper settle, it lays the
 * window out at the screen size held in Constants, draws it into a bitmap saved as a PNG, and
 * prints the texts still shown. The finally block stops the server even when drawing or writing
 * fails.
 */
package dravara.android.xiaomaijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dravara.android.xiaomaijia.activity.LoginActivity;
import standin.StoreServer;

/**
 * The shop app's start (mvn -q test -Dtest=ShopStart): the stand-in store server on 127.0.0.1, the app
 * pointed at it, LoginActivity launched on a landscape tablet screen; writes target/shop-start.png and
 * prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShopStart {

	@Test
	public void start() throws Exception {
		StoreServer server = StoreServer.start();
		try {
			Constants.Weburl = server.url();
			Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Twenty-five rounds of a real 20 ms sleep and a looper idle, about half a second in
			// all, let the server's answers arrive and post their UI work before the screen is
			// drawn.
			for (int i = 0; i < 25; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View decor = activity.getWindow().getDecorView();
			int w = Constants.screenWidthPx, h = Constants.screenHeightPx;
			// Measuring with EXACTLY specs and laying out from the origin gives the decor view the
			// same size as the bitmap it is drawn into.
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/shop-start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen: " + png.getAbsolutePath());
			printTexts(decor);
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk that prunes any subtree not shown. A TextView prints its text, or its hint
	 * in parentheses when the text is empty, and prints nothing when it has neither.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
			if (!s.isEmpty()) {
				System.out.println("  " + s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
