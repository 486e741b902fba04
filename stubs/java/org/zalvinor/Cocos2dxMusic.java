package org.zalvinor;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for cocos2d-x's Cocos2dxMusic: plays nothing; keeps the music that plays, whether it
 * is paused, and the volume, and logs each call.
 */
public class Cocos2dxMusic {
	private static final String TAG = "Cocos2dxMusic";
	private String mPath;
	private boolean mPaused;
	private float mVolume = 0.5f;

	public Cocos2dxMusic(Context context) {
		Log.i(TAG, "new");
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		mPath = path;
		mPaused = false;
		Log.i(TAG, "play " + path + " loop=" + isLoop);
	}

	public void pauseBackgroundMusic() {
		mPaused = true;
		Log.i(TAG, "pause " + mPath);
	}

	public void resumeBackgroundMusic() {
		mPaused = false;
		Log.i(TAG, "resume " + mPath);
	}

	/**
	 * Keeps the value unclamped; cocos2d-x clamps it to 0 through 1 first.
	 */
	public void setBackgroundVolume(float volume) {
		mVolume = volume;
		Log.i(TAG, "setBackgroundVolume " + volume + " " + mPath + (mPaused ? " paused" : ""));
	}
}
