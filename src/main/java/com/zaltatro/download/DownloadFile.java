/*
 * Holds one download's state. The downloading thread writes it and other threads read it; the
 * volatile fields make each new value visible to readers. Every setHaveRead also passes the
 * running total to Statis, which turns it into a speed figure.
 */
package com.zaltatro.download;

/**
 * One download: its key, source URL, the file it is written to, bytes read and total size.
 */
public class DownloadFile {
	private String key;
	private String resUrl;
	private volatile String filePath;
	private volatile long haveRead;
	private volatile long fileSize;
	/**
	 * One Statis per download; it is only fed through setHaveRead.
	 */
	private Statis statis = new Statis();

	public DownloadFile(String key, String resUrl, String filePath, long fileSize) {
		this.key = key;
		this.resUrl = resUrl;
		this.filePath = filePath;
		this.fileSize = fileSize;
	}

	public String getKey() {
		return key;
	}

	public String getResUrl() {
		return resUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getHaveRead() {
		return haveRead;
	}

	public void setHaveRead(long haveRead) {
		this.haveRead = haveRead;
		// The running total, not a delta: Statis works out the bytes per window itself.
		statis.update(haveRead);
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Statis getStatis() {
		return statis;
	}

	/**
	 * The download speed, measured over windows of at least a second.
	 */
	public static class Statis {
		private long windowStart;
		private long windowBytes;
		private volatile int currentSpeed;

		void update(long haveRead) {
			long now = System.currentTimeMillis();
			// The first update only opens a window, so the speed stays 0 until a later update.
			if (windowStart == 0) {
				windowStart = now;
				windowBytes = haveRead;
			} else if (now - windowStart >= 1000) {
				// Example: 512000 bytes over 2000 ms gives 512000*1000/1024/2000 = 250 KB/s.
				// Updates less than a second after windowStart leave the speed and the window
				// unchanged.
				currentSpeed = (int) ((haveRead - windowBytes) * 1000 / 1024 / (now - windowStart));
				windowStart = now;
				windowBytes = haveRead;
			}
		}

		/** In KB/s; 0 until the first second has passed. */
		public int getCurrentSpeed() {
			return currentSpeed;
		}
	}

}
