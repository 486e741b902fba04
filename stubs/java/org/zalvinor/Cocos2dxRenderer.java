package org.zalvinor;

import android.util.Log;

/**
 * Stand-in for cocos2d-x's Cocos2dxRenderer: draws nothing, logs the key it is handed.
 */
public class Cocos2dxRenderer {
	/**
	 * Cocos2d-x passes the key to native code; this only logs it.
	 */
	public void handleKeyDown(int keyCode) {
		Log.i("Cocos2dxRenderer", "handleKeyDown " + keyCode);
	}
}
