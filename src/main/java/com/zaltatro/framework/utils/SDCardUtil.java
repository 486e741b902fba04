/*
 * Checks whether external storage is mounted and has enough free space for this app.
 */
package com.zaltatro.framework.utils;

import android.os.Environment;

public class SDCardUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when the external storage has more than size bytes free for this app.
	 */
	public static boolean hasEnoughSpace(long size) {
		// The comparison is strict, so exactly size bytes free still returns false.
		return Environment.getExternalStorageDirectory().getUsableSpace() > size;
	}

}
