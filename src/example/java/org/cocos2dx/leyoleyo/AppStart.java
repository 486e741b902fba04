/*
 * Starts the app the way a launcher would, under Robolectric. It takes the manifest's Application,
 * sets the device's ANDROID_ID and phone-state permission, then builds the launcher Activity from
 * the package's launch intent. After two seconds of looper time, the splash must have started a
 * further Activity, which is built from that intent. A marker Runnable queued on the GL view shows
 * when the GL thread has worked through its queue up to that point.
 */
package org.cocos2dx.leyoleyo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalvinor.OpenGLESActivity;

/**
 * The app's start under Robolectric, the host here: the Application from the manifest, then the
 * launcher Activity, its splash, and the game screen it starts. Run with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] application " + app.getClass().getName() + ", payType=" + PayWrapper.payType);
		// The device as the app finds it: an ANDROID_ID, and phone state granted at install.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		// Resolves the Activity the manifest marks as launcher; if there is none the result is
		// null and getComponent throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("[start] launcher " + launch.getComponent().getClassName());
		// The class is looked up by name from the intent, so the test follows whatever the
		// manifest declares.
		Activity logo = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("[start] splash shown, waiting 2 s");
		// Advances the simulated clock by two seconds, running any delayed posts that fall due
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Takes the intent the splash passed to startActivity; null if it started none, in which
		// case getComponent throws.
		Intent next = shadowOf(logo).getNextStartedActivity();
		System.out.println("[start] splash finished=" + logo.isFinishing() + ", starts " + next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		final CountDownLatch glDone = new CountDownLatch(1);
		// getGLView is static, so this relies on the game Activity having set it up during setup.
		OpenGLESActivity.getGLView().queueEvent(new Runnable() {
			public void run() {
				// Runs on the GL thread, so the count drops only after the GL thread reaches this
				// event.
				glDone.countDown();
			}
		});
		// Waits at most ten seconds; the boolean result is not checked, so the test continues
		// either way.
		glDone.await(10, TimeUnit.SECONDS);
		// Runs whatever the GL side posted back to the main thread while it started up.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[start] game screen " + game.getClass().getName() + " running");
	}
}
