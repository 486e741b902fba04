/*
 * Performs one GET to the server's ads path through KGHttpClient, collects the streamed body in
 * memory, and parses it into an AdTaskResponse holding a status flag and two AdInfo lists. The
 * BaseRequest overrides describe that request: no query string, no POST entity, type 1. request()
 * is the only entry point.
 */
package com.zaltatro.game.sdk.protocol;

import com.zaltatro.framework.http.KGHttpClient;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.entity.AdInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the two ad lists from the server: ad1 are the timed bottom ads, ad2 the exit dialog ads.
 */
public class AdTask extends BaseRequest {

	@Override
	public String getUrl() {
		return SdkConfig.serverUrl + "/ads";
	}

	@Override
	public String getGetRequestParams() {
		return "";
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	/**
	 * Blocks on the network, so it must run off the main thread. Returns null when the request or
	 * its JSON fails.
	 */
	public AdTaskResponse request() {
		// The listener is called once per chunk, so chunks are collected here and decoded together
		// after download returns; a multibyte UTF-8 character split across two chunks then stays
		// intact.
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			KGHttpClient.download(this, new KGHttpClient.IDownloadListener() {

				@Override
				public void onProgressChanged(byte[] data, int start, int len,
						int totalLength) {
					body.write(data, start, len);
				}
			});
			return new AdTaskResponse(new JSONObject(body.toString("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class AdTaskResponse {
		private boolean ok;
		private ArrayList<AdInfo> ad1List;
		private ArrayList<AdInfo> ad2List;

		AdTaskResponse(JSONObject json) {
			// A missing status, or any value other than 1, gives false; both lists are parsed
			// either way.
			ok = json.optInt("status") == 1;
			ad1List = parseList(json.optJSONArray("ad1"));
			ad2List = parseList(json.optJSONArray("ad2"));
		}

		private static ArrayList<AdInfo> parseList(JSONArray array) {
			ArrayList<AdInfo> list = new ArrayList<AdInfo>();
			// A missing or non-array key gives a null array, which yields an empty list rather
			// than null.
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(new AdInfo(array.optJSONObject(i)));
			}
			return list;
		}

		public boolean isOk() {
			return ok;
		}

		public ArrayList<AdInfo> getAd1List() {
			return ad1List;
		}

		public ArrayList<AdInfo> getAd2List() {
			return ad2List;
		}
	}

}
