package com.syberex.sdk;

import java.io.File;

public class StorageUtil {
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}
}
