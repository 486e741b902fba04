/*
 * Implements IDataStatistics by forwarding each call to the static UMGameAgent API. setDebugMode
 * sets both the agent's debug flag and a local flag, and the local flag controls the info logs
 * written after most calls. The start, fail and finish level calls log every time.
 */
package org.cocos2dx.poyopoyo.stst;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

class UMengStatistics implements IDataStatistics {
	/**
	 * Starts false, so init logs only when setDebugMode(true) was called before it.
	 */
	private boolean bDebug = false;

	public void init(Context context) {
		UMGameAgent.init(context);
		if (bDebug)
			Log.i("stst", "UMeng init OK");
	}

	public void onPause(Context context) {
		UMGameAgent.onPause(context);
	}

	public void onResume(Context context) {
		UMGameAgent.onResume(context);
		if (bDebug)
			Log.i("stst", "UMeng onResume OK");
	}

	public void setDebugMode(boolean b) {
		bDebug = b;
		UMGameAgent.setDebugMode(b);
	}

	public void setPlayerInfo(String userName, int Age, int gender, String loginType) {
		UMGameAgent.setPlayerInfo(userName, Age, gender, loginType);
	}

	public void setPlayerCurrentLevel(String level) {
		UMGameAgent.setPlayerLevel(level);
		if (bDebug)
			Log.i("stst", "UMeng setPlayerCurrentLevel level=" + level);
	}

	public void use(String itemId, int itemNum, double virtualPrice) {
		UMGameAgent.use(itemId, itemNum, virtualPrice);
		if (bDebug)
			Log.i("stst", "UMeng use itemId=" + itemId + ",virtualPrice=" + virtualPrice);
	}

	public void buy(String itemName, int itemNum, double virtualPrice) {
		UMGameAgent.buy(itemName, itemNum, virtualPrice);
		if (bDebug)
			Log.i("stst", "UMeng buy itemName=" + itemName + ",virtualPrice=" + virtualPrice);
	}

	/**
	 * StstWrapper passes virtualCoins as an int, which is widened to double here.
	 */
	public void pay(double moneyOfRMB, double virtualCoins, int payType) {
		UMGameAgent.pay(moneyOfRMB, virtualCoins, payType);
		if (bDebug)
			Log.i("stst", "UMeng pay money=" + moneyOfRMB + ",vCoins=" + virtualCoins);
	}

	public void pay(double moneyOfRMB, String itemName, int itemNum, double peritemValue, int payType) {
		UMGameAgent.pay(moneyOfRMB, itemName, itemNum, peritemValue, payType);
		if (bDebug)
			Log.i("stst", "UMeng pay money=" + moneyOfRMB + ",itemName=" + itemName + ",itemNum=" + itemNum
					+ ",peritemValue=" + peritemValue);
	}

	/**
	 * This logs whether or not bDebug is set, and so do failLevel and finishLevel.
	 */
	public void startLevel(String level) {
		Log.i("stst", "Umneng startLevel," + level);
		UMGameAgent.startLevel(level);
	}

	public void failLevel(String level) {
		Log.i("stst", "Umneng failLevel," + level);
		UMGameAgent.failLevel(level);
	}

	public void finishLevel(String level) {
		Log.i("stst", "Umneng finishLevel," + level);
		UMGameAgent.finishLevel(level);
	}

	public void UserCustomEvent(Context context, String EventId, HashMap<String, String> map) {
		UMGameAgent.onEvent(context, EventId, map);
		// The log reads the UserName, ZuanShi and JinBi keys that StstWrapper.playerInfo puts in
		// the map. For any other map, missing keys print as "null".
		if (bDebug)
			Log.i("stst", "UMeng UserCustomEvent EventId=" + EventId + ",uName=" + map.get("UserName") + ",izuanshiNum="
					+ map.get("ZuanShi") + ",iJinbiNum=" + map.get("JinBi"));
	}
}
