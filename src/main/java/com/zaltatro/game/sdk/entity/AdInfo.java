/*
 * Built from one JSON object. The opt getters turn missing keys into 0 or an empty string instead
 * of throwing.
 */
package com.zaltatro.game.sdk.entity;

import org.json.JSONObject;

/**
 * One ad of the server's ad lists; interval is in seconds.
 */
public class AdInfo {
	private int adId;
	private String iconUrl;
	private String linkUrl;
	private int interval;

	public AdInfo(JSONObject json) {
		adId = json.optInt("adId");
		iconUrl = json.optString("iconUrl");
		linkUrl = json.optString("linkUrl");
		// 0 when the key is absent.
		interval = json.optInt("interval");
	}

	public int getAdId() {
		return adId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getInterval() {
		return interval;
	}

}
