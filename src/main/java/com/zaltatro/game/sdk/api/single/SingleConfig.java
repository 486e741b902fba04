/*
 * Config preset for standalone games: game type 1, forced update off.
 */
package com.zaltatro.game.sdk.api.single;

import com.zaltatro.game.sdk.api.common.BaseSDKConfig;

public class SingleConfig extends BaseSDKConfig{
	
	public SingleConfig() {
		super();
		this.setGameType(1);
		this.setSupportForceUpdate(false);
	}

}
