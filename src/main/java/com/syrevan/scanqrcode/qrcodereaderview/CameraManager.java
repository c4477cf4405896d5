/*
 * Opens the back camera, binds it to the view's surface, and turns the preview and frame callback
 * on and off as a pair. All methods are synchronized, and the previewing flag keeps repeated start
 * or stop calls from reaching the camera twice.
 */
package com.syrevan.scanqrcode.qrcodereaderview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera behind a QRCodeReaderView: opened onto its surface, previewing with every frame
 * handed to the view. Starting or stopping the preview while the camera is closed does nothing.
 */
public class CameraManager {
	private final Camera.PreviewCallback callback;
	private Camera camera;
	private boolean previewing;

	/**
	 * Package-private, so only the view in this package creates one and passes itself as the frame
	 * callback.
	 */
	CameraManager(Camera.PreviewCallback callback) {
		this.callback = callback;
	}

	synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// A camera that is already open is reused and only rebound to the new holder.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open() returns null on a device with no back camera, which is turned into an
			// IOException here.
			if (camera == null) {
				throw new IOException("no back camera");
			}
		}
		camera.setPreviewDisplay(holder);
	}

	synchronized void closeDriver() {
		// The preview is stopped first so the camera is never released while it is still sending
		// frames.
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			// The callback is attached before the preview starts, so the first frame already
			// reaches the view.
			camera.setPreviewCallback(callback);
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// The callback is cleared before stopping, so no frame arrives after stopPreview
			// returns.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}
}
