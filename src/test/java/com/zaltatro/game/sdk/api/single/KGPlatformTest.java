/*
 * Robolectric tests that drive KGPlatform's static API against a local KGServiceServer stub. setUp
 * starts the server and initialises the platform with appId 1001, key "key" and gameId 7. It also
 * registers a callback that records each User carried in the "extra_user" extra. Tests read the
 * requests the server got with received(path) and the screens opened with next(). Background work
 * is waited for with await, which advances the main looper while real threads run.
 */
package com.zaltatro.game.sdk.api.single;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.zaltatro.game.sdk.api.common.User;
import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.core.UserManager;
import com.zaltatro.game.sdk.stub.KGServiceServer;
import com.zaltatro.game.sdk.ui.activity.GameCenterActivity;
import com.zaltatro.game.sdk.ui.activity.LoginActivity;
import com.zaltatro.game.sdk.ui.activity.RechargeActivity;
import com.zaltatro.game.sdk.ui.activity.RegisterActivity;
import com.zaltatro.game.sdk.utils.Base64Codec;
import com.zaltatro.game.sdk.utils.CryptoUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KGPlatformTest {
	private KGServiceServer server;
	private Activity activity;
	/**
	 * Every user handed to the enter callback; each enterGame test expects exactly one entry.
	 */
	private final List<User> entered = new ArrayList<User>();
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		server = KGServiceServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SingleConfig config = new SingleConfig();
		config.setAppId(1001L);
		config.setAppKey("key");
		config.setGameId(7);
		KGPlatform.init(activity, config, (id, data) -> entered.add((User) data.getSerializable("extra_user")), null);
	}

	@After
	public void tearDown() {
		// callsBeforeInitThrow has already released the platform, so release runs only while
		// DeviceType still reports it initialised.
		if (DeviceType.isInited()) {
			KGPlatform.release(false);
		}
		server.stop();
	}

	@Test
	public void newPlayerSeesDialogThenSsoTokenLogin() throws Exception {
		KGPlatform.enterGame(activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After 1.9 s of looper time no /sso request has been sent, so while the dialog shows the
		// SSO call is held back at least that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(server.received("/sso").isEmpty());
		// Waits for both the entry and a /stat report, which follow the SSO result.
		await(() -> entered.size() == 1 && !server.received("/stat").isEmpty());
		User u = entered.get(0);
		assertTrue(u.isRegistered());
		assertEquals(u.getNickName(), UserManager.getInstance().getLastUser().getNickName());
		// The /login request body carries the token of the user that entered.
		assertTrue(server.received("/login").get(0).contains(u.getKugouToken()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the package name goes DES-encrypted with the first 8 characters of the key's digest
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(CryptoUtils.digest("key").substring(0, 8).getBytes())));
		// The /sso body is JSON; its packageName is Base64 text of the DES ciphertext.
		String pkg = new JSONObject(server.received("/sso").get(0)).getString("packageName");
		// Base64-decoding and then decrypting must give back the activity's own package name.
		assertEquals(activity.getPackageName(), new String(des.doFinal(Base64Codec.decode(pkg))));
	}

	@Test
	public void registeredUserAutoLogsInWithPassword() throws Exception {
		// The server knows alice with password pw, and the stored user is registered with that
		// password and no token.
		server.addUser("alice", "pw");
		UserManager.getInstance().saveUser(new User("alice", "pw", true, null, 0L));
		KGPlatform.enterGame(activity);
		// The dialog names the stored user exactly once.
		assertEquals(1, find("alice").size());
		await(() -> entered.size() == 1);
		assertNotNull(entered.get(0).getKugouToken());
		// The stored password survives the login.
		assertEquals("pw", UserManager.getInstance().getLastUser().getPassword());
	}

	@Test
	public void failedTokenLoginEntersWithStoredUser() throws Exception {
		// kg1 is never added to the server, so logging in with token "stale" fails. The stored
		// user, still holding its old token, enters anyway.
		User stored = new User("kg1", null, true, "stale", 1001L);
		UserManager.getInstance().saveUser(stored);
		KGPlatform.enterGame(activity);
		await(() -> entered.size() == 1);
		assertEquals("stale", entered.get(0).getKugouToken());
		assertTrue(server.received("/login").get(0).contains("stale"));
	}

	@Test
	public void unregisteredUserEntersAtOnce() {
		UserManager.getInstance().saveUser(new User("g1", null, false, null, 0L));
		KGPlatform.enterGame(activity);
		// One idle is enough: an unregistered user enters with no network round trip.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("g1", entered.get(0).getNickName());
	}

	@Test
	public void changeAccountOpensLoginAndCancelsSso() throws Exception {
		KGPlatform.enterGame(activity);
		// The dialog's switch-account button, "切换账号", opens LoginActivity with from_key 4.
		find("切换账号").get(0).performClick();
		assertEquals(4, next(LoginActivity.class).getIntExtra("from_key", 0));
		// Three seconds of looper time plus 300 ms of real time pass with no /sso request and no
		// entry, so switching accounts stops the pending SSO.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(300);
		assertTrue(server.received("/sso").isEmpty());
		assertTrue(entered.isEmpty());
	}

	@Test
	public void ssoFailureEntersAsGuest() throws Exception {
		// Nothing listens on port 1 of the loopback, so the SSO request fails and the player
		// enters unregistered.
		SdkConfig.serverUrl = "http://127.0.0.1:1";
		KGPlatform.enterGame(activity);
		await(() -> entered.size() == 1);
		assertFalse(entered.get(0).isRegistered());
	}

	@Test
	public void offlineEntersAsGuestAndExitsAtOnce() {
		offline();
		KGPlatform.enterGame(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// With no network the player becomes a guest whose nickname starts with "游客" and who is
		// saved as unregistered.
		assertTrue(entered.get(0).getNickName().startsWith("游客"));
		assertFalse(UserManager.getInstance().getLastUser().isRegistered());
		// Offline, exitGame runs the exit callback at once and shows no confirmation dialog.
		KGPlatform.exitGame(activity, () -> results.add("exit"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exit", results.get(0));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rankingOfflineOnlyToasts() {
		offline();
		// Offline, only the network toast appears and the result callback is never called.
		KGPlatform.getRankingList(10, "r", results::add);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
	}

	@Test
	public void rankingNeedsLocationAndOrdersScores() throws Exception {
		// Without a last known location the callback gets the location-failure text.
		KGPlatform.getRankingList(50, "r", results::add);
		await(() -> results.size() == 1);
		assertEquals("请求位置信息失败", results.get(0));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Score 50 is submitted once a GPS fix at latitude 22.5 exists; score 80 follows.
		KGPlatform.getRankingList(50, "r", results::add);
		await(() -> results.size() == 2);
		KGPlatform.getRankingList(80, "r", results::add);
		await(() -> results.size() == 3);
		// The third result ranks first and lists 50 second, so the list is ordered highest score
		// first.
		JSONObject best = new JSONObject(results.get(2));
		assertEquals(1, best.getInt("rank"));
		assertEquals(50, best.getJSONArray("list").getJSONObject(1).getInt("score"));
		// received("/rank").get(0) holds latitude 22.5, which shows the call made without a
		// location sent no /rank request.
		assertEquals(22.5, new JSONObject(server.received("/rank").get(0)).getDouble("latitude"), 0);
	}

	@Test
	public void notifyGameInfoChangedReachesServer() throws Exception {
		// The saved last user is the one named in the /gameinfo report.
		UserManager.getInstance().saveUser(new User("bob", null, false, null, 0L));
		KGPlatform.notifyGameInfoChanged("hero", 9);
		await(() -> !server.received("/gameinfo").isEmpty());
		JSONObject info = new JSONObject(server.received("/gameinfo").get(0));
		assertEquals("bob", info.getString("userName"));
		assertEquals("hero", info.getString("roleName"));
		assertEquals(9, info.getInt("gameLevel"));
		assertEquals(1001L, info.getLong("appId"));
	}

	@Test
	public void platformCallsOpenServiceScreensAndSendStats() throws Exception {
		// Each platform call starts its screen right away; next consumes those intents in the
		// order they were started.
		KGPlatform.enterRechargeCenter(activity, 30);
		assertEquals(30, next(RechargeActivity.class).getIntExtra("money_num", 0));
		KGPlatform.enterRegister(activity);
		next(RegisterActivity.class);
		KGPlatform.enterGameCenter(activity);
		next(GameCenterActivity.class);
		KGPlatform.changeAccount(activity);
		next(LoginActivity.class);
		KGPlatform.sendExitGameStatics("hero", 3);
		await(() -> !server.received("/stat").isEmpty());
		JSONObject stat = new JSONObject(server.received("/stat").get(0));
		assertEquals("hero", stat.getString("roleName"));
		// Exit statistics go to /stat with type 1 and the given role name.
		assertEquals(1, stat.getInt("type"));
	}

	@Test
	public void callsBeforeInitThrow() {
		// Releasing first leaves the platform uninitialised, and every call then throws.
		KGPlatform.release(false);
		assertThrows(RuntimeException.class, () -> KGPlatform.getSDKConfig());
		assertThrows(RuntimeException.class, () -> KGPlatform.enterGame(activity));
	}

	/**
	 * Pops the next started intent and checks its target class. If no activity was started, next
	 * is null and the test fails with an exception.
	 */
	private Intent next(Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A null active network is what makes the SDK see the device as offline.
	 */
	private void offline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/**
	 * Collects views showing the given text in the latest dialog's view tree. It throws if no
	 * dialog has been shown.
	 */
	private static ArrayList<View> find(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/**
	 * Runs at most 100 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time.
	 * That allows up to 10 s of looper time and about 2 s of real time before the final assert
	 * fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
