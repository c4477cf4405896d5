/*
 * Writes bitmaps into one folder under the app's cache directory. Each file is named after its
 * source path, so saving the same path again overwrites the earlier file.
 */
package com.koocloud.socket.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures stored as files in the app's cache folder on the SD card (internal cache when none is
 * mounted), one file per source path.
 */
public class ImageFileCache {
	private static final String DIR = "ImgCach";
	private final Context context;

	ImageFileCache(Context context) {
		this.context = context;
	}

	/** Stores bitmap under a file named after path ("/mnt/usb/a.png" -> "_mnt_usb_a.png"). */
	public void saveImgToSD(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return;
		}
		// The external cache is used only when storage is mounted and getExternalCacheDir returns
		// a folder; in every other case the internal cache is used.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(root, DIR);
		// Nothing is written when the folder is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, path.replace('/', '_'));
		// The extension picks the format: a path ending in .png, in any letter case, is saved as
		// PNG and every other path as JPEG. Quality 100 only affects JPEG, since PNG is lossless.
		boolean png = path.toLowerCase().endsWith(".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
