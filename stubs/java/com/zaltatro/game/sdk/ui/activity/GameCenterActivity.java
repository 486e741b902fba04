// Stand-in for the KuGou service's game centre (a web page on the service): shows what it stands
// for and the page's address, GAME_CENTER_URL, built from the SDK's server setting.
package com.zaltatro.game.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.game.sdk.core.SdkConfig;

public class GameCenterActivity extends Activity {
	public static final String GAME_CENTER_URL = SdkConfig.serverUrl + "/gamecenter?from=sdk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("酷狗游戏中心\n" + GAME_CENTER_URL);
		setContentView(text);
	}
}
