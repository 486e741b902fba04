/*
 * Gathers stateless static helpers used across the SDK: device identifiers, launching intents,
 * formatting sizes and times, and unit conversion. Most take a Context from the caller.
 * handleEvent instead uses the Context held by DeviceType, and installApk needs DownloadManager to
 * hold a record for the key.
 */
package com.zaltatro.game.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.download.DownloadManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Helpers the SDK shares: device values, formatting, intents and the app's exit.
 */
public class AppUtils {

	public static String toJson(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Tells the SDK's other parts in this app (its message service) that an event reached the
	 * game, by a broadcast limited to the app's package.
	 */
	public static void handleEvent(int eventId) {
		Context context = DeviceType.getContext();
		Intent i = new Intent("com.zaltatro.game.sdk.action_platform_event");
		// setPackage limits delivery to receivers in this same app, so other apps never get the
		// event id.
		i.setPackage(context.getPackageName());
		i.putExtra("event_id", eventId);
		context.sendBroadcast(i);
	}

	/** The device id, or null when the app may not read it. */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			// SecurityException is what the platform throws without the phone-state permission;
			// any other exception reaches the caller.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** A random id made on first use and kept in SharedPreferences. */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("kg_sdk_device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned, and later
			// calls read the same value, even after a restart.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** The cache file name for a URL: its MD5. */
	public static String getFileName(String url) {
		// The same URL always maps to the same 32-character hex name, and characters such as '/'
		// in the URL never reach the file name.
		return CryptoUtils.md5(url);
	}

	public static void openUrl(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context, such as the Application, start the activity;
		// without it that start throws.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/** Opens the installer for the downloaded package of a download key. */
	public static void installApk(Context context, String key) {
		DownloadFile file = DownloadManager.getInstance().getDownloadFile(key);
		// With no recorded download for the key there is nothing to install, so the call does
		// nothing.
		if (file == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(file.getFilePath())),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static void exitApp() {
		// Ends the process at once; activities get no onPause or onDestroy, so state has to be
		// saved before this call.
		Process.killProcess(Process.myPid());
	}

	public static String getCrashReport(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** Width and height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dip at density 1.5 is 10.5,
		// plus 0.5 gives 11.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void startFadeInAnimation(Context context, View view, long duration) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/** e.g. 512B, 1.5K, 2.3M. */
	public static String formatFileSize(long size) {
		// Thresholds are powers of 1024: 1023 gives 1023B, 1536 gives 1.5K, 3145728 gives 3.0M.
		// Locale.US keeps '.' as the decimal separator.
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024f);
		}
		return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
	}

	/** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
	public static String formatTime(Long millis) {
		// Integer division drops the milliseconds: 125000 gives 02:05, and 3725000 is 3725 s,
		// which gives 1:02:05.
		long seconds = millis / 1000;
		if (seconds < 3600) {
			return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
				seconds % 60);
	}
}
