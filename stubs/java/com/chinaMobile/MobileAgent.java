// Stand-in for China Mobile's analytics agent: counts and logs the pauses and resumes it is told.
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static int pauses = 0;
	public static int resumes = 0;

	public static void onPause(Context context) {
		pauses++;
		Log.i("MobileAgent", "onPause");
	}

	public static void onResume(Context context) {
		resumes++;
		Log.i("MobileAgent", "onResume");
	}
}
