/*
 * Packs the given account, server and role values into one JSON object and posts it synchronously
 * to the gameinfo path.
 */
package com.zaltatro.game.sdk.task;

import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.utils.HttpRequest;

import org.json.JSONObject;

/**
 * Tells the KuGou service (POST /gameinfo) about the player's role and level. Blocks, so it runs
 * off the main thread.
 */
public class GameStatsTask {

	public void sendGameInfo(int merchantId, long appId, String appKey, String imei, int gameId,
			int serverId, String userName, int gameType, int channelId, String roleId,
			String roleName, int gameLevel) {
		// JSON errors and network failures, including status 400 and above from postJson, are
		// printed and swallowed, so the caller cannot tell whether the report arrived.
		try {
			JSONObject info = new JSONObject();
			info.put("merchantId", merchantId);
			info.put("appId", appId);
			info.put("appKey", appKey);
			info.put("imei", imei);
			info.put("gameId", gameId);
			info.put("serverId", serverId);
			info.put("userName", userName);
			info.put("gameType", gameType);
			info.put("channelId", channelId);
			info.put("roleId", roleId);
			info.put("roleName", roleName);
			info.put("gameLevel", gameLevel);
			HttpRequest.postJson(SdkConfig.serverUrl + "/gameinfo", info.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
