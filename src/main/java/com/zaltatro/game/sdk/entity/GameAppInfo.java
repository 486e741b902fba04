/*
 * Carries one game package's description; DownloadUtils.createDownloadParams reads the hash, URL
 * and size to build a DownloadFile, and uses the hash both as the download key and to look up the
 * file path. Nothing shown reads the package name or version fields.
 */
package com.zaltatro.game.sdk.entity;

/**
 * A game package to download; fileHash is the download's key.
 */
public class GameAppInfo {
	private String fileHash;
	private String packageName;
	private String downloadUrl;
	/**
	 * Becomes the DownloadFile's starting size; with 0 the progress percent stays 0 until the
	 * server reports a length.
	 */
	private long fileSize;
	private String versionName;
	private int versionCode;

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
