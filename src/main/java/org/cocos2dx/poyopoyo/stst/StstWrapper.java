/*
 * Reports player, item, payment and level events to an analytics backend through a static
 * IDataStatistics held in shared static fields. The constructor must run first: it sets the
 * context and creates the UMengStatistics backend, and every static method dereferences those
 * fields. Amounts in fen are converted to yuan before they are passed on.
 */
package org.cocos2dx.poyopoyo.stst;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class StstWrapper {
	/**
	 * Shared by all static methods; it stays null until an instance is constructed.
	 */
	private static IDataStatistics m_dataSt = null;
	private static boolean bDebug = false;
	private static final int m_PayType = 1;
	private static Context m_context = null;

	public StstWrapper(Context context) {
		m_context = context;
		m_dataSt = new UMengStatistics();
		// This runs after the backend is created, because setDebugMode dereferences m_dataSt. It
		// also runs before init so that the backend's own debug log in init fires.
		setDebugMode(true);
		m_dataSt.init(context);
		if (bDebug)
			Log.i("stst", "StstWrapper.init OK");
	}

	public void onPause(Context context) {
		m_dataSt.onPause(context);
	}

	public void onResume(Context context) {
		m_dataSt.onResume(context);
	}

	public void setDebugMode(boolean b) {
		bDebug = b;
		m_dataSt.setDebugMode(b);
	}

	/**
	 * Records fixed player attributes, then sends the same map of name and both currency counts
	 * under two event ids. The counts are stored as strings.
	 */
	public static void playerInfo(String usrName, int zuanshiNum, int JinBiNum, int reserved) {
		setPlayerInfo(usrName, 0x17, 2, "YYLogin");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", usrName);
		map.put("JinBi", "" + JinBiNum);
		map.put("ZuanShi", "" + zuanshiNum);
		m_dataSt.UserCustomEvent(m_context, "playerInfoEvent", map);
		m_dataSt.UserCustomEvent(m_context, "calcEventTest", map);
	}

	private static void setPlayerInfo(String userName, int Age, int gender, String loginType) {
		m_dataSt.setPlayerInfo(userName, Age, gender, loginType);
	}

	public static void setPlayerCurrentLevel(int level) {
		m_dataSt.setPlayerCurrentLevel("Level_" + level);
	}

	public static void StstUse(String itemId, int itemNum, int virtualPrice, int reserved) {
		m_dataSt.use(itemId, itemNum, virtualPrice);
	}

	public static void StstBuy(String itemName, int itemNum, int virtualPrice, int reserved) {
		m_dataSt.buy(itemName, itemNum, virtualPrice);
	}

	/**
	 * A nonzero itemNum selects per-item payment, with virtualCoins as the per-item value. Zero
	 * selects plain coin payment, where itemName is ignored.
	 */
	public static void StstPay(String itemName, int moneyOfRMB, int virtualCoins, int itemNum) {
		// For example, itemNum 3 with virtualCoins 10 reports three items at 10 each, while
		// itemNum 0 reports 10 coins in total.
		if (itemNum != 0) {
			pay(moneyOfRMB, itemName, itemNum, virtualCoins, m_PayType);
		} else {
			pay(moneyOfRMB, virtualCoins, m_PayType);
		}
	}

	// amount is given in fen; reported in yuan
	private static void pay(int moneyOfRMB, int virtualCoins, int payType) {
		m_dataSt.pay(moneyOfRMB / 100.0, virtualCoins, payType);
	}

	public static void pay(int moneyOfRMB, String itemName, int itemNum, int peritemValue, int payType) {
		// Dividing by 100.0 rather than 100 keeps the fraction: 650 fen becomes 6.5, not 6.
		m_dataSt.pay(moneyOfRMB / 100.0, itemName, itemNum, peritemValue, payType);
	}

	public static void startLevel(String level) {
		m_dataSt.startLevel(level);
	}

	public static void failLevel(String level) {
		m_dataSt.failLevel(level);
	}

	public static void finishLevel(String level) {
		m_dataSt.finishLevel(level);
	}
}
