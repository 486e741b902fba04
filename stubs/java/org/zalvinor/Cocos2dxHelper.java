package org.zalvinor;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for cocos2d-x's Cocos2dxHelper (the engine's Java layer): only what OpenGLESActivity
 * calls. It logs each call.
 */
public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	/**
	 * Only logs and drops the listener; cocos2d-x's init sets up the engine.
	 */
	public static void init(Context context, Cocos2dxHelperListener listener) {
		Log.i(TAG, "init " + context);
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType,
				int pMaxLength);

		void runOnGLThread(Runnable pRunnable);
	}
}
