/*
 * Plain mutable holder of the game's identifiers and flags. The game fills it before init.
 * DeviceType.init keeps the very instance it is given, not a copy, and reads each value through
 * the getters below. A change made to this object after init is therefore seen by the SDK.
 */
package com.zaltatro.game.sdk.api.common;

/**
 * What the game tells the SDK about itself; DeviceType hands these values out after init.
 */
public class BaseSDKConfig {
	/**
	 * Every field starts at its Java default (0, false, or null for appKey) until its setter is
	 * called.
	 */
	private int merchantId;
	private long appId;
	private String appKey;
	private int gameId;
	/**
	 * Read back only through DeviceType.getServerId, unchanged.
	 */
	private int serverId;
	private int channelId;
	/**
	 * The example sets 1; DeviceType.getScreenOrientation returns the value as stored.
	 */
	private int screenOrientation;
	private int gameType;
	private boolean supportForceUpdate;
	private boolean messageDisabled;

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public void setSupportForceUpdate(boolean supportForceUpdate) {
		this.supportForceUpdate = supportForceUpdate;
	}

	public boolean isMessageDisabled() {
		return messageDisabled;
	}

	public void setMessageDisabled(boolean messageDisabled) {
		this.messageDisabled = messageDisabled;
	}
}
