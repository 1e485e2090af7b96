/*
 * Package-private Serializable bean that carries all state for one image load aimed at an
 * ImageView. It holds the URL, three placeholder resource ids, the loaded and original bitmaps,
 * and a current/total progress pair. It also holds an error message and exception, plus display
 * settings: show type, corner radius, maximum size and background flag. It has only getters and
 * setters, so every value is stored exactly as given, with no validation or derived state.
 */
package com.taldazo.app.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Package-private, so only classes in the cache package can create or read these.
 */
class ViewListenerEntity implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1896707760073440685L;
	private boolean isImportant;
	private int beforeResId;
	private int emptyResId;
	private int failedResId;
	private Bitmap bitmap;
	private ImageLoadListener loadImageListener;
	private ImageView imageView;
	private String url;
	private String exMsg;
	/**
	 * current and total are kept as a pair, but nothing here checks current against total or
	 * against zero.
	 */
	private long current;
	private long total;
	/**
	 * Stored unchecked, so zero or negative radii pass through unchanged.
	 */
	private int roundPx;
	private Exception exception;
	/**
	 * Held apart from bitmap; setting one never changes the other.
	 */
	private Bitmap originalBitmap;
	/**
	 * Null until setShowType is called, since no default is assigned.
	 */
	private CacheConsts.ImageShowType showType;
	/**
	 * maxWidth and maxHeight start at 0 and are never checked against each other.
	 */
	private int maxWidth;
	private int maxHeight; 
	private boolean isBackGround;
	public int getBeforeResId() {
		return beforeResId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public long getCurrent() {
		return current;
	}
	public int getEmptyResId() {
		return emptyResId;
	}
	public String getExMsg() {
		return exMsg;
	}
	public Exception getException() {
		return exception;
	}
	public int getFailedResId() {
		return failedResId;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public ImageLoadListener getLoadImageListener() {
		return loadImageListener;
	}
	public int getMaxHeight() {
		return maxHeight;
	}
	public int getMaxWidth() {
		return maxWidth;
	}
	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}
	public int getRoundPx() {
		return roundPx;
	}
	public CacheConsts.ImageShowType getShowType() {
		return showType;
	}
	public long getTotal() {
		return total;
	}
	public String getUrl() {
		return url;
	}
	public boolean isBackGround() {
		return isBackGround;
	}
	public boolean isImportant() {
		return isImportant;
	}
	/**
	 * Named setBackGround while the field is isBackGround, so bean tools see the property as
	 * backGround.
	 */
	public void setBackGround(boolean isBackGround) {
		this.isBackGround = isBackGround;
	}
	public void setBeforeResId(int beforeResId) {
		this.beforeResId = beforeResId;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setCurrent(long current) {
		this.current = current;
	}
	public void setEmptyResId(int emptyResId) {
		this.emptyResId = emptyResId;
	}
	public void setExMsg(String exMsg) {
		this.exMsg = exMsg;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	public void setFailedResId(int failedResId) {
		this.failedResId = failedResId;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public void setImportant(boolean isImportant) {
		this.isImportant = isImportant;
	}
	public void setLoadImageListener(ImageLoadListener loadImageListener) {
		this.loadImageListener = loadImageListener;
	}
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}
	public void setRoundPx(int roundPx) {
		this.roundPx = roundPx;
	}
	public void setShowType(CacheConsts.ImageShowType showType) {
		this.showType = showType;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
