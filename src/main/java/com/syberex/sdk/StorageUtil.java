package com.syberex.sdk;

import java.io.File;

public class StorageUtil {
	/** The device storage root the SDK writes under; runs point it elsewhere with -Dsdk.storage=... */
	public static String root = System.getProperty("sdk.storage", "/mnt/sdcard");

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}
}
