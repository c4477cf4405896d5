/*
 * Feeds two synthetic camera preview frames to QRCodeReaderView, the first holding a rendered QR
 * code and the second blank. It checks the listener's calls in order. Each event is appended to
 * heard, so a single string comparison covers both the order and the content.
 */
package com.syrevan.scanqrcode.qrcodereaderview;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preview frame holding a QR code of a bill number is read; a blank frame is reported as such. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeReaderViewTest {
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void readsBillNumberFromPreviewFrame() throws Exception {
		QRCodeReaderView view = new QRCodeReaderView(RuntimeEnvironment.getApplication());
		view.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
			public void onQRCodeRead(String text, PointF[] points) {
				// Fewer than three result points would show as a question mark in the recorded
				// string.
				heard.append("read:").append(text).append(points.length >= 3 ? ";" : "?;");
			}
			public void cameraNotFound() {
			}
			public void QRCodeNotFoundOnCamImage() {
				heard.append("none;");
			}
			public void onCameraConnect() {
			}
		});
		// The preview size set on the camera matches the dimensions of the frame built below.
		int w = 320, h = 240;
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		camera.setParameters(p);

		BitMatrix qr = new QRCodeWriter().encode("20161218000123", BarcodeFormat.QR_CODE, 200, 200);
		// 320 times 240 times 3/2 is 115200 bytes, the YUV 4:2:0 size. Only the first 76800
		// luminance bytes are written, and the chroma bytes stay 0.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The 200 by 200 code sits at offset 60, 20 and ends at 260, 220, inside the
				// frame. Dark modules get luminance 20 and every other pixel gets 235.
				int qx = x - 60, qy = y - 20;
				boolean dark = qx >= 0 && qy >= 0 && qx < 200 && qy < 200 && qr.get(qx, qy);
				frame[y * w + x] = (byte) (dark ? 20 : 235);
			}
		}
		view.onPreviewFrame(frame, camera);
		// An all-zero frame holds no code, so the listener reports none.
		view.onPreviewFrame(new byte[w * h * 3 / 2], camera);
		assertEquals("read:20161218000123;none;", heard.toString());
	}
}
