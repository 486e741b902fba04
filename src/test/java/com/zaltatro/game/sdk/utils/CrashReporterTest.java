/*
 * Calls CrashReporter's uncaughtException directly with synthetic crashes, while KGServiceServer
 * collects the /stat reports the reporter posts. Each crash has a single stack frame, which names
 * either an SDK class or the game's activity. A recording default uncaught-exception handler
 * catches the crashes the reporters pass on. Robolectric's ShadowProcess records the process kill
 * instead of carrying it out.
 */
package com.zaltatro.game.sdk.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Process;

import com.zaltatro.game.sdk.stub.KGServiceServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	@Test
	public void reportsOnceAndTellsSdkFromGameCrashes() throws Exception {
		KGServiceServer server = KGServiceServer.start();
		Context context = RuntimeEnvironment.getApplication();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashReporter reporter = new CrashReporter(context);
		reporter.uncaughtException(Thread.currentThread(), crash("com.zaltatro.game.sdk.core.UserManager"));
		reporter.uncaughtException(Thread.currentThread(), crash("org.cocos2dx.leyoleyo.PoYoActivity"));
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		new CrashReporter(context).uncaughtException(Thread.currentThread(), crash("org.cocos2dx.leyoleyo.PoYoActivity"));
		// Reports reach the server on its own threads, so this polls for two bodies, up to 100 ×
		// 50 ms, which is five seconds.
		for (int i = 0; i < 100 && server.received("/stat").size() < 2; i++) {
			Thread.sleep(50);
		}
		List<Integer> types = new ArrayList<Integer>();
		for (String stat : server.received("/stat")) {
			types.add(new JSONObject(stat).getInt("crashType"));
		}
		// Arrival order is not fixed, so the types are sorted before the comparison.
		types.sort(null);
		assertEquals(List.of(1, 2), types);
		// Three crashes were thrown, but only two reports, with different crashType values, and
		// only two hand-ons are expected.
		assertEquals(2, handedOn.size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		server.stop();
	}

	/**
	 * The lone frame's class name is all that tells an SDK crash from a game crash here.
	 */
	private static RuntimeException crash(String className) {
		RuntimeException e = new RuntimeException("boom");
		e.setStackTrace(new StackTraceElement[] { new StackTraceElement(className, "run", "X.java", 1) });
		return e;
	}
}
