/*
 * Holds the service's base URL and the directory for cached images.
 */
package com.zaltatro.game.sdk.core;

import android.os.Environment;

/**
 * SDK settings: the KuGou service's address and where downloaded images are kept.
 */
public class SdkConfig {
	/** Base URL of the KuGou service, without a trailing slash. */
	public static String serverUrl = "http://127.0.0.1:8787";

	/**
	 * Computed once at class load; it ends with a slash, so a file name can be appended directly.
	 */
	public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/zaltatro/game/images/";
}
