// Stand-in for the KuGou service's login screen (change account): shows what it stands for and
// the from_key it was started with.
package com.zaltatro.game.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("酷狗登录（切换账号）\nfrom_key=" + getIntent().getIntExtra("from_key", 0));
		setContentView(text);
	}
}
