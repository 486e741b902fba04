/*
 * Holds one picture's width, height, RGBA bytes and id exactly as they were passed in. run, called
 * on the main thread, first hands them to the native side with format code 0 and only then reports
 * that the load is done.
 */
package org.zalvinor;

/**
 * A downloaded picture on its way to the native game: Cocos2dxHandler runs it (what 789012) on the
 * main thread, and it hands the pixels on to the GL thread.
 */
public class AsyNode {
	// The pixels are RGBA, 8 bits each.
	private static final int FORMAT_RGBA8888 = 0;
	private final int mWidth;
	private final int mHeight;
	private final byte[] mPixels;
	private final String mId;

	public AsyNode(int width, int height, byte[] pixels, String id) {
		mWidth = width;
		mHeight = height;
		mPixels = pixels;
		mId = id;
	}

	public void run() {
		OpenGLESActivity.NativeInitBitmapShell(mWidth, mHeight, mPixels, FORMAT_RGBA8888, mId);
		OpenGLESActivity.AsyPictureLoadOkShell();
	}
}
