/*
 * Fills a SingleConfig with the fixed ids below and portrait orientation, and starts KGPlatform
 * with a listener that only logs platform events.
 */
package org.cocos2dx.leyoleyo.kugou;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.zaltatro.game.sdk.api.common.OnPlatformEventListener;
import com.zaltatro.game.sdk.api.single.KGPlatform;
import com.zaltatro.game.sdk.api.single.SingleConfig;

/**
 * Starts the KuGou game SDK for the KuGou channel.
 */
public class KugouWrapper {
	private static final String TAG = "KugouWrapper";
	// The game's ids at the KuGou service.
	private static final int MERCHANT_ID = 1;
	private static final long APP_ID = 1L;
	private static final String APP_KEY = "";
	private static final int GAME_ID = 1;
	private static final int SERVER_ID = 0;
	private static final int CHANNEL_ID = 0;

	/**
	 * Takes the Application, so it can run before any Activity exists; events reach only the log,
	 * and nothing in the game reacts to them here.
	 */
	public static void initSdk(Application app) {
		SingleConfig config = new SingleConfig();
		config.setMerchantId(MERCHANT_ID);
		config.setAppId(APP_ID);
		config.setAppKey(APP_KEY);
		config.setGameId(GAME_ID);
		config.setServerId(SERVER_ID);
		config.setChannelId(CHANNEL_ID);
		config.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		KGPlatform.init(app, config, new OnPlatformEventListener() {
			@Override
			public void onEventOccur(int eventId, Bundle data) {
				Log.i(TAG, "onEventOccur eventId=" + eventId + ",data=" + data);
			}
		}, null);
	}
}
