// Stand-in for the KuGou service's registration screen: shows what it stands for.
package com.zaltatro.game.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("酷狗注册");
		setContentView(text);
	}
}
