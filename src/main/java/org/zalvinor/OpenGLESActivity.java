/*
 * Hosts the cocos2d-x GL view and exposes static entry points that run sound, music, URL, install,
 * network and device-info calls through a single activity stored in static fields. onCreate sets
 * up native assets, the handler, the layout and GL view, then sound, music and the image loader,
 * in that order. Device ID, IMEI, MAC and SIM type are read on the GL thread and passed to native
 * setters. Dialogs and AsyNode work go through mHandler as Message objects, and key and bitmap
 * work is queued on the GL view.
 */
package org.zalvinor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class OpenGLESActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	/**
	 * Each static field is set in onCreate, so any static method that uses one before then fails
	 * on null.
	 */
	private static Cocos2dxHandler mHandler;
	private static Cocos2dxGLSurfaceView mGLSurfaceView;
	private static Cocos2dxMusic m_Music;
	private static Cocos2dxSound m_Sound;
	private static AsynImageLoader m_AsyLoad;
	/**
	 * -1 means no volume has been requested. A value set before m_Sound exists is kept and applied
	 * when onCreate creates the sound object.
	 */
	private static float sEffectsVolume = -1;
	private static final String TAG = OpenGLESActivity.class.getSimpleName();
	private static OpenGLESActivity sContext = null;

	public static Cocos2dxGLSurfaceView getGLView() {
		return mGLSurfaceView;
	}

	/**
	 * Despite its name, this queues r on the GL view's event queue, not on the UI thread.
	 */
	public static void runOnMainThread(Runnable r) {
		mGLSurfaceView.queueEvent(r);
	}

	public static void runOnMainThread(final AsyNode node) {
		Message msg = new Message();
		msg.obj = node;
		// The handler must recognise this message code to treat obj as an AsyNode.
		msg.what = 789012;
		mHandler.sendMessage(msg);
	}

	public static Context getContext() {
		return sContext;
	}

	private static void AsynLoadNetPicture(String url, final String Id) {
		m_AsyLoad.showImageAsyn(url, Id);
	}

	static {
		// Loads the native library when the class loads, before any native method is called.
		System.loadLibrary("sdk");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The native asset manager and Java bindings are set up before super.onCreate.
		nativeSetAssetManager(getApplication().getAssets());
		InitJava();
		super.onCreate(savedInstanceState);
		// sContext is set before anything that reads it, including the device-info runnables
		// queued below.
		OpenGLESActivity.sContext = this;
		mHandler = new Cocos2dxHandler(this);
		this.init();
		Cocos2dxHelper.init(this, this);
		m_Sound = new Cocos2dxSound(this);
		if (sEffectsVolume >= 0)
			m_Sound.setEffectsVolume(sEffectsVolume);
		m_Music = new Cocos2dxMusic(this);
		m_AsyLoad = new AsynImageLoader();
		// These calls need mGLSurfaceView, so they must come after init() creates it.
		GetDeceiveId();
		GetDeceiveImei();
		GetDeceiveMac();
		GetSIMTypeShell();
		getTotalMemory();
	}

	public native static void NativeInitBitmap(int pWidth, int pHeight, byte[] pPixels, int format, String id);

	public native static void SetMemorySize(int MemorySize);

	public native static void SetChannelId(String ChannelId);

	public native static void SetDeceiveId(String Id);

	public native static void SetDeceiveIMei(String IMeiId);

	public native static void SetDeceiveMacId(String Id);

	public native static void SetSIMType(int TypeId);

	public native static void AsyPictureLoadOk();

	/**
	 * Runs the native bitmap upload on the GL view's queue rather than on the caller's thread.
	 */
	public static void NativeInitBitmapShell(final int pWidth, final int pHeight, final byte[] pPixels, final int format,
			final String Id) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				NativeInitBitmap(pWidth, pHeight, pPixels, format, Id);
			}
		});
	}

	public static void AsyPictureLoadOkShell() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				AsyPictureLoadOk();
			}
		});
	}

	protected void poyoExit() {
		System.exit(0);
	}

	public static void ExitGame() {
		// Goes through the activity instance so a subclass can override poyoExit.
		sContext.poyoExit();
	}

	public static void PlayEffect(String path) {
		m_Sound.playEffect(path, false);
	}

	public static void SetEffectsVolume(float pVolume) {
		sEffectsVolume = pVolume;
		if (m_Sound != null)
			m_Sound.setEffectsVolume(pVolume);
	}

	public static void PlayBackgroundMusic(String path) {
		m_Music.playBackgroundMusic(path, true);

	}

	public static void PauseBackgroundMusic() {
		m_Music.pauseBackgroundMusic();

	}

	public static void ResumeBackgroundMusic() {
		m_Music.resumeBackgroundMusic();
	}

	public static void SetBackgroundVolume(float pVolume) {
		m_Music.setBackgroundVolume(pVolume);

	}

	public static void OpenUrl(String path) {
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Has no FLAG_ACTIVITY_NEW_TASK, unlike installApk, so it relies on sContext being the
		// activity.
		OpenGLESActivity.getContext().startActivity(intent);
	}

	public static void GetSIMTypeShell() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				int SimType = GetSIMType();
				SetSIMType(SimType);
			}
		});
	}

	public static void GetDeceiveId() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				SetDeceiveId(androidId);
			}
		});
	}

	public static void GetDeceiveImei() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				TelephonyManager telManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (telManager != null) {
					String IMEI = telManager.getDeviceId();
					if (IMEI != null) {
						Log.i("AppLog", IMEI);
						SetDeceiveIMei(IMEI);
					}
				}
			}
		});
	}

	public static void GetDeceiveMac() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				String MacId = info.getMacAddress();
				if (MacId != null) {
					Log.i("AppLog", MacId);
					SetDeceiveMacId(MacId);
				}
			}
		});
	}

	/**
	 * Returns an int, 1 when an active network exists and is available and 0 otherwise, rather
	 * than a boolean.
	 */
	public static int isNetStateOK() {
		Log.e("MyLog", "isNetStateOk call");
		ConnectivityManager connMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() ? 1 : 0;
	}

	public static void installApk(String filepath) {
		Log.i("MyLog", "begin install Apk,filepath=" + filepath);
		File file = new File(filepath);
		// If the file is missing, nothing is launched and no error is reported.
		if (file.exists()) {
			Log.i("MyLog", "installApk OK,filepath=" + filepath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			sContext.startActivity(intent);
		}
	}

	// 0 = China Mobile, 1 = China Unicom, 2 = China Telecom, -1 = unknown
	public static int GetSIMType() {
		// Stays -1 when the operator string is null or matches none of the listed codes.
		int SimType = -1;
		TelephonyManager telManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				SimType = 0;
			} else if (operator.equals("46001")) {
				SimType = 1;
			} else if (operator.equals("46003")) {
				SimType = 2;
			}
		}
		return SimType;
	}

	protected void OpengGLESSetAssetManager(AssetManager assetMgr) {

		nativeSetAssetManager(getApplication().getAssets());
	}

	private static native void nativeSetAssetManager(AssetManager pAssetManager);

	private native void InitJava();

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
		OpenGLESActivity.ResumeBackgroundMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
		OpenGLESActivity.PauseBackgroundMusic();
	}

	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		Message msg = new Message();
		// The value of what tells the handler which message type obj holds: 1 for a dialog, 2 for
		// an edit box.
		msg.what = 1;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);

		mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode,
			final int pInputFlag, final int pReturnType, final int pMaxLength) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);

		mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		mGLSurfaceView.queueEvent(pRunnable);
	}

	@Override
	public void onLowMemory() {
		Log.v("AppLog1", "onLowMemory");
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			// Back and menu are consumed by returning true, and handled by the renderer on the GL
			// thread. Other keys go to the default handler.
			mGLSurfaceView.queueEvent(new Runnable() {

				@Override
				public void run() {
					mGLSurfaceView.mCocos2dxRenderer.handleKeyDown(keyCode);
				}
			});
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void init() {
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		edittext.setLayoutParams(edittext_layout_params);

		// The edit text is added first, so the GL view added after it is drawn on top within the
		// FrameLayout.
		framelayout.addView(edittext);

		mGLSurfaceView = onCreateView();
		framelayout.addView(mGLSurfaceView);

		// The chooser asks for 8 bits per colour channel, a 16-bit depth buffer and no stencil
		// buffer.
		if (isAndroidEmulator()) {
			// Use RGBA_8888 when running on Android emulator
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLSurfaceView.setCocos2dxEditText(edittext);

		// Set framelayout as the content view
		setContentView(framelayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		return glSurfaceView;
	}

	private static final boolean isAndroidEmulator() {
		String model = Build.MODEL;
		Log.d(TAG, "model=" + model);
		String product = Build.PRODUCT;
		Log.d(TAG, "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			// For example, "sdk", "google_sdk" and "sdk_x86" all count as an emulator.
			if (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_")) {
				isEmulator = true;
			}
		}
		Log.d(TAG, "isEmulator=" + isEmulator);
		return isEmulator;
	}

	// Reads MemTotal from /proc/meminfo and reports it in MB
	private int getTotalMemory() {
		String meminfoPath = "/proc/meminfo";
		String memTotalLine;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// Only the first line is read; it is expected to hold the MemTotal entry.
			memTotalLine = bufferedReader.readLine();
			Log.i("AppLog", "mem2=" + memTotalLine);
			int colon_index = memTotalLine.indexOf(':');
			int unit_index = memTotalLine.indexOf('k');
			// The value is taken from between the colon and the first 'k'. For "MemTotal: 2048000
			// kB" that gives "2048000", and 2048000 / 1024 = 2000 MB.
			String mem_str = memTotalLine.substring(colon_index + 1, unit_index);
			mem_str = mem_str.trim();

			initial_memory = Integer.parseInt(mem_str) / 1024;

			bufferedReader.close();
			// On IOException this is skipped and the method returns 0.
			SetMemorySize((int) initial_memory);

		} catch (IOException e) {
		}

		return (int) initial_memory;

	}
}
