/*
 * Plain holder for a found picture's name, decoded bitmap and selection mark. flag starts false,
 * so a new bean stays unselected until setFlag(true).
 */
package com.meldavo.mis.online.bean;

import android.graphics.Bitmap;

/**
 * A picture file found on the USB/SD storage; flag = selected for sending.
 */
public class ImportPicBean {
	private String name;
	private Bitmap bitmap;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
