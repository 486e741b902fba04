/*
 * Single-method callback that the game passes to KGPlatform.exitGame.
 */
package com.zaltatro.game.sdk.api.common;

/**
 * Called when the player leaves the game through KGPlatform.exitGame.
 */
public interface OnExitListener {
	public void exitGame();
}
