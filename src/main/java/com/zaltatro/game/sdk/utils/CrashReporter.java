/*
 * Uncaught-exception handler that reports one crash per process start and then hands it on. A flag
 * in SharedPreferences, reset to false by the constructor, makes later exceptions skip the report.
 * Each report is labelled 1 when its text names one of the listed package prefixes and 2
 * otherwise. After reporting, it delegates to the handler that was default when it was
 * constructed, clears the default handler, waits one second and exits the app, so it must be
 * constructed before it is installed.
 */
package com.zaltatro.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.statistics.StatReporter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private Context context;
	
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashReporter(Context context){
		this.context = context;
		this.setReported(false);
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (ex != null && !wasReported()) {
				this.setReported(true);
				reportCrash(ex);
				// The previous handler runs only after the report has been sent.
				defaultHandler.uncaughtException(thread, ex);
				Thread.setDefaultUncaughtExceptionHandler(null);
				Thread.sleep(1000);
				AppUtils.exitApp();
				DeviceType.setCrashed(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reportCrash(Throwable ex) {
		if (ex != null) {
			String result = AppUtils.getCrashReport(ex);
			if (!TextUtils.isEmpty(result)) {
				boolean isSdkCrash = isSdkCrash(result);
				if (isSdkCrash) {
					StatReporter.reportCrash(context, result, 1);
				} else {
					StatReporter.reportCrash(context, result, 2);
				}
			}
		}
	}

	private boolean isSdkCrash(String input) {
		boolean result = false;
		// A match anywhere in the report text counts, including a frame that merely passes through
		// one of these packages.
		String[] target = new String[] { "com.zaltatro.game.sdk",
				"com.kuyou.platform.ui.push", "com.zaltatro.framework",
				"com.zaltatro.download", "com.zaltatro.sdk" };
		if (!TextUtils.isEmpty(input)) {

			for (String string : target) {
				if (input.contains(string)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	private void setReported(boolean value) {
		SharedPreferences sp = this.context.getSharedPreferences(
				"sdk_crash_reported_setting", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before the crash path continues.
		sp.edit().putBoolean("reported", value).commit();
	}

	private boolean wasReported(){
		SharedPreferences sp = this.context.getSharedPreferences(
				"sdk_crash_reported_setting", Context.MODE_PRIVATE);
		return sp.getBoolean("reported", false);
	}
}
