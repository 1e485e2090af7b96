/*
 * Serializable bean for one cached file: a tag, a local path, an MD5 value and two integer type
 * codes, each with a plain getter and setter.
 */
package com.taldazo.app.cache;

import java.io.Serializable;

public class CacheFileEntity implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5590281157956590197L;
	private int extensionType;
	private String fileTag;
	/**
	 * This is a plain int, not a CacheConsts.CacheFileType, so no range is enforced here.
	 */
	private int fileType;
	private String localPath;
	private String md5;
	
    public int getExtensionType() {
		return extensionType;
	}
    public String getFileTag() {
		return fileTag;
	}
    public int getFileType() {
		return fileType;
	}
    public String getLocalPath() {
		return localPath;
	}
    public String getMd5() {
		return md5;
	}
    public void setExtensionType(int extensionType) {
		this.extensionType = extensionType;
	}
    public void setFileTag(String fileTag) {
		this.fileTag = fileTag;
	}
    public void setFileType(int fileType) {
		this.fileType = fileType;
	}
    public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
    public void setMd5(String md5) {
		this.md5 = md5;
	}
	
}
