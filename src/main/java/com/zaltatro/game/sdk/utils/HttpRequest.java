/*
 * Posts JSON strings over HttpURLConnection. postJson makes one blocking round trip and returns
 * the UTF-8 body. post runs it for the sso path on a background thread and hands the result to the
 * callback through TaskDispatcher.
 */
package com.zaltatro.game.sdk.utils;

import android.content.Context;

import com.zaltatro.game.sdk.callback.HttpCallback;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.core.TaskDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON POSTs to the KuGou service.
 */
public class HttpRequest {

	/**
	 * Sends the SSO request off the main thread; the callback runs on the main thread.
	 */
	public static void post(Context context, final String json, final HttpCallback callback) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Only IOException reaches onError with -1; any other exception ends the
				// background thread without calling the callback.
				try {
					final String result = postJson(SdkConfig.serverUrl + "/sso", json);
					TaskDispatcher.post(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(result);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					TaskDispatcher.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(-1);
						}
					});
				}
			}
		});
	}

	/**
	 * Blocking POST of a JSON body; answers the response body, throws on an HTTP error.
	 */
	public static String postJson(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Checked before getInputStream, which would throw its own less specific exception for
			// an error status; this message names the code and the URL.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the throw for an error status, so each call releases
			// its connection.
			conn.disconnect();
		}
	}
}
