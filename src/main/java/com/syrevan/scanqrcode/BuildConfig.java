package com.syrevan.scanqrcode;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
