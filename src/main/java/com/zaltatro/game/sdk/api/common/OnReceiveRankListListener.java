/*
 * Single-method callback that the game passes to KGPlatform.getRankingList; it receives the answer
 * as one string.
 */
package com.zaltatro.game.sdk.api.common;

/**
 * Receives the rank list (or a failure message) on the UI thread.
 */
public interface OnReceiveRankListListener {
	public void handleResult(String result);
}
