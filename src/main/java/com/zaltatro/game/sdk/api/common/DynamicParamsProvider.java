package com.zaltatro.game.sdk.api.common;

/**
 * Handed to KGPlatform.init by the game; the SDK keeps it with its state.
 */
public interface DynamicParamsProvider {
}
