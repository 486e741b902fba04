/*
 * Resolves resource ids by name at run time through Resources.getIdentifier in the app's own
 * package, without the generated R class.
 */
package com.zaltatro.game.sdk.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name and type; 0 when there is none.
 */
public class ResourceUtils {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// A misspelt name or wrong type gives 0, so callers should check the result before using
		// it as an id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
