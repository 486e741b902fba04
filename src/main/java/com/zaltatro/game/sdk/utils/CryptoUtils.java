/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest and writes each byte as two lowercase
 * hex digits.
 */
package com.zaltatro.game.sdk.utils;

import java.security.MessageDigest;

/**
 * Hex digests of UTF-8 strings.
 */
public class CryptoUtils {

	/** MD5, 32 lowercase hex characters. */
	public static String md5(String s) {
		return hex("MD5", s);
	}

	/** SHA-1, 40 lowercase hex characters. */
	public static String digest(String s) {
		return hex("SHA-1", s);
	}

	private static String hex(String algorithm, String s) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// b & 0xff maps the signed byte onto 0..255, so a byte of -1 prints as ff instead
				// of a negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5, SHA-1 and UTF-8 are required of every Java platform, so the checked exceptions
			// are rethrown unchecked instead of declared.
			throw new RuntimeException(e);
		}
	}
}
