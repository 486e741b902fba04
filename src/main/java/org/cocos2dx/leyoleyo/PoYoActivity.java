/*
 * Adds the payment wrapper and StstWrapper to the Activity lifecycle on top of OpenGLESActivity,
 * and passes the chosen channel name to the base class at creation.
 */
package org.cocos2dx.leyoleyo;

import android.os.Bundle;

import org.cocos2dx.poyopoyo.stst.StstWrapper;
import org.zalvinor.OpenGLESActivity;

/**
 * The game's Activity.
 */
public class PoYoActivity extends OpenGLESActivity {
	private StstWrapper mStst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStst = new StstWrapper(this);
		// If PayWrapper.init has not run by now, no carrier is chosen and the base class gets an
		// empty channel name.
		SetChannelId(PayWrapper.getInstance().GetChannelName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayWrapper.getInstance().onResume(this);
		mStst.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayWrapper.getInstance().onPause(this);
		mStst.onPause(this);
	}

	/**
	 * The carrier's exit dialog ends the game where the carrier has one.
	 */
	@Override
	protected void poyoExit() {
		if (!PayWrapper.getInstance().exitGame(this)) {
			super.poyoExit();
		}
	}
}
