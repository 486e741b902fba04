/*
 * Starts a fresh daemon thread per call, with no pool, queue or limit on how many run at once.
 */
package com.zaltatro.game.sdk.utils;

/**
 * Runs work off the main thread.
 */
public class ThreadUtils {

	/** Each runnable gets a daemon thread of its own, so a long loop does not keep the app alive. */
	public static void runInBackground(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
