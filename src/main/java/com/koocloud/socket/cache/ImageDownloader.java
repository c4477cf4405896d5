/*
 * Keeps one shared picture file cache for the whole process, made on the first request. It is
 * built from the application context, so the singleton does not hold on to the caller's activity.
 */
package com.koocloud.socket.cache;

import android.content.Context;

/**
 * The app's picture cache: imageFileCache keeps pictures as files, keyed by their source path.
 */
public class ImageDownloader {
	private static ImageDownloader instance;
	public ImageFileCache imageFileCache;

	private ImageDownloader(Context context) {
		imageFileCache = new ImageFileCache(context);
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized ImageDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownloader(context.getApplicationContext());
		}
		return instance;
	}
}
