/*
 * Builds the final URL from the request's base URL and GET parameters, then opens the connection
 * and rejects any status of 400 or above. Otherwise it reads the body in 8 KB chunks and hands
 * each chunk to the listener. It returns only when the body is exhausted.
 */
package com.zaltatro.framework.http;

import android.text.TextUtils;

import com.zaltatro.game.sdk.protocol.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP client: GETs a BaseRequest's URL and streams the response body to a listener.
 */
public class KGHttpClient {

	public interface IDownloadListener {
		/**
		 * Called for each chunk read; totalLength is the body's Content-Length, -1 if unknown.
		 */
		public void onProgressChanged(byte[] data, int start, int len, int totalLength);
	}

	/**
	 * Throws an IOException when the connection fails or the server answers with an HTTP error.
	 */
	public static void download(BaseRequest request, IDownloadListener listener)
			throws IOException {
		String url = request.getUrl();
		String params = request.getGetRequestParams();
		if (!TextUtils.isEmpty(params)) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = conn.getResponseCode();
			// Codes below 400, redirects included, are read as a body.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			int totalLength = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// The same buffer is reused on every round, and only bytes 0 to len-1 are valid. A
				// listener must copy what it keeps before returning.
				listener.onProgressChanged(buffer, 0, len, totalLength);
			}
			in.close();
		} finally {
			// Runs on success, on the HTTP-error throw and on read failures alike.
			conn.disconnect();
		}
	}

}
