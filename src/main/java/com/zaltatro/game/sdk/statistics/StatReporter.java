/*
 * Builds one JSON object per statistics report and posts it on a new background thread. Every
 * public method returns at once and never reports failure to its caller. Each one passes its kind
 * and alternating key/value arguments to send, which appends identifiers from DeviceType and
 * AppUtils.
 */
package com.zaltatro.game.sdk.statistics;

import android.content.Context;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.utils.AppUtils;
import com.zaltatro.game.sdk.utils.HttpRequest;
import com.zaltatro.game.sdk.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Sends the SDK's statistics to the KuGou service (POST /stat), each off the main thread. Each
 * report carries its kind, its own values and the game's ids.
 */
public class StatReporter {

	/** type 0: the role entered the game, 1: it left. */
	public static void sendRoleStatics(Context context, String roleid, String rolename,
			int rolelevel, int type) {
		send(context, "role", "roleId", roleid, "roleName", rolename, "roleLevel", rolelevel,
				"type", type);
	}

	public static void sendCustomStatics(Context context, int staticsTypeId) {
		send(context, "custom", "typeId", staticsTypeId);
	}

	public static void sendLoginStatics(Context context) {
		send(context, "login");
	}

	/** crashType 1: SDK crash, 2: game crash. */
	public static void reportCrash(Context context, String report, int crashType) {
		send(context, "crash", "crashType", crashType, "report", report);
	}

	/** action 1: shown, 9: clicked; adType 1: bottom ad, 2: exit dialog ad. */
	public static void reportAdEvent(Context context, int adid, int action, int adType) {
		send(context, "ad", "adId", adid, "action", action, "adType", adType);
	}

	public static void reportEvent(Context context, int eventId) {
		send(context, "event", "eventId", eventId);
	}

	/**
	 * pairs must alternate a String key and its value and have even length; a non-String key or an
	 * odd count throws, is caught below, and the report is dropped. Example: reportEvent(ctx, 7)
	 * gives {kind:"event", eventId:7} plus the ids.
	 */
	private static void send(Context context, String kind, Object... pairs) {
		final JSONObject stat = new JSONObject();
		try {
			stat.put("kind", kind);
			for (int i = 0; i < pairs.length; i += 2) {
				stat.put((String) pairs[i], pairs[i + 1]);
			}
			// The ids are put after the caller's pairs, so a pair with one of these keys is
			// overwritten.
			stat.put("appId", DeviceType.getAppId());
			stat.put("gameId", DeviceType.getGameId());
			stat.put("merchantId", DeviceType.getMerchantId());
			stat.put("channelId", DeviceType.getChannelId());
			stat.put("uuid", AppUtils.getUuid(context));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The JSON is complete before the thread starts; the thread only serializes and sends it,
		// and a network or HTTP error is printed and discarded.
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequest.postJson(SdkConfig.serverUrl + "/stat", stat.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
