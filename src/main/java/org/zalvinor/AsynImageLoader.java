/*
 * Each showImageAsyn call starts a new thread of its own. That thread fetches the URL over
 * HttpURLConnection, decodes the stream with BitmapFactory, copies the pixels into a byte array
 * and posts an AsyNode with the id to the main thread. load returns null on an IOException or on
 * data BitmapFactory cannot decode, and the thread then ends without posting anything.
 */
package org.zalvinor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Downloads net pictures for the native game, each on a thread of its own. A picture that cannot
 * be downloaded or decoded is dropped.
 */
public class AsynImageLoader {
	private static final String TAG = "AsynImageLoader";

	public void showImageAsyn(final String url, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// BitmapFactory decodes to ARGB_8888, which copies out as RGBA bytes.
				ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
				// The buffer is sized by getByteCount, four bytes per pixel here, so a 4x4 picture
				// yields a 64-byte array that becomes the AsyNode's pixels.
				bitmap.copyPixelsToBuffer(pixels);
				OpenGLESActivity.runOnMainThread(new AsyNode(bitmap.getWidth(), bitmap.getHeight(), pixels.array(), id));
			}
		}).start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				// Disconnecting in finally releases the connection whether decoding returned or
				// threw.
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.i(TAG, "load " + url + " failed: " + e);
			return null;
		}
	}
}
