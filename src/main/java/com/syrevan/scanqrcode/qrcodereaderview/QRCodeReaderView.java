/*
 * Ties the camera to the view's surface lifecycle: creation opens it, each change starts the
 * preview, and destruction releases it. Every preview frame reaches onPreviewFrame, which decodes
 * it with one reused QRCodeReader and reports to the listener. The listener is notified about both
 * the camera and the decoding results.
 */
package com.syrevan.scanqrcode.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera preview and decodes each preview frame for a QR code. The listener hears when
 * the camera opens (or is missing) and, per frame, the text read or that none was found.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Called on the thread that delivers camera callbacks, once for each decoded frame or camera
	 * event.
	 */
	public interface OnQRCodeReadListener {
		void onQRCodeRead(String text, PointF[] points);

		void cameraNotFound();

		void QRCodeNotFoundOnCamImage();

		void onCameraConnect();
	}

	private OnQRCodeReadListener mOnQRCodeReadListener;
	private final QRCodeReader mQRCodeReader = new QRCodeReader();
	/**
	 * The view is its own preview callback, so every frame comes back to onPreviewFrame.
	 */
	private final CameraManager mCameraManager = new CameraManager(this);

	public QRCodeReaderView(Context context) {
		this(context, null);
	}

	public QRCodeReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering the callback is what makes the surface events open, preview and release the
		// camera.
		getHolder().addCallback(this);
	}

	public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
		mOnQRCodeReadListener = listener;
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCameraManager.openDriver(holder);
		} catch (IOException | RuntimeException e) {
			// Releases a camera that opened but could not be bound, so it is not left held.
			mCameraManager.closeDriver();
			if (mOnQRCodeReadListener != null) {
				mOnQRCodeReadListener.cameraNotFound();
			}
			return;
		}
		if (mOnQRCodeReadListener != null) {
			mOnQRCodeReadListener.onCameraConnect();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Called on every surface change; the previewing flag makes repeat calls do nothing.
		mCameraManager.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview and releases the camera, so the next surfaceCreated opens it again.
		mCameraManager.closeDriver();
	}

	/** Decodes one NV21 frame of the camera's preview size. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Without a listener the frame is skipped, so no decoding work is done.
		if (mOnQRCodeReadListener == null || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The luminance source reads the full frame from offset 0,0 without mirroring; NV21 starts
		// with the width x height brightness plane, which is all the decoder needs.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			ResultPoint[] found = result.getResultPoints();
			// Points are in camera frame coordinates, not view coordinates.
			PointF[] points = new PointF[found.length];
			for (int i = 0; i < found.length; i++) {
				points[i] = new PointF(found[i].getX(), found[i].getY());
			}
			mOnQRCodeReadListener.onQRCodeRead(result.getText(), points);
		} catch (NotFoundException | ChecksumException | FormatException e) {
			// Reported for every frame without a readable code, not just once.
			mOnQRCodeReadListener.QRCodeNotFoundOnCamImage();
		} finally {
			// The reader is reused for every frame, so it is reset after each attempt whether it
			// succeeded or failed.
			mQRCodeReader.reset();
		}
	}
}
