/*
 * Static fan-out of download progress and errors to every registered listener. It also deletes a
 * key's files from disk.
 */
package com.zaltatro.game.sdk.download;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every download's progress and errors to the registered listeners, on the download's
 * thread.
 */
public class DownloadTaskHelper {
	/**
	 * Iteration works on a snapshot, so a listener may add or remove listeners during a notify
	 * without a ConcurrentModificationException.
	 */
	private static CopyOnWriteArrayList<IProgressListener> listeners = new CopyOnWriteArrayList<IProgressListener>();

	public static void addProgressListener(IProgressListener listener) {
		listeners.add(listener);
	}

	public static void removeProgressListener(IProgressListener listener) {
		listeners.remove(listener);
	}

	public static void notifyProgress(DownloadFile file, int state) {
		for (IProgressListener listener : listeners) {
			// Calls listeners one after another in registration order; an exception from one skips
			// the rest and reaches the caller.
			listener.onProgressChanged(file, state);
		}
	}

	public static void notifyError(DownloadFile file, int errorType) {
		for (IProgressListener listener : listeners) {
			listener.onError(file, errorType);
		}
	}

	/**
	 * Deletes what is on disk for key: the package and an unfinished .temp file.
	 */
	public static void deleteDownload(String key) {
		String path = DownloadManager.getInstance().getFilePath(key);
		// The results of delete are ignored, so missing files raise no error.
		new File(path).delete();
		new File(path + ".temp").delete();
	}

	/**
	 * This SDK starts no silent (background) downloads, so every download is shown.
	 */
	public static boolean isSilentDownload(String key) {
		return false;
	}

}
