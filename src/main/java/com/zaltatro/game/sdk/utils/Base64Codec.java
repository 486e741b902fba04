/*
 * Encodes bytes to Base64 text with the standard alphabet and '=' padding, turning each group of
 * up to 3 bytes into 4 characters, and decodes such text back to bytes.
 */
package com.zaltatro.game.sdk.utils;

public class Base64Codec {

	public static String encode(byte[] raw) {
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < raw.length; i += 3) {
			encoded.append(encodeBlock(raw, i));
		}
		return encoded.toString();
	}

	protected static char[] encodeBlock(byte[] raw, int offset) {
		int block = 0;
		// Counts the bytes left after offset, minus one. For example, length 4 and offset 3 give
		// slack 0: one byte is read and both trailing characters become '='.
		int slack = raw.length - offset - 1;
		int end = (slack >= 2) ? 2 : slack;
		for (int i = 0; i <= end; i++) {
			byte b = raw[offset + i];
			// Converts a signed byte into 0..255; for example, -1 becomes 255.
			int neuter = (b < 0) ? b + 256 : b;
			block += neuter << (8 * (2 - i));
		}
		char[] base64 = new char[4];
		for (int i = 0; i < 4; i++) {
			int sixbit = (block >>> (6 * (3 - i))) & 0x3f;
			base64[i] = sixBitToChar(sixbit);
		}
		if (slack < 1) {
			base64[2] = '=';
		}
		if (slack < 2) {
			base64[3] = '=';
		}
		return base64;
	}

	protected static char sixBitToChar(int sixBit) {
		char c = '?';
		if (sixBit >= 0 && sixBit <= 25) {
			c = (char) (sixBit + 'A');
		} else if (sixBit >= 26 && sixBit <= 51) {
			c = (char) (sixBit - 26 + 'a');
		} else if (sixBit >= 52 && sixBit <= 61) {
			c = (char) (sixBit - 52 + '0');
		} else if (sixBit == 62) {
			c = '+';
		} else if (sixBit == 63) {
			c = '/';
		}

		return c;
	}

	public static byte[] decode(String base64) {
		int pad = 0;
		for (int i = base64.length() - 1; base64.charAt(i) == '='; i--) {
			pad++;
		}

		// Three bytes per four characters, minus the padding: "QQ==" gives 4*6/8 - 2 = 1.
		int length = base64.length() * 6 / 8 - pad;
		byte[] raw = new byte[length];
		int rawIndex = 0;
		for (int i = 0; i < base64.length(); i += 4) {
			int block = (charToSixBit(base64.charAt(i)) << 18)
					+ (charToSixBit(base64.charAt(i + 1)) << 12)
					+ (charToSixBit(base64.charAt(i + 2)) << 6)
					+ charToSixBit(base64.charAt(i + 3));

			for (int j = 0; j < 3; j++) {
				// Padding characters decode as zero bits, and this bound drops the bytes they
				// would produce.
				if (rawIndex + j < raw.length) {
					raw[rawIndex + j] = (byte) ((block >> (8 * (2 - j))) & 0xff);
				}
			}
			rawIndex += 3;
		}
		return raw;
	}

	protected static int charToSixBit(char c) {

		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}

		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}

		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}

		if (c == '+') {
			return 62;
		}

		if (c == '/') {
			return 63;
		}

		if (c == '=') {
			return 0;
		}
		return -1;
	}

}
