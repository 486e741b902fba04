/*
 * Builds a padded, title-less dialog in code with a status line and a change-account button,
 * created through the static factory. Button clicks go to the listener given by setListener.
 */
package com.zaltatro.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown while the SDK logs the player in: who is logging in, and a button to change account.
 */
public class LoginDialog extends Dialog {

	public interface LoginDialogListener {
		public void clickChangeAccount();
	}

	private TextView userNameText;
	private LoginDialogListener listener;

	private LoginDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		userNameText = new TextView(activity);
		userNameText.setText("正在登录...");
		root.addView(userNameText);
		Button changeButton = new Button(activity);
		changeButton.setText("切换账号");
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is read at click time, not captured when the dialog is built, so a
				// later setListener call replaces it.
				listener.clickChangeAccount();
			}
		});
		root.addView(changeButton);
		setContentView(root);
	}

	public static LoginDialog create(Activity activity) {
		return new LoginDialog(activity);
	}

	public void setUserName(String userName) {
		// Puts the user name in front of a comma and the same text the placeholder shows.
		userNameText.setText(userName + "，正在登录...");
	}

	public void setListener(LoginDialogListener listener) {
		this.listener = listener;
	}
}
