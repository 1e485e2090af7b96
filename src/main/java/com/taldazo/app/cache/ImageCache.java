/*
 * Declares static fields, all null at start, for an executor and for string-keyed soft-reference
 * caches of files and bitmaps.
 */
package com.taldazo.app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class ImageCache {

	private static ExecutorService executor = null;

	private static HashMap<String, SoftReference<File>> fileCache = null;
	private static HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

}
