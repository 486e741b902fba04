/*
 * Lazily created singleton that holds the in-memory current user. saveUser sets that user and also
 * Java-serialises it, Base64-encodes it and commits it under "last_user" in the "kg_sdk_user"
 * preferences; getLastUser reverses that. login posts a JSON request to serverUrl + "/login" on
 * the calling thread and turns a status-1 answer into a registered User, without saving it. The
 * preferences come from DeviceType.getContext, so DeviceType.init must run before saving or
 * loading.
 */
package com.zaltatro.game.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.game.sdk.api.common.User;
import com.zaltatro.game.sdk.callback.LoginCallback;
import com.zaltatro.game.sdk.utils.AppUtils;
import com.zaltatro.game.sdk.utils.Base64Codec;
import com.zaltatro.game.sdk.utils.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

/**
 * Keeps the current user, saves the last one across restarts and logs users in against the
 * KuGou service.
 */
public class UserManager {
	private static UserManager instance;
	/**
	 * Set only by saveUser; getLastUser does not fill it.
	 */
	private User currentUser;

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	/**
	 * The user saved by the last saveUser, kept in SharedPreferences; null if none.
	 */
	public User getLastUser() {
		String saved = getPrefs().getString("last_user", null);
		// No saved entry at all.
		if (saved == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64Codec.decode(saved)));
			return (User) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A corrupt or incompatible saved user is treated the same as none.
			return null;
		}
	}

	public User getGuestUser(Context context) {
		// The name is a fixed prefix plus the first 8 characters of AppUtils.getUuid; substring
		// throws if that id is shorter than 8.
		return new User("游客" + AppUtils.getUuid(context).substring(0, 8), null, false, null, 0L);
	}

	public void saveUser(User u) {
		// Set before serialising, so it changes even when the write below fails.
		currentUser = u;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(u);
			out.close();
			// commit writes synchronously; a serialisation or encoding failure is only logged.
			getPrefs().edit().putString("last_user", Base64Codec.encode(bytes.toByteArray()))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in on the calling thread. Type 0 sends a password, type 1 a KuGou token issued for
	 * tokenAppId. The callback runs on the calling thread.
	 */
	public void login(String userName, String secret, int merchantId, long appId, int gameId,
			String appKey, int sdkVersionCode, int type, long tokenAppId, LoginCallback callback) {
		try {
			JSONObject req = new JSONObject();
			req.put("userName", userName);
			// Type 0 sends the secret under "password"; any other type sends it under "token".
			req.put(type == 0 ? "password" : "token", secret);
			req.put("type", type);
			req.put("tokenAppId", tokenAppId);
			req.put("merchantId", merchantId);
			req.put("appId", appId);
			req.put("gameId", gameId);
			req.put("appKey", appKey);
			req.put("sdkVersionCode", sdkVersionCode);
			JSONObject res = new JSONObject(HttpRequest.postJson(SdkConfig.serverUrl + "/login",
					req.toString()));
			// A missing status reads as 0 and fails too; a missing "error" gives onFailed an empty
			// string.
			if (res.optInt("status") != 1) {
				callback.onFailed(res.optString("error"));
				return;
			}
			// The password is kept only for type 0. Name, token and token app id come from the
			// response, and if one is missing getString or getLong throws into the catch below.
			User u = new User(res.getString("userName"), type == 0 ? secret : null, true,
					res.getString("token"), res.getLong("tokenAppId"));
			callback.onSuccess(u);
		} catch (Exception e) {
			// Network, JSON and missing-field errors all arrive here as the exception's string.
			callback.onFailed(e.toString());
		}
	}

	private SharedPreferences getPrefs() {
		return DeviceType.getContext().getSharedPreferences("kg_sdk_user", Context.MODE_PRIVATE);
	}
}
