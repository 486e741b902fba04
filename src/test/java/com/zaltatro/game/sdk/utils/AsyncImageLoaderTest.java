/*
 * Tests AsyncImageLoader.loadImage against the stub server. A file already at the save path is
 * used before the network, and results are cached in memory by URL. Each key gets one callback
 * while its load is in flight. Downloads are written to the save path, a failure calls nothing and
 * frees the key, and without an SD card a single toast shows. png and await are public static so
 * the other test classes can share them.
 */
package com.zaltatro.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zaltatro.game.sdk.stub.KGServiceServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
	private Context context = RuntimeEnvironment.getApplication();
	private KGServiceServer server;
	private AsyncImageLoader loader;
	private List<String> loaded = new ArrayList<String>();

	/**
	 * A 4x4 PNG encoded by ImageIO, small enough to serve and decode quickly.
	 */
	public static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main thread's work until done holds or millis have passed. */
	public static boolean await(int millis, BooleanSupplier done) throws Exception {
		// Polls every 20 ms for millis / 20 rounds, e.g. 250 rounds for 5000, idling the looper
		// each time. It returns the final check instead of asserting, so callers can pass an
		// always-false condition to wait a fixed time.
		for (int i = 0; i < millis / 20 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = KGServiceServer.start();
		loader = new AsyncImageLoader();
	}

	@After
	public void stop() {
		server.stop();
	}

	private AsyncImageLoader.ImageCallback callback(final String name) {
		// Each callback records "name:key:true" or "name:key:false", depending on whether a bitmap
		// arrived.
		return (bitmap, key) -> loaded.add(name + ":" + key + ":" + (bitmap != null));
	}

	@Test
	public void savedFileComesBeforeTheNetworkWithOneCallbackPerKey() throws Exception {
		File saved = new File(context.getCacheDir(), "saved.png");
		Files.write(saved.toPath(), png());
		// The URL is absent on the server, so only the saved file can supply the bitmap.
		String url = server.url("/files/absent.png");
		// The first call returns null because nothing is cached yet.
		assertNull(loader.loadImage(context, "k", url, saved.getPath(), callback("first")));
		// in flight (no second callback) or, once the worker has cached it, served from memory
		loader.loadImage(context, "k", url, saved.getPath(), callback("second"));
		assertTrue(await(5000, () -> !loaded.isEmpty()));
		// now in memory by URL, for any key
		assertNotNull(loader.loadImage(context, "k2", url, saved.getPath(), callback("third")));
		await(500, () -> false);
		assertEquals(Arrays.asList("first:k:true"), loaded);
	}

	@Test
	public void downloadIsSavedAtTheSavePath() throws Exception {
		String url = server.putFile("net.png", png());
		// The save path points into a subdirectory of the cache dir.
		File saved = new File(context.getCacheDir(), "dir/net.png");
		loader.loadImage(context, "k", url, saved.getPath(), callback("net"));
		assertTrue(await(5000, () -> !loaded.isEmpty()));
		assertEquals(Arrays.asList("net:k:true"), loaded);
		assertTrue(saved.length() > 0);
		assertFalse(new File(saved.getPath() + ".tmp").exists());
		// the file written is closed once the download ends
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().startsWith(saved.getCanonicalPath()));
		}
	}

	@Test
	public void failedDownloadCallsNothingAndLeavesNoFile() throws Exception {
		File saved = new File(context.getCacheDir(), "failed.png");
		String url = server.url("/files/failed.png");
		// The server has no failed.png yet, so this download fails.
		loader.loadImage(context, "k", url, saved.getPath(), callback("failed"));
		await(500, () -> false);
		assertTrue(loaded.isEmpty());
		assertFalse(saved.exists() || new File(saved.getPath() + ".tmp").exists());
		// the key is free again: a later call loads once the server has the file
		server.putFile("failed.png", png());
		loader.loadImage(context, "k", url, saved.getPath(), callback("retry"));
		assertTrue(await(5000, () -> !loaded.isEmpty()));
	}

	@Test
	public void missingSdCardToastsOnceAndLoadsNothing() throws Exception {
		// With storage removed, loadImage returns null for both keys and loads nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		String path = new File(context.getCacheDir(), "x.png").getPath();
		assertNull(loader.loadImage(context, "a", server.putFile("x.png", png()), path, callback("a")));
		assertNull(loader.loadImage(context, "b", server.url("/files/x.png"), path, callback("b")));
		await(500, () -> false);
		// Two calls produce only one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("SD卡未挂载", ShadowToast.getTextOfLatestToast());
		assertTrue(loaded.isEmpty());
	}

}
