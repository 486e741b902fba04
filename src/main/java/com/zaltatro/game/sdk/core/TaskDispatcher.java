/*
 * Sends work to the main thread through one shared Handler.
 */
package com.zaltatro.game.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.game.sdk.api.common.OnPlatformEventListener;

/**
 * Runs work on the main thread and hands the SDK's events to the game's listener there.
 */
public class TaskDispatcher {
	/**
	 * Bound to the main Looper, so posts from any thread run on the main thread in the order they
	 * were posted.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		handler.post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public static void dispatchEvent(final int eventId, final Bundle data) {
		post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the task runs, not when it is posted; if it is null
				// then, the event is dropped.
				OnPlatformEventListener listener = DeviceType.getEventListener();
				if (listener != null) {
					listener.onEventOccur(eventId, data);
				}
			}
		});
	}
}
