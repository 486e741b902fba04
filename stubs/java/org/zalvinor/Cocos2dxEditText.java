package org.zalvinor;

import android.content.Context;
import android.widget.EditText;

/**
 * Stand-in for cocos2d-x's Cocos2dxEditText: a plain EditText.
 */
public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context) {
		super(context);
	}
}
