/*
 * UserManager.login reports through these: onSuccess gets a registered User, onFailed gets the
 * server's "error" text or an exception's string.
 */
package com.zaltatro.game.sdk.callback;

import com.zaltatro.game.sdk.api.common.User;

/**
 * Answer of UserManager.login, on the thread that called it.
 */
public interface LoginCallback {
	public void onSuccess(User u);

	public void onFailed(String failedMsg);
}
