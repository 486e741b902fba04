/*
 * Sends one JSON request with the score, account, role, game id and position, and returns the
 * service's answer or a fixed failure text, all on the calling thread.
 */
package com.zaltatro.game.sdk.core;

import com.baidu.location.BDLocation;
import com.zaltatro.game.sdk.utils.HttpRequest;

import org.json.JSONObject;

/**
 * Asks the KuGou service for the game's rank list around a score.
 */
public class RankRequester {

	/**
	 * Runs on the calling thread; answers the service's rank list, or a failure message.
	 */
	public static String requestRankList(BDLocation location, int score, String account,
			String role, int gameid) {
		try {
			JSONObject req = new JSONObject();
			req.put("score", score);
			req.put("account", account);
			req.put("role", role);
			req.put("gameId", gameid);
			// A null location throws here; the exception is caught below and the failure text is
			// returned.
			req.put("latitude", location.getLatitude());
			req.put("longitude", location.getLongitude());
			// Returns the response body exactly as received; nothing here parses it.
			return HttpRequest.postJson(SdkConfig.serverUrl + "/rank", req.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields this fixed text, so a caller can tell it from a body only by
			// its content.
			return "请求排行榜失败";
		}
	}
}
