/*
 * Groups two enums, one naming kinds of cached files and one naming image display modes.
 */
package com.taldazo.app.cache;

public class CacheConsts {
	public static enum CacheFileType {
		VIDEO,
		VOICE,
		IMAGE_IMPORTANCE,
		IMAGE_UNIMPORTANCE,
		IMAGE_GIF,
		FILE
	}
	public static enum ImageShowType {
		IMAGE_CORNER_CENTERCROP,
		IMAGE_CORNER_EQUALITY,
		IMAGE_SCALE_ZOOM
	}
}
