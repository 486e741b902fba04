/*
 * Turns a GameAppInfo into a DownloadFile and streams it to disk on a background thread. The file
 * is registered with DownloadManager first, so its state is visible while the download runs.
 * Progress and completion go through report to both the caller's listener and DownloadTaskHelper.
 * A failure deletes the partial file, removes the record and sends error type 1 to both.
 */
package com.zaltatro.game.sdk.utils;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.framework.http.KGHttpClient;
import com.zaltatro.game.sdk.download.DownloadManager;
import com.zaltatro.game.sdk.download.DownloadTaskHelper;
import com.zaltatro.game.sdk.entity.GameAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads game packages. Listeners hear state 3 while bytes arrive and 5 when the package is
 * complete, or onError with error type 1.
 */
public class DownloadUtils {

	public static DownloadFile createDownloadParams(GameAppInfo info) {
		String key = info.getFileHash();
		return new DownloadFile(key, info.getDownloadUrl(),
				DownloadManager.getInstance().getFilePath(key), info.getFileSize());
	}

	/**
	 * Downloads in the background to the file path plus ".temp", renamed to the file path once
	 * complete. listener may be null; the DownloadTaskHelper listeners hear it too.
	 */
	public static void startDownload(final DownloadFile file, final IProgressListener listener) {
		final String path = file.getFilePath();
		final String tempPath = path + ".temp";
		// While the download runs, the DownloadFile's path names the partial temp file; the final
		// path only ever holds a complete package.
		file.setFilePath(tempPath);
		// Registered before the thread starts, so lookups by key succeed at once; the record is
		// removed again only on failure.
		DownloadManager.getInstance().addDownloadFile(file);
		ThreadUtils.runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					new File(tempPath).getParentFile().mkdirs();
					final FileOutputStream out = new FileOutputStream(tempPath);
					try {
						KGHttpClient.download(new AsyncImageLoader.ImageRequest(file.getResUrl()),
								new KGHttpClient.IDownloadListener() {
									int reportedPercent = -1;

									@Override
									public void onProgressChanged(byte[] data, int start,
											int len, int totalLength) {
										try {
											out.write(data, start, len);
										} catch (IOException e) {
											// The listener interface declares no checked
											// exceptions, so a write failure is wrapped to get out
											// of it and end in the catch below.
											throw new RuntimeException(e);
										}
										if (totalLength > 0) {
											// A reported length replaces the size taken from
											// GameAppInfo; while the size stays 0 the percent
											// stays 0.
											file.setFileSize(totalLength);
										}
										file.setHaveRead(file.getHaveRead() + len);
										// reported once per percent, not per chunk
										if (getProgressPercent(file) != reportedPercent) {
											// A 1000-byte file in 200-byte chunks reports 20, 40,
											// 60, 80 and 100; however small the chunks, there are
											// at most 101 state-3 reports.
											reportedPercent = getProgressPercent(file);
											report(file, 3, listener);
										}
									}
								});
					} finally {
						out.close();
					}
					// Reached only after the whole body is written and the stream closed; any old
					// file at the final path is replaced.
					FileUtils.renameFile(tempPath, path);
					file.setFilePath(path);
					report(file, 5, listener);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.deleteFile(tempPath);
					DownloadManager.getInstance().removeDownloadFile(file.getKey());
					if (listener != null) {
						listener.onError(file, 1);
					}
					DownloadTaskHelper.notifyError(file, 1);
				}
			}
		});
	}

	private static void report(DownloadFile file, int state, IProgressListener listener) {
		if (listener != null) {
			listener.onProgressChanged(file, state);
		}
		DownloadTaskHelper.notifyProgress(file, state);
	}

	public static int getProgressPercent(DownloadFile file) {
		// Multiplying before dividing keeps precision in long arithmetic: 512 read of 2048 gives
		// 25.
		return file.getFileSize() > 0 ? (int) (file.getHaveRead() * 100 / file.getFileSize()) : 0;
	}
}
