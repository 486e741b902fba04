/*
 * Tests AdManager's two ad lists fetched from the stub server. Ads in the first list become a
 * bottom overlay window, shown after the ad's interval while one of the app's activities is on
 * top. The second list supplies the image in the exit dialog. Each test clears the singleton by
 * reflection, so state from earlier tests does not carry over. Overlays are read from the shadow
 * window manager, and the top activity is faked through the shadow ActivityManager's task list.
 */
package com.zaltatro.game.sdk.utils;

import static com.zaltatro.game.sdk.utils.AsyncImageLoaderTest.await;
import static com.zaltatro.game.sdk.utils.AsyncImageLoaderTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.stub.KGServiceServer;
import com.zaltatro.game.sdk.ui.activity.GameCenterActivity;
import com.zaltatro.game.sdk.ui.dialog.ExitDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private Application app = RuntimeEnvironment.getApplication();
	private KGServiceServer server;
	private AdManager ads;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = KGServiceServer.start();
		// a fresh singleton bound to this test's application
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ads = AdManager.getInstance(app);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds a one-element list with the keys the ad parser reads: adId, iconUrl, linkUrl and
	 * interval.
	 */
	private JSONArray adList(int adId, String icon, String link, int interval) throws Exception {
		return new JSONArray().put(new JSONObject().put("adId", adId).put("iconUrl", icon)
				.put("linkUrl", link).put("interval", interval));
	}

	/**
	 * Replaces the task list with a single task whose top activity is the given class in the app's
	 * package.
	 */
	private void setTopActivity(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/**
	 * Every view added to the window manager, the bottom ad overlay included.
	 */
	private List<View> overlays() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	@Test
	public void exitDialogShowsThePopupAdWhoseClickOpensItsLink() throws Exception {
		String icon = server.putFile("popup.png", png());
		// The popup ad sits in the second list with interval 0, and the first list is empty.
		server.setAdLists(new JSONArray(), adList(7, icon, "http://ads.example/7", 0));
		ads.loadAds();
		assertTrue(await(5000, () -> ads.isAd2Loaded()));
		assertFalse(ads.isAd1Loaded());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads.showExitDialog(activity, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView ad = findImage(dialog.getWindow().getDecorView());
		assertTrue(ad.getDrawable() instanceof BitmapDrawable);
		// Clicking the ad closes the dialog, opens its link, and reports a /stat with adId 7 and
		// action 9.
		ad.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://ads.example/7",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(await(5000, () -> server.received("/stat").toString()
				.contains("\"adId\":7,\"action\":9")));
	}

	@Test
	public void failedAdRequestLeavesTheDefaultImageLinkingToTheGameCenter() throws Exception {
		// Requests to this path fail, so no ad info is loaded.
		SdkConfig.serverUrl = server.url("/down");
		ads.loadAds();
		await(500, () -> false);
		assertFalse(ads.isAdInfoLoaded());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads.showExitDialog(activity, null);
		// Without ad info the dialog falls back to the default drawable, and a click opens the
		// game center URL with "&businessid=3".
		ImageView ad = findImage(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(ResourceUtils.getDrawableId(app, "kg_single_ad_dialog_bg_default"),
				shadowOf(ad.getDrawable()).getCreatedFromResId());
		ad.performClick();
		assertEquals(GameCenterActivity.GAME_CENTER_URL + "&businessid=3",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	/**
	 * Depth-first search that returns the first ImageView under the view, or null if there is
	 * none.
	 */
	private ImageView findImage(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView found = findImage(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void bottomAdAppearsAfterItsIntervalWhileOnTopAndCloseEndsTheLoop() throws Exception {
		// Interval 2 is in seconds: at 1.9 s of looper time nothing shows, and at 2.0 s one
		// overlay appears.
		setTopActivity(app.getPackageName() + ".Game");
		String icon = server.putFile("bottom.png", png());
		server.setAdLists(adList(3, icon, "http://ads.example/3", 2), new JSONArray());
		ads.loadAds();
		assertTrue(await(5000, () -> ads.isAd1Loaded()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(overlays().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, overlays().size());

		// The overlay is removed while another app is on top and comes back once the game is on
		// top again.
		setTopActivity("com.other.App");
		assertTrue(await(3000, () -> overlays().isEmpty()));
		setTopActivity(app.getPackageName() + ".Game");
		assertTrue(await(3000, () -> overlays().size() == 1));
		// no running task known: not on top
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		assertTrue(await(3000, () -> overlays().isEmpty()));
		setTopActivity(app.getPackageName() + ".Game");
		assertTrue(await(3000, () -> overlays().size() == 1));

		View overlay = overlays().get(0);
		// Close removes the overlay at once. The further 1.5 s without a new one shows that the
		// display loop has ended.
		overlay.findViewById(ResourceUtils.getId(app, "kg_single_bottom_ad_close_btn")).performClick();
		assertTrue(overlays().isEmpty());
		await(1500, () -> false);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void timedAdShowsOnceAndNeverAfterExitThroughTheDialog() throws Exception {
		setTopActivity(app.getPackageName() + ".Game");
		String icon = server.putFile("bottom.png", png());
		server.setAdLists(adList(3, icon, "http://ads.example/3", 2), new JSONArray());
		ads.loadAds();
		assertTrue(await(5000, () -> ads.isAd1Loaded()));
		// loaded again before the timed ad shows: still one overlay
		ads.loadAds();
		await(500, () -> false);
		// Two seconds of looper time reach the interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		await(1000, () -> false);
		assertEquals(1, overlays().size());

		// exit pressed while it shows and before the next timed ad's interval ends
		ads.loadAds();
		await(500, () -> false);
		// The exit button is read from ExitDialog's private field by reflection in order to click
		// it.
		Field exit = ExitDialog.class.getDeclaredField("exitButton");
		exit.setAccessible(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads.showExitDialog(activity, null);
		((View) exit.get(ShadowDialog.getLatestDialog())).performClick();
		// After exit, two more seconds pass; neither the shown overlay nor the pending timed ad
		// remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		await(1000, () -> false);
		// only the game's own window is left
		assertEquals(Arrays.asList(activity.getWindow().getDecorView()), overlays());
	}

}
