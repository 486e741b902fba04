/*
 * Keeps the downloads by key in a concurrent map and maps each key to its file path. A key with no
 * map entry can still be rebuilt from a finished file on disk.
 */
package com.zaltatro.game.sdk.download;

import android.os.Environment;

import com.zaltatro.download.DownloadFile;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the downloads by key. Each download is written to a file named after its key, so a
 * package finished before the app restarted is found on disk.
 */
public class DownloadManager {
	/**
	 * Created eagerly at class load; all callers share it.
	 */
	private static DownloadManager instance = new DownloadManager();
	private ConcurrentHashMap<String, DownloadFile> files = new ConcurrentHashMap<String, DownloadFile>();

	public static DownloadManager getInstance() {
		return instance;
	}

	public String getFilePath(String key) {
		// Example: key "abc" gives <external storage>/zaltatro/game/download/abc.apk.
		return Environment.getExternalStorageDirectory().getPath()
				+ "/zaltatro/game/download/" + key + ".apk";
	}

	public void addDownloadFile(DownloadFile file) {
		// Replaces any earlier entry under the same key.
		files.put(file.getKey(), file);
	}

	/**
	 * The download kept for key, else a finished package on disk, else null.
	 */
	public DownloadFile getDownloadFile(String key) {
		DownloadFile file = files.get(key);
		if (file == null) {
			File saved = new File(getFilePath(key));
			if (saved.exists()) {
				// The rebuilt entry has a null URL, and both size and bytes read equal the file's
				// length, so it reads as complete.
				file = new DownloadFile(key, null, saved.getPath(), saved.length());
				// Also opens this entry's Statis window.
				file.setHaveRead(saved.length());
			}
		}
		// The rebuilt entry is not put in the map, so each call builds a new one.
		return file;
	}

	public void removeDownloadFile(String key) {
		files.remove(key);
	}

}
