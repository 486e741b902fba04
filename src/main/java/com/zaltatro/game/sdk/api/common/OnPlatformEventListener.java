/*
 * Implemented by the game; TaskDispatcher.dispatchEvent calls it on the main thread with the event
 * id and its Bundle.
 */
package com.zaltatro.game.sdk.api.common;

import android.os.Bundle;

/**
 * Receives each event the SDK dispatches to the game (1: entered the game, the user under
 * "extra_user").
 */
public interface OnPlatformEventListener {
	public void onEventOccur(int eventId, Bundle data);
}
