/*
 * Opens ForceUpdateActivity with a ForceUpdateInfo extra whose banner and download URLs point at
 * the stub server. The tests then check the screen text, the download with its file, and the
 * install intent. External storage is marked mounted before each test. Download files are found
 * through DownloadManager by the md5 of the URL, and each test checks the final file and its
 * ".temp" sibling.
 */
package com.zaltatro.game.sdk.ui.activity;

import static com.zaltatro.game.sdk.utils.AsyncImageLoaderTest.await;
import static com.zaltatro.game.sdk.utils.AsyncImageLoaderTest.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.sdk.download.DownloadManager;
import com.zaltatro.game.sdk.entity.ForceUpdateInfo;
import com.zaltatro.game.sdk.stub.KGServiceServer;
import com.zaltatro.game.sdk.utils.AppUtils;
import com.zaltatro.game.sdk.utils.CryptoUtils;
import com.zaltatro.game.sdk.utils.ResourceUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {
	private KGServiceServer server;

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = KGServiceServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The app's packaged resources: an archive the package manager reads as an APK. */
	private byte[] apk() throws Exception {
		// Reads the resource APK's path from the test config properties on the classpath. A real
		// package is needed because a file that cannot be read as one is not offered for install.
		Properties config = new Properties();
		config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
	}

	private ForceUpdateActivity open(String downloadUrl) throws Exception {
		ForceUpdateInfo info = new ForceUpdateInfo("兔兔联盟", "com.dalvodor.tutulianmeng.yyb",
				"2.0", 2, 0, downloadUrl, server.putFile("banner.png", png()),
				"http://ads.example/banner", "修复了一些问题");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceUpdateActivity.class)
				.putExtra("checkUpdateInfo", info);
		// setup takes the activity through create, start and resume, so the layout is filled from
		// the extra.
		return Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
	}

	private TextView text(Activity activity, String id) {
		return (TextView) activity.findViewById(ResourceUtils.getId(activity, id));
	}

	@Test
	public void showsTheUpdateDownloadsItAndFindsItOnTheNextStart() throws Exception {
		byte[] apk = apk();
		String url = server.putFile("game.apk", apk);
		ForceUpdateActivity activity = open(url);
		assertEquals("修复了一些问题", text(activity, "kg_tv_update_content").getText().toString());
		assertEquals("兔兔联盟", text(activity, "kg_tv_app_name").getText().toString());
		final TextView button = text(activity, "kg_tv_update_now");
		assertEquals("立即更新", button.getText().toString());
		final ImageView banner = (ImageView) activity.findViewById(ResourceUtils.getId(activity,
				"kg_iv_banner"));
		// The banner loads in the background; the test waits up to 5 s for a bitmap.
		assertTrue(await(5000, () -> banner.getDrawable() instanceof BitmapDrawable));

		button.performClick();
		// Once the download finishes, the button turns into "安装游戏".
		assertTrue(await(5000, () -> "安装游戏".equals(button.getText().toString())));
		String size = AppUtils.formatFileSize(apk.length);
		// The progress shows full size over full size and 100%, e.g. "2.0MB/2.0MB" for whatever
		// AppUtils formats.
		assertEquals(size + "/" + size, text(activity, "kg_tv_downloaded_num").getText().toString());
		assertEquals("100%", text(activity, "kg_tv_download_percent").getText().toString());
		String path = DownloadManager.getInstance().getFilePath(CryptoUtils.md5(url));
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
		// The finished file replaces the ".temp" file, which must be gone.
		assertFalse(new File(path + ".temp").exists());
		// Completion starts an install intent whose data is the file's URI.
		assertEquals(Uri.fromFile(new File(path)), shadowOf(activity).getNextStartedActivity()
				.getData());

		// a new start, with only the file on disk left
		DownloadManager.getInstance().removeDownloadFile(CryptoUtils.md5(url));
		// With the record removed, a fresh start still finds the file by its path and offers
		// install straight away.
		ForceUpdateActivity next = open(url);
		assertEquals("安装游戏", text(next, "kg_tv_update_now").getText().toString());
		text(next, "kg_tv_update_now").performClick();
		assertEquals(Uri.fromFile(new File(path)), shadowOf(next).getNextStartedActivity()
				.getData());
	}

	@Test
	public void failedDownloadShowsTheUpdateAgainAndKeepsNothing() throws Exception {
		// absent.apk is never put on the server, so the download fails.
		String url = server.url("/files/absent.apk");
		ForceUpdateActivity activity = open(url);
		TextView button = text(activity, "kg_tv_update_now");
		button.performClick();
		// An always-false condition simply runs the looper for the full second.
		await(1000, () -> false);
		// After the failure the update content is visible again and the button is back to "立即更新".
		assertEquals(View.VISIBLE, activity.findViewById(ResourceUtils.getId(activity,
				"kg_layout_update_content")).getVisibility());
		assertEquals("立即更新", button.getText().toString());
		String key = CryptoUtils.md5(url);
		// Neither a download record nor a ".temp" file is left.
		assertNull(DownloadManager.getInstance().getDownloadFile(key));
		assertFalse(new File(DownloadManager.getInstance().getFilePath(key) + ".temp").exists());
	}

	@Test
	public void unreadablePackageOnDiskIsNotOfferedForInstall() throws Exception {
		String url = server.url("/files/broken.apk");
		File file = new File(DownloadManager.getInstance().getFilePath(CryptoUtils.md5(url)));
		// The directory is created first so the three bytes can be written where the download
		// would land.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// Three bytes do not parse as a package, so the update is offered again instead of
		// install.
		assertEquals("立即更新", text(open(url), "kg_tv_update_now").getText().toString());
	}

}
