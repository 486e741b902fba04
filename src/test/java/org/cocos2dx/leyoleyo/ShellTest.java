/*
 * Runs the game shell under Robolectric: the application's startup, the splash and game
 * activities, the calls the engine makes into Java, and the carrier payment paths. Much of this
 * work is posted to the main looper or the GL thread. The tests drain those two threads and then
 * read the captured "libsdk" lines, the logcat tags and the stubs' static fields. The carrier
 * choice lives in statics (PayWrapper.payType, ChannelType.package3wType and CurrentChannel),
 * which a test sets before it builds an activity.
 */
package org.cocos2dx.leyoleyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.chinaMobile.MobileAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;
import com.zaltatro.game.sdk.api.single.KGPlatform;
import com.zaltatro.game.sdk.core.TaskDispatcher;
import com.zaltatro.game.sdk.stub.KGServiceServer;
import mm.purchasesdk.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.cocos2dx.poyopoyo.stst.StstWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.zalvinor.CLayout;
import org.zalvinor.OpenGLESActivity;

/** The game shell as the app joins it; the native stand-in's prints are read off System.out. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Holds everything printed during a test; buy0 resets it so that a later wait cannot match
	 * text from an earlier step.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		stdout = System.out;
		// Autoflush is on, so each print lands in out at once and awaitOut sees it without a
		// flush.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		// Echoes the captured output to the real console, so it still shows in the run's output.
		System.out.print(out);
		// These channel statics outlive a test, so they are put back to their defaults before the
		// next one.
		ChannelType.package3wType = ChannelType.Jidi3W;
		ChannelType.CurrentChannel = ChannelType.BaseChannel;
	}

	/**
	 * Sets the operator code that the shadow TelephonyManager reports, then reruns the
	 * application's onCreate so that startup reads the code again. The first test shows that 46001
	 * gives payType 2, 46003 gives 3, and an empty code gives 0.
	 */
	private void sim(String operator) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
		app.onCreate();
	}

	/**
	 * getIdentifier answers 0 for a name it cannot find, which makes the comparisons fed by this
	 * fail.
	 */
	private int id(String name, String type) {
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	/**
	 * Runs every task that is due on the paused main looper, where dialogs and posted callbacks
	 * land.
	 */
	private static void main() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void gl() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The countdown queues behind whatever already waits on the GL thread, so earlier GL work
		// has run once it fires. This needs a game activity to have created the GL view.
		OpenGLESActivity.getGLView().queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** Waits until the native stand-in printed s (main looper and GL thread drained). */
	private void awaitOut(String s) throws Exception {
		// Each round drains both threads and sleeps 20 ms. After 250 rounds (at least five
		// seconds) it gives up and fails with the whole captured output in the message.
		for (int i = 0; i < 250 && !out.toString().contains(s); i++) {
			main();
			gl();
			Thread.sleep(20);
		}
		assertTrue(out + " lacks " + s, out.toString().contains(s));
	}

	/**
	 * Joins the messages for the tag with "|", so an assertion checks a whole sequence; endsWith
	 * is used where setup logged earlier entries.
	 */
	private static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("|"));
	}

	/**
	 * setup() takes the activity through create, start and resume; gl() then waits out the work
	 * that queued on the GL thread during that.
	 */
	private static ActivityController<PoYoActivity> game() throws Exception {
		ActivityController<PoYoActivity> c = Robolectric.buildActivity(PoYoActivity.class).setup();
		gl();
		return c;
	}

	/**
	 * Both statics are set before the activity is built, so it sees them; PayWrapper is then
	 * initialised with the new activity.
	 */
	private PoYoActivity gameWith(int payType, int package3wType) throws Exception {
		PayWrapper.payType = payType;
		ChannelType.package3wType = package3wType;
		PoYoActivity a = game().get();
		PayWrapper.getInstance().init(a);
		return a;
	}

	@Test
	public void appStartReadsSimIntoPayTypeAndInitsUnicom() {
		sim("46001");
		assertEquals(2, PayWrapper.payType);
		// The Unicom operator code also starts the Unicom SDK, which shows as its stub's initSDK
		// log.
		assertTrue(log("UnicomPay").contains("initSDK"));
		sim("46003");
		assertEquals(3, PayWrapper.payType);
		sim("");
		assertEquals(0, PayWrapper.payType);
	}

	@Test
	public void kugouChannelStartInitsKugouSdkThatLogsItsEvents() {
		// The channel is set before sim reruns onCreate, so startup takes the KuGou path; tearDown
		// restores it.
		ChannelType.CurrentChannel = ChannelType.KuGouChannel;
		sim("");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, KGPlatform.getSDKConfig().getScreenOrientation());
		TaskDispatcher.dispatchEvent(1, new Bundle());
		// The event's delivery is drained from the main looper before KugouWrapper's log is read.
		main();
		assertTrue(log("KugouWrapper").contains("eventId=1"));
	}

	@Test
	public void splashShowsTelecomLogoThenStartsGameAfterTwoSeconds() {
		// payType 3 gives the telecom logo and the channel name dianxin.
		PayWrapper.payType = 3;
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ImageView view = logo.findViewById(id("logoid", "id"));
		assertEquals(id("dianxinlogo", "drawable"), shadowOf(view.getDrawable()).getCreatedFromResId());
		assertEquals("dianxin", PayWrapper.getInstance().GetChannelName());
		// After 1900 ms nothing has started; the next 100 ms reach 2000 ms, when the game activity
		// starts and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(logo).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(PoYoActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void chinaMobileSplashLivesAndHegameVolumeReachesTheGameScreen() throws Exception {
		// 46000 leads to the yidong logo and the hegame channel name.
		sim("46000");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ImageView view = logo.findViewById(id("logoid", "id"));
		assertEquals(id("yidonglogo", "drawable"), shadowOf(view.getDrawable()).getCreatedFromResId());
		assertEquals("hegame", PayWrapper.getInstance().GetChannelName());
		game();
		// The last two sound steps of building the game are creating the sound engine and setting
		// the effects volume to 1.0.
		assertTrue(log("Cocos2dxSound").endsWith("new|setEffectsVolume 1.0"));
	}

	@Test
	public void gameScreenHandsDeviceValuesToNativeAndPassesPauseResumeOn() throws Exception {
		// READ_PHONE_STATE is granted so the IMEI set below can be read and reach SetDeceiveIMei.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("866000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		sim("46003");
		// Once sim has run onCreate, the test forces the MM package and payType 1 and inits
		// PayWrapper with the application, all before the activity exists; SetChannelId(mm) is
		// expected from this.
		ChannelType.package3wType = ChannelType.MM3W;
		PayWrapper.payType = 1;
		PayWrapper.getInstance().init(app);
		// These counters are static and shared across tests, so only their rise from the saved
		// values is checked.
		int resumes = MobileAgent.resumes, pauses = UMGameAgent.pauses;
		ActivityController<PoYoActivity> c = game();
		String s = out.toString();
		assertTrue(s, s.contains("libsdk nativeSetAssetManager(android.content.res.AssetManager"));
		assertTrue(s, s.contains("libsdk InitJava(org.cocos2dx.leyoleyo.PoYoActivity"));
		assertTrue(s, s.contains("libsdk SetDeceiveId(a1b2c3d4e5f60718)"));
		assertTrue(s, s.contains("libsdk SetDeceiveMacId("));
		assertTrue(s, s.contains("libsdk SetDeceiveIMei(866000000000001)"));
		assertTrue(s, s.contains("libsdk SetSIMType(2)"));
		// (?s) lets "." cross the line breaks in the output; the size must be a positive number
		// with no leading zero.
		assertTrue(s, s.matches("(?s).*libsdk SetMemorySize\\([1-9][0-9]*\\).*"));
		assertTrue(s, s.contains("libsdk SetChannelId(mm)"));
		assertEquals(resumes + 1, MobileAgent.resumes);
		// Pausing must reach the engine helper, the GL view, the music player and the UMeng agent,
		// each after its resume.
		c.pause();
		assertTrue(log("Cocos2dxHelper").endsWith("onResume|onPause"));
		assertTrue(log("Cocos2dxGLSurfaceView").endsWith("onResume|onPause"));
		assertTrue(log("Cocos2dxMusic").endsWith("pause null"));
		assertEquals(pauses + 1, UMGameAgent.pauses);
	}

	@Test
	public void keysNativeDialogsAndSoundReachTheEngine() throws Exception {
		PoYoActivity a = game().get();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		gl();
		// Key codes 4 and 82 are BACK and MENU; they reach the renderer on the GL thread, which
		// gl() has just drained.
		assertEquals("handleKeyDown 4|handleKeyDown 82", log("Cocos2dxRenderer"));
		// Dialogs are shown through the main looper, so main() runs before the latest dialog is
		// read.
		a.showDialog("Title", "Message");
		main();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(d).getTitle());
		assertEquals("Message", shadowOf(d).getMessage());
		a.showEditTextDialog("Name", "abc", 0, 0, 0, 5);
		main();
		EditText edit = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("abc", edit.getText().toString());
		// The last argument of showEditTextDialog caps the length: of the eight characters set
		// here, only the first five are kept.
		edit.setText("abcdefgh");
		assertEquals("abcde", edit.getText().toString());
		OpenGLESActivity.PlayBackgroundMusic("bg.mp3");
		OpenGLESActivity.SetBackgroundVolume(0.2f);
		OpenGLESActivity.SetEffectsVolume(0.3f);
		// These calls log at once, and the effect plays at 0.3, the effects volume set just before
		// it.
		OpenGLESActivity.PlayEffect("hit.ogg");
		assertTrue(log("Cocos2dxMusic").endsWith("play bg.mp3 loop=true|setBackgroundVolume 0.2 bg.mp3"));
		assertTrue(log("Cocos2dxSound").endsWith("setEffectsVolume 0.3|playEffect hit.ogg loop=false volume=0.3"));
	}

	@Test
	public void netPictureReachesNativeOnGLThreadAndFailedOneNothing() throws Exception {
		game();
		KGServiceServer server = KGServiceServer.start();
		try {
			// The file served is the app's own fenxiangtu.png drawable.
			String url = server.putFile("p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/fenxiangtu.png")));
			// AsynLoadNetPicture is private, so it is called by reflection as a static method.
			Method load = OpenGLESActivity.class.getDeclaredMethod("AsynLoadNetPicture", String.class, String.class);
			load.setAccessible(true);
			// This URL answers 404, and the tag "bad" must never appear in the output.
			load.invoke(null, server.url("/files/none.png"), "bad");
			load.invoke(null, url, "pic");
			awaitOut("libsdk AsyPictureLoadOk()");
			// One more GL drain, so that any late print from the failed load would be in out
			// before the checks.
			gl();
			String s = out.toString();
			// 16384 is 64 × 64 × 4, and the load-ok call must directly follow the bitmap.
			assertTrue(s, s.contains("libsdk NativeInitBitmap(64, 64, 16384 bytes, 0, pic)\nlibsdk AsyPictureLoadOk()"));
			assertFalse(s, s.contains("bad"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void deviceHelpersAndCarrierExitDialog() throws Exception {
		// payType 3 with the Jidi package is the telecom setup.
		PoYoActivity a = gameWith(3, ChannelType.Jidi3W);
		OpenGLESActivity.OpenUrl("http://127.0.0.1/more");
		assertEquals(Uri.parse("http://127.0.0.1/more"), shadowOf(a).getNextStartedActivity().getData());
		// The APK path does not exist, so no install activity is started.
		OpenGLESActivity.installApk("/nonexistent/game.apk");
		assertNull(shadowOf(a).getNextStartedActivity());
		// Robolectric's default network counts as connected, which gives 1.
		assertEquals(1, OpenGLESActivity.isNetStateOK());
		OpenGLESActivity.ExitGame();
		main();
		assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The exit dialog is only shown and no button is pressed, so the activity keeps running.
		assertFalse(a.isFinishing());
	}

	@Test
	public void clayoutShareButtonsStartShareChooserAndMoreGamesShowsEgamePage() throws Exception {
		PoYoActivity a = gameWith(3, ChannelType.Jidi3W);
		// Each share button must start a chooser around a SEND intent whose stream URI ends in the
		// fenxiangtu drawable's id.
		for (String[] b : new String[][] { { "jiesuan", "BtnShared_0" }, { "xuanyao", "BtnXuanYao_0" } }) {
			CLayout.Button(b[0], b[1]);
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("" + id("fenxiangtu", "drawable"), picture.getLastPathSegment());
		}
		CLayout.Button("maingame", "BtnYoujian_0");
		CLayout.Button("denglu", "BtnMoregame_0");
		// "More games" is the title that the Egame stub's moreGame shows, and it is reached
		// through the main looper.
		main();
		assertEquals("More games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Buys item 0 twice on one carrier setup: while unpaid it must give payFail(0), and once paid
	 * it must give payCallback(0) with no payFail. The paid argument sets that carrier stub's
	 * static flag.
	 */
	private void buy0(int payType, int package3wType, Consumer<Boolean> paid) throws Exception {
		gameWith(payType, package3wType);
		PayWrapper.Buy(0);
		awaitOut("libsdk payFail(0)");
		// Cleared so that the next wait and the payFail check see only the second purchase.
		out.reset();
		paid.accept(true);
		try {
			PayWrapper.Buy(0);
			awaitOut("libsdk payCallback(0)");
			assertFalse(out.toString().contains("payFail"));
		} finally {
			// The flag is static, so it is reset even when the paid purchase fails, which leaves
			// the next carrier unpaid.
			paid.accept(false);
		}
		// Cleared so that the next carrier's first wait cannot match this carrier's output.
		out.reset();
	}

	@Test
	public void buyingItem0FailsWhileUnpaidAndPaysOncePaidOnEachCarrier() throws Exception {
		// payType 1 goes through the MM Purchase stub with the MM package and through the
		// GameInterface stub with the Jidi one; 2 goes through the Unicom Utils stub, and 3
		// through EgamePay.
		buy0(1, ChannelType.MM3W, b -> Purchase.paid = b);
		buy0(1, ChannelType.Jidi3W, b -> GameInterface.paid = b);
		// BUniPay.initSdk runs on the application before the Unicom purchases.
		BUniPay.initSdk(app);
		buy0(2, ChannelType.Jidi3W, b -> Utils.paid = b);
		buy0(3, ChannelType.Jidi3W, b -> EgamePay.paid = b);
	}

	@Test
	public void unknownItemOrNoCarrierFails() throws Exception {
		gameWith(3, ChannelType.Jidi3W);
		// 999 is an item the shell does not know, and the failure still carries its number.
		PayWrapper.Buy(999);
		awaitOut("libsdk payFail(999)");
		// payType 0 gives an empty channel name, and the purchase fails.
		gameWith(0, ChannelType.Jidi3W);
		assertEquals("", PayWrapper.getInstance().GetChannelName());
		PayWrapper.Buy(1);
		awaitOut("libsdk payFail(1)");
	}

	@Test
	public void ststPayReachesAgentInYuan() throws Exception {
		game();
		// pays is static and shared, so it is cleared before the two records are read by index.
		UMGameAgent.pays.clear();
		StstWrapper.StstPay("gold", 1200, 50, 0);
		StstWrapper.StstPay("gold", 1250, 50, 3);
		// Prices are divided by 100, so 1200 becomes 12.0 and 1250 becomes 12.5. A last argument
		// of 0 records the coins form {money, coins, 1}, while 3 records the item form with 3
		// items at 50.0 each.
		assertEquals("[12.0, 50.0, 1]", Arrays.toString(UMGameAgent.pays.get(0)));
		assertEquals("[12.5, gold, 3, 50.0, 1]", Arrays.toString(UMGameAgent.pays.get(1)));
	}
}
