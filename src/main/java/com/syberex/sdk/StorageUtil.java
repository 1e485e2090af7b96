package com.syberex.sdk;

import java.io.File;

public class StorageUtil {
	/** 设备存储根目录 */
	public static String root = "//mnt//sdcard";

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}
}
