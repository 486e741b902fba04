package org.zalvinor;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Stand-in for cocos2d-x's Cocos2dxHandler: shows the message dialog (what 1) and the edit-box
 * dialog (what 2) the native game asks for, and runs the project's AsyNodes (what 789012).
 */
public class Cocos2dxHandler extends Handler {
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_RUN_ASYNODE = 789012;
	private final WeakReference<Activity> mActivity;

	public Cocos2dxHandler(Activity activity) {
		super(activity.getMainLooper());
		mActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			DialogMessage dialogMessage = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity.get()).setTitle(dialogMessage.title)
					.setMessage(dialogMessage.message).setPositiveButton("Ok", null).show();
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
			EditText input = new EditText(mActivity.get());
			input.setText(editBoxMessage.content);
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
			// Ok only closes the dialog and the typed text goes nowhere, unlike cocos2d-x, which
			// hands it back to the native game.
			new AlertDialog.Builder(mActivity.get()).setTitle(editBoxMessage.title).setView(input)
					.setPositiveButton("Ok", null).show();
			break;
		case HANDLER_RUN_ASYNODE:
			((AsyNode) msg.obj).run();
			break;
		}
	}

	public static class DialogMessage {
		final String title;
		final String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		final String title;
		final String content;
		final int maxLength;

		/**
		 * inputMode, inputFlag and returnType are ignored here, while cocos2d-x's edit-box dialog
		 * applies them.
		 */
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType,
				int maxLength) {
			this.title = title;
			this.content = content;
			this.maxLength = maxLength;
		}
	}
}
