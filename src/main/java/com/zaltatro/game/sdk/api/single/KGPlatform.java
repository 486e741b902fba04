/*
 * Entry point for standalone games. init starts DeviceType, a background message service and
 * location tracking. enterGame then picks a login path: with no saved user, it shows the login
 * dialog and after 2 s asks the server for an account; a registered saved user is auto-logged-in
 * after 2 s; an unregistered saved user enters at once; with no network it enters as guest. Every
 * path ends in enterGameSuccess, either directly or through enterGameByGuest, which saves the
 * user, dispatches the login event and schedules ad loading. Static volatile flags, shared by the
 * UI thread and worker threads, block duplicate entry and let the change-account button cancel
 * pending delayed logins.
 */
package com.zaltatro.game.sdk.api.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zaltatro.game.sdk.api.common.BasePlatform;
import com.zaltatro.game.sdk.api.common.BaseSDKConfig;
import com.zaltatro.game.sdk.api.common.DynamicParamsProvider;
import com.zaltatro.game.sdk.api.common.OnExitListener;
import com.zaltatro.game.sdk.api.common.OnPlatformEventListener;
import com.zaltatro.game.sdk.api.common.OnReceiveRankListListener;
import com.zaltatro.game.sdk.api.common.User;
import com.zaltatro.game.sdk.callback.HttpCallback;
import com.zaltatro.game.sdk.callback.LoginCallback;
import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.core.LocationManager;
import com.zaltatro.game.sdk.core.RankRequester;
import com.zaltatro.game.sdk.core.TaskDispatcher;
import com.zaltatro.game.sdk.core.UserManager;
import com.zaltatro.game.sdk.statistics.StatReporter;
import com.zaltatro.game.sdk.ui.dialog.LoginDialog;
import com.zaltatro.game.sdk.ui.activity.LoginActivity;
import com.zaltatro.game.sdk.utils.AdManager;
import com.zaltatro.game.sdk.utils.AppUtils;
import com.zaltatro.game.sdk.utils.CrashReporter;
import com.zaltatro.game.sdk.utils.CryptoUtils;
import com.zaltatro.game.sdk.utils.HttpRequest;
import com.zaltatro.game.sdk.utils.NetworkUtils;
import com.zaltatro.game.sdk.utils.StringCipher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KGPlatform extends BasePlatform {
	/**
	 * Null until showLoginDialog first runs. It is dismissed either by enterGameSuccess or by the
	 * change-account button.
	 */
	private static LoginDialog mLoginingDialog;
	/**
	 * Version code and name are handed to DeviceType.init and read back later, for example through
	 * getSdkVersionCode in the login calls.
	 */
	private static final int SDK_VERSION_CODE = 201;
	private static final String SDK_VERSION_NAME = "2.0.1";

	/**
	 * mEnteringGame and mEnteringGameByGuest block repeated entry. mIsChangingAccount stops
	 * delayed logins that are still pending. Login workers clear them too, hence volatile.
	 */
	private static volatile boolean mEnteringGame, mIsChangingAccount = false,
			mEnteringGameByGuest = false;

	/**
	 * Bound to the main looper, so ad loading and the exit dialog run on the UI thread whichever
	 * thread calls in.
	 */
	private static Handler uiHanler = new Handler(Looper.getMainLooper());

	/**
	 * Must run before any other call, since checkInit only passes once DeviceType.init has
	 * completed. The service intent is limited to the host app's own package, and messgae_config
	 * is 1 when messages are disabled in config.
	 */
	public static void init(Context context, BaseSDKConfig config,
			OnPlatformEventListener eventListener,
			DynamicParamsProvider dynamicParamsProvider) {
		DeviceType.init(context, config, SDK_VERSION_CODE,
				SDK_VERSION_NAME, eventListener, dynamicParamsProvider);
		Intent msgIntent = new Intent();
		msgIntent.setAction("com.zaltatro.game.sdk.service.action_startMessageService");
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra("package_name", context.getPackageName());
		msgIntent.putExtra("messgae_config", DeviceType.isMessageDisabled() ? 1 : 0);
		msgIntent.putExtra("message_type", 4);//单机
		context.startService(msgIntent);		
		LocationManager lm = LocationManager.getInstance(context);
		lm.start();
	}

	/**
	 * mEnteringGame stays set until a login worker finishes, enterGameSuccess runs, or the user
	 * taps change account. A second call in that window returns without doing anything.
	 */
	public static void enterGame(final Activity activity) {
		checkInit();
		if (mEnteringGame) {
			return;
		}

		mEnteringGame = true;
		// Clearing this flag re-enables the delayed logins after an earlier change-account tap.
		mIsChangingAccount = false;

		// Installs a process-wide crash handler. It replaces any default handler already set.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(activity));
		if (NetworkUtils.isNetworkAvailable(activity)) {
			final User u = UserManager.getInstance().getLastUser();
			if (u == null) {
				showLoginDialog(activity);
				// The 2000 ms delay leaves the dialog on screen first. The runnable rechecks
				// mIsChangingAccount because the user may have tapped change account during the
				// delay.
				TaskDispatcher.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mIsChangingAccount) {
							return;
						}
						startSSOWithoutAccount();
					}
				}, 2000);
			} else if (u.isRegistered()) {
				showLoginDialog(activity);
				TaskDispatcher.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mIsChangingAccount) {
							return;
						}
						autoLogin(u, activity);
					}
				}, 2000);
			} else {
				// An unregistered saved user enters with no server round trip.
				enterGameSuccess(u);
			}
		} else {
			enterGameByGuest();
		}
	}

	/**
	 * Asks the server to issue an account for this device. The cipher key is the first 8
	 * characters of the app key's digest, and it encrypts the package name. If userName, token or
	 * userId is missing, getString or getLong throws JSONException and the flow falls back to
	 * guest entry; userId is read only to check that it is present.
	 */
	private static void startSSOWithoutAccount() {
		long appId =  DeviceType.getAppId();
		String appKey = DeviceType.getAppKey();
		String packageName = DeviceType.getContext().getPackageName();
		String key = CryptoUtils.digest(appKey).substring(0, 8);
		String enPackageName = StringCipher.encrypt(packageName, key);
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("appId", "" + appId);
		hash.put("appKey", appKey);
		hash.put("packageName", enPackageName);
		String jsonStr = AppUtils.toJson(hash);
		
		HttpRequest.post(DeviceType.getContext(), jsonStr, new HttpCallback() {
			
			@Override
			public void onComplete(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String userName = jsonObj.getString("userName");
					String token = jsonObj.getString("token");
					jsonObj.getLong("userId");
					
					loginByToken(userName, token);
				} catch (JSONException e) {
					e.printStackTrace();
					enterGameByGuest();
				}
			}
			
			@Override
			public void onError(int errorCode) {
				enterGameByGuest();
			}
		});
		
	}

	/**
	 * Token login with login type 1, passing the app id as the token's app id. A failed login
	 * falls back to guest entry rather than retrying.
	 */
	private static void loginByToken(String userName,String token) {
		final int merchantid = DeviceType.getMerchantId();
		final long appId = DeviceType.getAppId();
		final int gameid = DeviceType.getGameId();
		final String appKey = DeviceType.getAppKey();
		final int sdkVersionCode = DeviceType.getSdkVersionCode();
		
		
		LoginCallback loginListener = new LoginCallback() {
			@Override
			public void onSuccess(User u) {
				enterGameSuccess(u);
			}

			@Override
			public void onFailed(String failedMsg) {
				enterGameByGuest();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager.getInstance().login(userName, token, merchantid, appId,
						gameid, appKey, sdkVersionCode, 1, appId, loginListener);
				// Clears the entry flag once login() returns, so enterGame can run again even if
				// no callback reset it.
				mEnteringGame = false;
			}
		}).start();
		
	}

	/**
	 * Uses its own flag, so it can still run as the fallback while mEnteringGame is set by a
	 * failing login. Its context comes from DeviceType because there may be no Activity here.
	 */
	public static void enterGameByGuest() {
		checkInit();
		if (mEnteringGameByGuest) {
			return;
		}

		mEnteringGameByGuest = true;
		mIsChangingAccount = false;
		Context context = DeviceType.getContext();

		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context));
		User u = UserManager.getInstance().getGuestUser(context);
		enterGameSuccess(u);
	}

	/**
	 * The last user's nickname is shown only when that user is registered. An unregistered or
	 * absent user leaves the dialog's name unset.
	 */
	private static void showLoginDialog(final Activity activity) {
		mLoginingDialog = LoginDialog.create(activity);
		User temp = UserManager.getInstance().getLastUser();
		if (temp != null) {
			if (temp.isRegistered()) {
				String nickname = temp.getNickName();
				mLoginingDialog.setUserName(nickname);
			}
		}
		mLoginingDialog.setListener(new LoginDialog.LoginDialogListener() {
			@Override
			public void clickChangeAccount() {
				// This flag makes pending delayed logins return and makes enterGameSuccess skip
				// its dispatch. Clearing both entry flags lets enterGame or enterGameByGuest run
				// again after LoginActivity.
				mIsChangingAccount = true;
				mEnteringGame = false;
				mEnteringGameByGuest = false;
				mLoginingDialog.dismiss();
				Intent i = new Intent(activity, LoginActivity.class);
				i.putExtra("from_key", 4);
				activity.startActivity(i);
			}
		});
		mLoginingDialog.show();
	}

	/**
	 * A failed server login still enters with the cached user u, so a registered user can play
	 * when the server rejects the login or cannot be reached.
	 */
	private static void autoLogin(final User u, final Activity activity) {
		final String userName = u.getNickName();
		final String password = u.getPassword();
		final int merchantid = DeviceType.getMerchantId();
		final long appId = DeviceType.getAppId();
		final int gameid = DeviceType.getGameId();
		final String appKey = DeviceType.getAppKey();
		final int sdkVersionCode = DeviceType.getSdkVersionCode();
		final long tAppId = u.getKugouTokenAppId();
		final String kugouToken = u.getKugouToken();

		LoginCallback loginListener = new LoginCallback() {
			@Override
			public void onSuccess(User newUser) {
				enterGameSuccess(newUser);
			}

			@Override
			public void onFailed(String failedMsg) {
				enterGameSuccess(u);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// no saved password: log in with the stored token
				if (TextUtils.isEmpty(password)) {
					UserManager.getInstance().login(userName, kugouToken, merchantid,
							appId, gameid, appKey, sdkVersionCode, 1, tAppId, loginListener);
				} else {
					UserManager.getInstance().login(userName, password, merchantid,
							appId, gameid, appKey, sdkVersionCode, 0, 0L, loginListener);
				}
				mEnteringGame = false;
			}
		}).start();
	}

	/**
	 * The user is saved even while changing account, but the method then returns before any
	 * dispatch. from_key 1 identifies the login event to both TaskDispatcher and AppUtils.
	 */
	private static void enterGameSuccess(User u) {
		UserManager.getInstance().saveUser(u);
		if (mIsChangingAccount) {
			return;
		}
		mEnteringGame = false;
		mEnteringGameByGuest = false;
		if (mLoginingDialog != null && mLoginingDialog.isShowing()) {
			mLoginingDialog.dismiss();
		}
		Context context = DeviceType.getContext();
		int from_key = 1;

		Bundle paras = new Bundle();
		paras.putSerializable("extra_user", u);
		TaskDispatcher.dispatchEvent(from_key, paras);
		AppUtils.handleEvent(from_key);
		StatReporter.sendLoginStatics(context);
		requestAdInfo();
	}

	/**
	 * Runs 500 ms later on the main thread. It skips offline, and it loads only when ads are not
	 * already loaded, so repeated logins do not reload them.
	 */
	private static void requestAdInfo() {
		uiHanler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable(DeviceType
						.getContext())) {
					return;
				}
				if (!AdManager.getInstance(DeviceType.getContext())
						.isAdInfoLoaded()) {
					AdManager.getInstance(DeviceType.getContext()).loadAds();
				}
			}
		}, 500);
	}

	/**
	 * Has no checkInit. Online, the ad exit dialog receives the listener. Offline, the listener is
	 * called directly, and a null listener means nothing happens.
	 */
	public static void exitGame(final Activity activity,
			final OnExitListener listener) {
		uiHanler.post(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtils.isNetworkAvailable(DeviceType
						.getContext())) {
					AdManager.getInstance(DeviceType.getContext()).showExitDialog(
							activity, listener);
				} else {
					if (listener != null) {
						listener.exitGame();
					}
				}
			}
		});
	}

	/**
	 * Offline, a toast is shown and the listener is never called. If getCurrentUser throws, the
	 * name sent is an empty string.
	 */
	public static void getRankingList(final int score, final String role,
			final OnReceiveRankListListener slistener) {
		checkInit();
		Context context = DeviceType.getContext();
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}

		String acc = "";
		try {
			acc = getCurrentUser().getNickName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 用户名称
		final String name = acc;
		// gameid区分游戏里面的榜单
		final int gameid = DeviceType.getGameId();

		// The main-looper handler delivers the worker's result to the listener on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String rankList = (String) msg.obj;

				if (slistener != null) {
					slistener.handleResult(rankList);
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				String rankList = requestGameRankList(score, name, role, gameid);

				Message message = new Message();
				message.obj = rankList;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * When no location is available, this returns a message string instead of a rank list.
	 * getRankingList passes either one unchanged to the listener.
	 */
	private static String requestGameRankList(int score, String account,
			String role, int gameid) {
		BDLocation location = LocationManager.getInstance(DeviceType.getContext())
				.getLocation();

		if (location == null) {
			return "请求位置信息失败";
		} else {
			return RankRequester.requestRankList(location, score, account, role, gameid);
		}
	}
}
