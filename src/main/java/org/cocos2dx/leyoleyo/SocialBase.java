/*
 * Static entry points for sharing: one forwards to KTPlayWrapper, the other shares a bundled
 * drawable through the system chooser.
 */
package org.cocos2dx.leyoleyo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.zalvinor.OpenGLESActivity;

public class SocialBase {
	public static void ShowKTplay() {
		KTPlayWrapper.ShowKTplay();
	}

	/**
	 * Shares the picture fenxiangtu through the system's share chooser.
	 */
	public static void CommonShared() {
		Context context = OpenGLESActivity.getContext();
		int resid = context.getResources().getIdentifier("fenxiangtu", "drawable", context.getPackageName());
		// Builds an android.resource URI from the numeric id; if fenxiangtu does not exist the id
		// is 0 and the URI names no resource.
		Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resid);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
