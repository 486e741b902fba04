/*
 * Declares what a statistics backend receives: lifecycle calls, player identity and level, item
 * use and purchase, real-money payments, level progress and custom events with string key/value
 * data.
 */
package org.cocos2dx.poyopoyo.stst;

import android.content.Context;

import java.util.HashMap;

/**
 * A statistics backend that StstWrapper forwards to.
 */
interface IDataStatistics {
	public void init(Context context);

	public void onPause(Context context);

	public void onResume(Context context);

	public void setDebugMode(boolean b);

	public void setPlayerInfo(String userName, int Age, int gender, String loginType);

	public void setPlayerCurrentLevel(String level);

	public void use(String itemId, int itemNum, double virtualPrice);

	public void buy(String itemName, int itemNum, double virtualPrice);

	public void pay(double moneyOfRMB, double virtualCoins, int payType);

	/**
	 * Overload for a payment tied to items; the other pay records only money and virtual coins.
	 */
	public void pay(double moneyOfRMB, String itemName, int itemNum, double peritemValue, int payType);

	public void startLevel(String level);

	public void failLevel(String level);

	public void finishLevel(String level);

	public void UserCustomEvent(Context context, String EventId, HashMap<String, String> map);
}
