/*
 * Result pair for HttpRequest: the body on success, an error code on failure.
 */
package com.zaltatro.game.sdk.callback;

/**
 * Answer of an HttpRequest, on the main thread: the response body, or -1 when the request
 * failed.
 */
public interface HttpCallback {
	public void onComplete(String result);

	public void onError(int errorCode);
}
