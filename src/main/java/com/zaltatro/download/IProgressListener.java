/*
 * Callback pair that DownloadTaskHelper calls on each registered listener for progress and for
 * errors.
 */
package com.zaltatro.download;

/**
 * Hears a download's state changes (3 downloading, 5 done) and its errors.
 */
public interface IProgressListener {

	public void onProgressChanged(DownloadFile file, int state);

	public void onError(DownloadFile file, int errorType);

}
