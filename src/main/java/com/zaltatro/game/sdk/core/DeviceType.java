/*
 * Static state shared by the whole SDK. init stores the application context, the config object,
 * the version and the game's callbacks, and then sets inited. The id getters delegate to the
 * stored BaseSDKConfig. Before init, config is an empty BaseSDKConfig, so those getters return
 * defaults, while getContext returns null. release clears inited and stops location updates. The
 * enter and changeAccount methods start SDK screens from the Activity passed in.
 */
package com.zaltatro.game.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zaltatro.game.sdk.api.common.BaseSDKConfig;
import com.zaltatro.game.sdk.api.common.DynamicParamsProvider;
import com.zaltatro.game.sdk.api.common.OnPlatformEventListener;
import com.zaltatro.game.sdk.ui.activity.GameCenterActivity;
import com.zaltatro.game.sdk.ui.activity.LoginActivity;
import com.zaltatro.game.sdk.ui.activity.RechargeActivity;
import com.zaltatro.game.sdk.ui.activity.RegisterActivity;

/**
 * The SDK's state after init: context, the game's config, the SDK version, the game's listener
 * and params provider. Also starts the KuGou service's screens.
 */
public class DeviceType {
	private static boolean inited;
	private static boolean crashed;
	private static Context context;
	private static BaseSDKConfig config = new BaseSDKConfig();
	private static int sdkVersionCode;
	private static String sdkVersionName;
	private static OnPlatformEventListener eventListener;
	private static DynamicParamsProvider paramsProvider;

	public static void init(Context ctx, BaseSDKConfig cfg, int versionCode,
			String versionName, OnPlatformEventListener listener,
			DynamicParamsProvider provider) {
		// Stores the application context rather than ctx, so an Activity passed to init is not
		// held by this static field.
		context = ctx.getApplicationContext();
		// Stored as given; a null cfg would make every config getter throw.
		config = cfg;
		sdkVersionCode = versionCode;
		sdkVersionName = versionName;
		eventListener = listener;
		paramsProvider = provider;
		// A fresh init clears any crashed flag left by setCrashed.
		crashed = false;
		// Set after every other field has been stored.
		inited = true;
	}

	public static boolean isInited() {
		return inited;
	}

	public static Context getContext() {
		return context;
	}

	public static BaseSDKConfig getSDKConfig() {
		return config;
	}

	public static OnPlatformEventListener getEventListener() {
		return eventListener;
	}

	public static int getSdkVersionCode() {
		return sdkVersionCode;
	}

	public static String getVersionName() {
		return sdkVersionName;
	}

	public static int getMerchantId() {
		return config.getMerchantId();
	}

	public static long getAppId() {
		return config.getAppId();
	}

	public static String getAppKey() {
		return config.getAppKey();
	}

	public static int getGameId() {
		return config.getGameId();
	}

	public static int getServerId() {
		return config.getServerId();
	}

	public static int getGameType() {
		return config.getGameType();
	}

	public static int getChannelId() {
		return config.getChannelId();
	}

	public static int getScreenOrientation() {
		return config.getScreenOrientation();
	}

	public static boolean isMessageDisabled() {
		return config.isMessageDisabled();
	}

	public static void setCrashed(boolean value) {
		crashed = value;
	}

	public static void enterRechargeCenter(Activity activity) {
		activity.startActivity(new Intent(activity, RechargeActivity.class));
	}

	public static void enterRechargeCenter(Activity activity, int moneyNum) {
		Intent i = new Intent(activity, RechargeActivity.class);
		// Same screen as above, plus an int extra "money_num".
		i.putExtra("money_num", moneyNum);
		activity.startActivity(i);
	}

	public static void enterRegister(Activity activity) {
		activity.startActivity(new Intent(activity, RegisterActivity.class));
	}

	public static void enterGameCenter(Activity activity) {
		activity.startActivity(new Intent(activity, GameCenterActivity.class));
	}

	public static void changeAccount(Activity activity) {
		Intent i = new Intent(activity, LoginActivity.class);
		i.putExtra("from_key", 3);
		activity.startActivity(i);
	}

	/**
	 * Stops the location updates and marks the SDK as not initialised; kills the process if asked.
	 */
	public static void release(boolean killProcess) {
		// Safe to call when no LocationManager instance exists; it then does nothing.
		LocationManager.release();
		// Only the flag is cleared; context, config and listeners keep their values and the
		// getters keep returning them.
		inited = false;
		if (killProcess) {
			// Ends this process, so nothing after this call runs.
			Process.killProcess(Process.myPid());
		}
	}
}
