/*
 * Immutable record of a player. It is Serializable so that UserManager can save it as Base64 in
 * SharedPreferences, and so that it can travel in a Bundle under "extra_user". A guest has
 * registered false, a null password and token, and a token app id of 0.
 */
package com.zaltatro.game.sdk.api.common;

import java.io.Serializable;

/**
 * A player known to the SDK: a KuGou account (registered, with a password or a KuGou token and
 * the app id the token was issued for) or a guest.
 */
public class User implements Serializable {
	/**
	 * Fixed so that a saved user reads back while the fields stay compatible. Otherwise
	 * UserManager.getLastUser fails to deserialise it and returns null.
	 */
	private static final long serialVersionUID = 1L;

	private String nickName;
	/**
	 * Null for guests and for users logged in by token.
	 */
	private String password;
	private boolean registered;
	private String kugouToken;
	/**
	 * 0 for guests.
	 */
	private long kugouTokenAppId;

	public User(String nickName, String password, boolean registered, String kugouToken,
			long kugouTokenAppId) {
		this.nickName = nickName;
		this.password = password;
		this.registered = registered;
		this.kugouToken = kugouToken;
		this.kugouTokenAppId = kugouTokenAppId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isRegistered() {
		return registered;
	}

	public String getKugouToken() {
		return kugouToken;
	}

	public long getKugouTokenAppId() {
		return kugouTokenAppId;
	}
}
