/*
 * Thin static wrapper that sends debug messages straight to android.util.Log.d.
 */
package com.zaltatro.framework.base;

import android.util.Log;

/**
 * The SDK's logging, through android.util.Log.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
