/*
 * Thin path-based wrappers over java.io.File whose boolean results report success.
 */
package com.zaltatro.game.sdk.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File operations by path.
 */
public class FileUtils {

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean renameFile(String from, String to) {
		File target = new File(to);
		// renameTo's behaviour with an existing destination depends on the platform, so the old
		// file is removed first; this delete's result is ignored.
		target.delete();
		return new File(from).renameTo(target);
	}
}
