/*
 * Builds a title-less dialog in code, with no layout resources. It is a vertical column with the
 * ad image on top, the message below it and a row of two buttons. The public setters only forward
 * to these views, so the caller supplies all text, images and click handlers after construction.
 */
package com.zaltatro.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The exit dialog: an ad image, a message, and the continue and exit buttons.
 */
public class ExitDialog extends Dialog {
	private ImageView adImage;
	private TextView messageText;
	private Button continueButton;
	private Button exitButton;

	public ExitDialog(Activity activity) {
		super(activity);
		// Must come before setContentView; requesting a window feature after content is set throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		adImage = new ImageView(activity);
		// With adjustViewBounds the view's bounds follow the bitmap's aspect ratio instead of
		// leaving empty bands around a scaled image.
		adImage.setAdjustViewBounds(true);
		root.addView(adImage);
		messageText = new TextView(activity);
		messageText.setPadding(20, 20, 20, 20);
		root.addView(messageText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(activity);
		continueButton = new Button(activity);
		exitButton = new Button(activity);
		// Width 0 with weight 1 on both buttons splits the row's width evenly, whatever the
		// lengths of their texts.
		buttons.addView(continueButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(exitButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		setContentView(root);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setMessageGravity(int gravity) {
		messageText.setGravity(gravity);
	}

	public void setContinueText(String text) {
		continueButton.setText(text);
	}

	public void setExitText(String text) {
		exitButton.setText(text);
	}

	public void setContinueClickListener(View.OnClickListener l) {
		continueButton.setOnClickListener(l);
	}

	public void setExitClickListener(View.OnClickListener l) {
		exitButton.setOnClickListener(l);
	}

	public void setAdImage(Bitmap bitmap) {
		adImage.setImageBitmap(bitmap);
	}

	public void setAdImageResource(int resId) {
		adImage.setImageResource(resId);
	}

	public void setAdClickListener(View.OnClickListener l) {
		adImage.setOnClickListener(l);
	}

	/**
	 * Affects only touches outside the window; the back key keeps the Dialog's own cancel
	 * behaviour.
	 */
	public void setTouchOutsideCancelable(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}
}
