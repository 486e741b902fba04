/*
 * Static entry points shared by the SDK platforms. Each public method first calls checkInit, which
 * throws until DeviceType reports it is initialised. It then forwards to DeviceType, UserManager
 * or StatReporter. Role statistics always carry the fixed role id "0" and a trailing flag: 0 from
 * sendEnterGameStatics and 1 from sendExitGameStatics. notifyGameInfoChanged reads every value on
 * the calling thread, then sends them from a new thread.
 */
package com.zaltatro.game.sdk.api.common;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.core.UserManager;
import com.zaltatro.game.sdk.task.GameStatsTask;
import com.zaltatro.game.sdk.statistics.StatReporter;
import com.zaltatro.game.sdk.utils.AppUtils;

public abstract class BasePlatform {

	/**
	 * Precondition gate called first by each public method of this class. It throws an unchecked
	 * exception, so a call made before initialisation fails at once instead of reaching DeviceType
	 * without its context or config.
	 */
	public static void checkInit() {
		if (!DeviceType.isInited()) {
			throw new RuntimeException("sdk还没有初始化.");
		}
	}

	/**
	 * Returns whatever UserManager holds as current user. That can be a guest user after an
	 * offline entry.
	 */
	public static User getCurrentUser() {
		checkInit();
		return UserManager.getInstance().getCurrentUser();
	}

	public static void enterRechargeCenter(Activity activity) {
		checkInit();
		DeviceType.enterRechargeCenter(activity);
	}

	public static void enterRechargeCenter(Activity activity, int moneyNum) {
		checkInit();
		DeviceType.enterRechargeCenter(activity,moneyNum);
	}
	
	public static void enterRegister(Activity activity) {
		checkInit();
		DeviceType.enterRegister(activity);
	}

	public static void enterGameCenter(Activity activity) {
		checkInit();
		DeviceType.enterGameCenter(activity);
	}

	public static String getVersionName() {
		checkInit();
		return DeviceType.getVersionName();
	}

	public static void changeAccount(Activity activity) {
		checkInit();
		DeviceType.changeAccount(activity);
	}

	/**
	 * The trailing 0 marks entering the game, against 1 in sendExitGameStatics. The role id is
	 * fixed at "0" because callers supply only name and level.
	 */
	public static void sendEnterGameStatics(String rolename, int rolelevel) {
		checkInit();
		String roleid = "0";
		StatReporter.sendRoleStatics(DeviceType.getContext(), roleid, rolename, rolelevel, 0);
	}

	public static void sendExitGameStatics(String rolename, int rolelevel) {
		checkInit();
		String roleid = "0";
		StatReporter.sendRoleStatics(DeviceType.getContext(), roleid, rolename, rolelevel, 1);
	}

	/**
	 * Uses the caller's context, unlike the role statistics, which take DeviceType's stored
	 * context.
	 */
	public static void sendCustomStatics(Context context, int staticsTypeId) {
		checkInit();
		StatReporter.sendCustomStatics(context, staticsTypeId);
	}

	public static void release(boolean killProcess) {
		checkInit();
		DeviceType.release(killProcess);
	}
	
	public static BaseSDKConfig getSDKConfig() {
		checkInit();
		return DeviceType.getSDKConfig();
	}
	
	/**
	 * The values are captured as finals before the thread starts, so a failed read stops the send
	 * before any thread exists. The method returns before the network send completes, and the
	 * caller gets no result or error from the send itself.
	 */
	public static void notifyGameInfoChanged(final String rolename, final int gamelevel) {
		checkInit();
		// Any exception thrown while reading these values, including from getCurrentUser(), is only
		// printed and nothing is sent.
		try {
			final int merchantid = DeviceType.getMerchantId();
			final long appid = DeviceType.getAppId();
			final String appKey = DeviceType.getAppKey();
			final String imei = AppUtils.getImei(DeviceType.getContext());
			final int gameid = DeviceType.getGameId();
			final int serverid = DeviceType.getServerId();
			final String username = UserManager.getInstance().getCurrentUser().getNickName();
			final int gameType = DeviceType.getGameType();
			final int channelid = DeviceType.getChannelId();
			new Thread(){
				@Override
				public void run() {
					GameStatsTask task = new GameStatsTask();
					task.sendGameInfo(merchantid, appid, appKey, imei, gameid, serverid, username, gameType, channelid, "0", rolename, gamelevel);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
