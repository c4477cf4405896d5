package com.meldavo.mis.online.util;

/**
 * 用于先配置log，部分log是否影响线上的质量，影响线上的性能等，一般发布线上版本，都应该到false
 */

public class Configs {
	public final static String MyLogFile = "MyLogFile.txt";
	
	/**
	 * if set IsLoggable is false, so don't call MyLog, that is if IsLoggable is true, then call MyLog, and in MyLog, also logs
	 */
	public final static boolean IsLoggable = false;
	
	/**
	 * 1. if record in Log file ; 2.false -> log on console
	 */
	public final static boolean IsLogInFile = false;  
	
	/**
	 * These flags are compile-time constants, so classes that read them must be recompiled after
	 * any change.
	 */
	public final static boolean IsRecordInExternalStorage = false;
	
}
