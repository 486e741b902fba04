/*
 * Round-trip tests of Base64Codec: the one-, two- and three-byte prefixes of "Man" cover two, one
 * and no padding characters, and bytes that are negative in Java must survive encode then decode.
 */
package com.zaltatro.game.sdk.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class Base64CodecTest {

	@Test
	public void roundTripsWithEachPadding() {
		String[] encoded = { "TWFu", "TQ==", "TWE=" };
		byte[] raw = { 'M', 'a', 'n' };
		for (int len = 3; len >= 1; len--) {
			byte[] part = java.util.Arrays.copyOf(raw, len);
			// len % 3 picks the expected text: len 3 gives index 0 "TWFu", len 1 gives "TQ==" and
			// len 2 gives "TWE=".
			assertEquals(encoded[len % 3], Base64Codec.encode(part));
			assertArrayEquals(part, Base64Codec.decode(encoded[len % 3]));
		}
		byte[] high = { (byte) 0xff, (byte) 0x80 };
		assertArrayEquals(high, Base64Codec.decode(Base64Codec.encode(high)));
	}
}
