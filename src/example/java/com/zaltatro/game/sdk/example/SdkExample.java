/*
 * Drives the SDK end to end under Robolectric, as a game would. It starts KGServiceServer, sets a
 * last known GPS fix, initialises KGPlatform, enters the game twice, exits through the exit dialog
 * and asks for two rank lists. Every listener callback goes through say, which appends to
 * received. After each step, waitFor advances the main looper until received reaches a target
 * count. Each target is therefore one more than the number of callbacks seen so far. The server is
 * started first and stopped last.
 */
package com.zaltatro.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.zaltatro.game.sdk.api.common.OnExitListener;
import com.zaltatro.game.sdk.api.common.OnPlatformEventListener;
import com.zaltatro.game.sdk.api.common.OnReceiveRankListListener;
import com.zaltatro.game.sdk.api.common.User;
import com.zaltatro.game.sdk.api.single.KGPlatform;
import com.zaltatro.game.sdk.api.single.SingleConfig;
import com.zaltatro.game.sdk.stub.KGServiceServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A game using the SDK, against the local stand-in of the KuGou service, under Robolectric. Run
 * with mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	/**
	 * Listener callbacks in arrival order; waitFor only looks at its size.
	 */
	private final List<String> received = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		KGServiceServer server = KGServiceServer.start();
		System.out.println("[game] KuGou service stand-in at " + server.url(""));
		// setup brings a plain Activity through create, start and resume, so it can act as the
		// game's host and show dialogs.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.06);
		here.setTime(System.currentTimeMillis());
		// Sets the shadow LocationManager's last known GPS fix. When no update has arrived,
		// LocationManager.getLocation falls back to exactly this kind of fix.
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		SingleConfig config = new SingleConfig();
		config.setMerchantId(1);
		config.setAppId(1001L);
		config.setAppKey("example-app-key");
		config.setGameId(7);
		config.setScreenOrientation(1);
		// The listener casts whatever sits under "extra_user"; if the Bundle lacks it, u is null
		// and getNickName throws.
		KGPlatform.init(game, config, new OnPlatformEventListener() {
			@Override
			public void onEventOccur(int eventId, Bundle data) {
				User u = (User) data.getSerializable("extra_user");
				say("event " + eventId + ": user " + u.getNickName() + ", registered="
						+ u.isRegistered() + ", token=" + u.getKugouToken());
			}
		}, null);
		System.out.println("[game] SDK " + KGPlatform.getVersionName() + " initialised");

		System.out.println("[game] enterGame, no saved user");
		KGPlatform.enterGame(game);
		// getLatestDialog returns the dialog most recently created, so this reports on the login
		// dialog opened by the first enterGame.
		System.out.println("[game] login dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		// Blocks until the first enterGame has produced one event callback.
		waitFor(1);

		// getCurrentUser must be non-null by this point, or getNickName throws before the second
		// enterGame runs.
		System.out.println("[game] enterGame again, saved user " + KGPlatform.getCurrentUser().getNickName());
		KGPlatform.enterGame(game);
		System.out.println("[game] login dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		waitFor(2);

		System.out.println("[game] exitGame");
		KGPlatform.exitGame(game, new OnExitListener() {
			@Override
			public void exitGame() {
				say("exit listener called");
			}
		});
		// Runs the main-thread work that is already posted, so the exit dialog exists before
		// clickButton searches it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[game] exit dialog showing: " + ShadowDialog.getLatestDialog().isShowing()
				+ ", pressing 狠心退出");
		// The click must lead to the exit listener, the third callback, which waitFor(3) then
		// waits for.
		clickButton("狠心退出");
		waitFor(3);

		for (int score : new int[] { 120, 300 }) {
			System.out.println("[game] getRankingList score " + score);
			KGPlatform.getRankingList(score, "knight", new OnReceiveRankListListener() {
				@Override
				public void handleResult(String result) {
					say("rank list: " + result);
				}
			});
			// The target is derived from the current count. With three callbacks so far, the first
			// score waits for 4 and the second waits for 5.
			waitFor(received.size() + 1);
		}
		KGPlatform.release(false);
		server.stop();
	}

	private void say(String s) {
		System.out.println("[game] listener: " + s);
		received.add(s);
	}

	/**
	 * Searches the latest dialog's view tree for views showing text and clicks the first match. If
	 * nothing matches, found.get(0) throws IndexOutOfBoundsException.
	 */
	private void clickButton(String text) {
		ArrayList<android.view.View> found = new ArrayList<android.view.View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				android.view.View.FIND_VIEWS_WITH_TEXT);
		((Button) found.get(0)).performClick();
	}

	/**
	 * Runs at most 200 rounds. If the count is not reached, it returns quietly after about 20 s of
	 * looper time and 2 s of real time.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 200 && received.size() < count; i++) {
			// idleFor advances only the simulated main-looper clock and runs the posts that become
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives worker threads time to finish and post their results, which the
			// next idleFor then runs.
			Thread.sleep(10);
		}
	}
}
