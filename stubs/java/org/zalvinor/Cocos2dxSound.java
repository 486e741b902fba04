package org.zalvinor;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for cocos2d-x's Cocos2dxSound: plays nothing; keeps the effects played and the volume,
 * and logs each call.
 */
public class Cocos2dxSound {
	private static final String TAG = "Cocos2dxSound";
	private final List<String> mEffects = new ArrayList<String>();
	private float mVolume = 0.5f;

	public Cocos2dxSound(Context context) {
		Log.i(TAG, "new");
	}

	public void playEffect(String path, boolean isLoop) {
		mEffects.add(path);
		Log.i(TAG, "playEffect " + path + " loop=" + isLoop + " volume=" + mVolume);
	}

	/**
	 * Stores the value unclamped; cocos2d-x clamps it to 0 through 1.
	 */
	public void setEffectsVolume(float volume) {
		mVolume = volume;
		Log.i(TAG, "setEffectsVolume " + volume);
	}
}
