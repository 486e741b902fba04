// Stand-in for UMeng's game analytics agent: keeps what the game told it in the fields below
// (each record holds the call's arguments as given) and logs it.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UMGameAgent {
	public static boolean initialized = false;
	public static boolean debugMode = false;
	public static int pauses = 0;
	public static int resumes = 0;
	/** {userName, age, gender, loginType} */
	public static Object[] playerInfo;
	public static String playerLevel;
	/** {itemId, itemNum, virtualPrice} */
	public static final List<Object[]> uses = new ArrayList<Object[]>();
	/** {itemName, itemNum, virtualPrice} */
	public static final List<Object[]> buys = new ArrayList<Object[]>();
	/** {money, virtualCoins, payType} or {money, itemName, itemNum, perItemValue, payType} */
	public static final List<Object[]> pays = new ArrayList<Object[]>();
	/** {"start" | "fail" | "finish", level} */
	public static final List<Object[]> levels = new ArrayList<Object[]>();
	/** {eventId, map} */
	public static final List<Object[]> events = new ArrayList<Object[]>();

	private static void log(String call, Object... args) {
		Log.i("UMGameAgent", call + " " + Arrays.toString(args));
	}

	/**
	 * Calls are only kept in memory and logged; nothing is sent to UMeng's analytics servers, to
	 * which the real agent uploads.
	 */
	private static void keep(List<Object[]> list, String call, Object... args) {
		list.add(args);
		log(call, args);
	}

	public static void init(Context context) {
		initialized = true;
		log("init");
	}

	public static void onPause(Context context) {
		pauses++;
		log("onPause");
	}

	public static void onResume(Context context) {
		resumes++;
		log("onResume");
	}

	public static void setDebugMode(boolean b) {
		debugMode = b;
		log("setDebugMode", b);
	}

	public static void setPlayerInfo(String userName, int age, int gender, String loginType) {
		playerInfo = new Object[] { userName, age, gender, loginType };
		log("setPlayerInfo", playerInfo);
	}

	public static void setPlayerLevel(String level) {
		playerLevel = level;
		log("setPlayerLevel", level);
	}

	public static void use(String itemId, int itemNum, double virtualPrice) {
		keep(uses, "use", itemId, itemNum, virtualPrice);
	}

	public static void buy(String itemName, int itemNum, double virtualPrice) {
		keep(buys, "buy", itemName, itemNum, virtualPrice);
	}

	public static void pay(double money, double virtualCoins, int payType) {
		keep(pays, "pay", money, virtualCoins, payType);
	}

	public static void pay(double money, String itemName, int itemNum, double perItemValue, int payType) {
		keep(pays, "pay", money, itemName, itemNum, perItemValue, payType);
	}

	public static void startLevel(String level) {
		keep(levels, "startLevel", "start", level);
	}

	public static void failLevel(String level) {
		keep(levels, "failLevel", "fail", level);
	}

	public static void finishLevel(String level) {
		keep(levels, "finishLevel", "finish", level);
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
		keep(events, "onEvent", eventId, map);
	}
}
