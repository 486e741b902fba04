/*
 * Shows a modal update prompt for a newer app package, described by a ForceUpdateInfo passed in
 * the launching intent, and drives its download and install. onCreate builds the views, loads a
 * banner, registers progressListener with DownloadTaskHelper and checks whether a finished package
 * is already on disk. Download callbacks are filtered by URL and forwarded through downloadHandler
 * to handleDownloadState or handleDownloadError, which swap between the content panel and the
 * progress panel. onClick either starts the download or installs it, chosen by the update button's
 * current label. The MD5 of the download URL is the one key shared by the download manager, the
 * task helper and the installer.
 */
package com.zaltatro.game.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.framework.base.LogUtil;
import com.zaltatro.game.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zaltatro.game.sdk.core.DeviceType;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.download.DownloadManager;
import com.zaltatro.game.sdk.download.DownloadTaskHelper;
import com.zaltatro.game.sdk.entity.ForceUpdateInfo;
import com.zaltatro.game.sdk.entity.GameAppInfo;
import com.zaltatro.game.sdk.statistics.StatReporter;
import com.zaltatro.game.sdk.utils.AppUtils;
import com.zaltatro.game.sdk.utils.AsyncImageLoader;
import com.zaltatro.game.sdk.utils.CryptoUtils;
import com.zaltatro.game.sdk.utils.DownloadUtils;
import com.zaltatro.game.sdk.utils.FileUtils;
import com.zaltatro.game.sdk.utils.ResourceUtils;

public class ForceUpdateActivity extends BaseSDKWorkerFragmentActivity implements
        View.OnClickListener, AsyncImageLoader.ImageCallback {
    /**
     * Log tag for the LogUtil.d calls in the two download handlers.
     */
    private final String tag = getClass().getSimpleName();

    private Context activityContext;
    /**
     * Read from the intent in onCreate; it must be present, because initViews, the listener and
     * onClick dereference it without checks.
     */
    private ForceUpdateInfo updateInfo;

    protected AsyncImageLoader imageLoader;

    private View downloadingLayout;
    private View contentLayout;
    private View rootLayout;
    private ImageView bannerImage;
    private TextView contentText;
    private TextView updateButton;
    private TextView appNameText;
    private TextView downloadedNumText;
    private TextView downloadSpeedText;
    private TextView downloadPercentText;
    private TextView leftTimeText;
    private ProgressBar progressBar;

    /**
     * Ignores events for other downloads by comparing resource URLs. Matching events go to
     * downloadHandler as messages, with what 1 for progress and 2 for error, the file in obj and
     * the state or error code in arg1.
     */
    private IProgressListener progressListener = new IProgressListener() {

        @Override
        public void onProgressChanged(DownloadFile file, int state) {
            if (updateInfo.getDownloadUrl().equals(file.getResUrl())) {
                Message msg = downloadHandler.obtainMessage();
                msg.what = 1;
                msg.obj = file;
                msg.arg1 = state;
                downloadHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(DownloadFile file, int errorType) {
            if (updateInfo.getDownloadUrl().equals(file.getResUrl())) {
                Message msg = downloadHandler.obtainMessage();
                msg.what = 2;
                msg.obj = file;
                msg.arg1 = errorType;
                downloadHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Created with the no-argument constructor when the activity is built, so handleMessage runs
     * on that thread's looper. Messages whose obj is not a DownloadFile are dropped.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof DownloadFile) {
                DownloadFile file = (DownloadFile) msg.obj;
                switch (msg.what) {
                case 1:
                    handleDownloadState(file, msg.arg1);
                    break;
                case 2:
                    handleDownloadError(file, msg.arg1);
                    break;
                }
            }
        }
    };

    /**
     * Order matters: updateInfo must be read before initViews uses it, and the views and
     * imageLoader must exist before loadBanner and checkDownloadedPackage touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(
                ResourceUtils.getColorId(this, "kg_common_translucence_lighter"));
        activityContext = this;
        setContentView(ResourceUtils.getLayoutId(this, "kg_activity_force_update"));
        updateInfo = getIntent().getParcelableExtra("checkUpdateInfo");
        initViews();
        imageLoader = new AsyncImageLoader();
        // Registered here and removed in onDestroy, so the helper stops calling back once the
        // activity is gone.
        DownloadTaskHelper.addProgressListener(progressListener);
        loadBanner();
        checkDownloadedPackage();
    }

    private void initViews() {
        downloadingLayout = findViewById(ResourceUtils.getId(activityContext,
                "kg_layout_downloading"));
        contentLayout = findViewById(ResourceUtils.getId(activityContext,
                "kg_layout_update_content"));
        rootLayout = findViewById(ResourceUtils.getId(activityContext,
                "kg_layout_rootview"));
        // Sizes the dialog from the screen width: with a width of 1080, orientation 0 gives 540
        // and any other orientation gives 864.
        int[] screenInfo = AppUtils.getScreenSize(this);
        // half of the screen width in orientation 0, otherwise 80%
        int contentWidth = DeviceType.getScreenOrientation() == 0 ? screenInfo[0] / 2
                : screenInfo[0] * 8 / 10;
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = contentWidth;
        rootLayout.setLayoutParams(lp);
        bannerImage = findViewById(ResourceUtils.getId(activityContext,
                "kg_iv_banner"));
        bannerImage.setOnClickListener(this);
        lp = bannerImage.getLayoutParams();
        // For example, with a contentWidth of 864 and 10dp equal to 30px, the width is 834 and the
        // integer height is 16*834/52 = 256.
        lp.width = contentWidth - AppUtils.dipToPx(this, 10.0f);
        // banner keeps a 52:16 aspect ratio
        lp.height = 16 * lp.width / 52;
        bannerImage.setLayoutParams(lp);
        contentText = findViewById(ResourceUtils.getId(activityContext,
                "kg_tv_update_content"));
        updateButton = findViewById(ResourceUtils.getId(activityContext,
                "kg_tv_update_now"));
        // This label, and the install label set elsewhere, are what onClick compares against to
        // pick its action.
        updateButton.setText("立即更新");
        appNameText = findViewById(ResourceUtils.getId(activityContext,
                "kg_tv_app_name"));
        downloadedNumText = findViewById(ResourceUtils.getId(
                activityContext, "kg_tv_downloaded_num"));
        downloadSpeedText = findViewById(ResourceUtils.getId(
                activityContext, "kg_tv_download_speed"));
        downloadPercentText = findViewById(ResourceUtils.getId(
                activityContext, "kg_tv_download_percent"));
        leftTimeText = findViewById(ResourceUtils.getId(activityContext,
                "kg_tv_download_left_time"));
        progressBar = findViewById(ResourceUtils.getId(
                activityContext, "kg_progressbar"));
        updateButton.setOnClickListener(this);
        // Appending "" turns a null value into the text "null" rather than passing null to
        // setText.
        contentText.setText(updateInfo.getUpdateContent() + "");
        appNameText.setText(updateInfo.getAppName() + "");
    }

    /**
     * Shows a cached bitmap at once if loadImage returns one; otherwise a default drawable stays
     * in place until onLoaded fires.
     */
    private void loadBanner() {
        String iconUrl = updateInfo.getBannerUrl();
        // The key joins the URL and the version code, so the same banner URL gives different keys
        // for different versions. The banner view is tagged with it so onLoaded can find it.
        final String imgKey = iconUrl + "-" + updateInfo.getVersionCode();
        String savePath = SdkConfig.IMAGE_CACHE_PATH + AppUtils.getFileName(iconUrl);
        bannerImage.setTag(imgKey);
        Bitmap icon = imageLoader.loadImage(this, imgKey, iconUrl, savePath,
                this);
        if (icon == null) {
            bannerImage
                    .setImageResource(ResourceUtils.getDrawableId(this, "kg_force_update_banner_default"));
        } else {
            bannerImage.setImageBitmap(icon);
            StatReporter.reportEvent(this, 18);
        }
        AppUtils.startFadeInAnimation(this, bannerImage, 300L);
    }

    /**
     * Switches the dialog straight to install mode when a finished, parsable package for this URL
     * is already recorded.
     */
    private void checkDownloadedPackage() {
        String key = CryptoUtils.md5(updateInfo.getDownloadUrl());
        DownloadFile downloadFile = DownloadManager.getInstance().getDownloadFile(key);
        if (downloadFile != null) {
            String filePath = downloadFile.getFilePath();
            // A record whose file is gone is removed from both the manager and the task helper,
            // and the prompt stays in update mode.
            if (!FileUtils.exists(filePath)) {
                DownloadManager.getInstance().removeDownloadFile(key);
                DownloadTaskHelper.deleteDownload(key);
                return;
            }
            // A path ending in ".temp" is treated as unfinished and leaves the UI unchanged. A
            // file the package manager cannot parse also leaves the UI unchanged.
            if (!filePath.endsWith(".temp")) {
                if (activityContext.getPackageManager()
                        .getPackageArchiveInfo(filePath, 0) == null) {
                    return;
                }
                downloadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                contentText.setText("主人，你已下载安装包，安装游戏不消耗任何流量啊~~");
                updateButton.setText("安装游戏");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadTaskHelper.removeProgressListener(progressListener);
    }

    /**
     * State 3 always refreshes the progress panel. Other states are ignored for silent downloads.
     * State 5 switches to install mode and starts installation. Any exception is only printed.
     */
    private void handleDownloadState(DownloadFile file, int state) {
        try {
            LogUtil.d(tag, "onProgressChanged()--->" + state);
            if (file != null) {
                if (state == 3) {
                    downloadingLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    downloadedNumText.setText(AppUtils.formatFileSize(file.getHaveRead()) + "/"
                            + AppUtils.formatFileSize(file.getFileSize()));
                    // Text is set only when a speed is known, so the last shown estimate stays
                    // while the speed is zero.
                    if (!TextUtils.isEmpty(formatLeftTime(file))) {
                        leftTimeText.setText("-" + formatLeftTime(file));
                    }
                    downloadPercentText.setText(DownloadUtils.getProgressPercent(file) + "%");
                    downloadSpeedText.setText(file.getStatis().getCurrentSpeed() + "KB/S");
                    progressBar.setProgress(DownloadUtils.getProgressPercent(file));
                } else {
                    if (DownloadTaskHelper.isSilentDownload(file.getKey())) {
                        return;
                    }
                    if (state == 4) {
                        return;
                    }
                    if (state == 5) {
                        downloadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        updateButton.setText("安装游戏");
                        contentText.setText("主人，你已下载安装包，安装游戏不消耗任何流量啊~~");
                        AppUtils.installApk(this, file.getKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer arithmetic in KB and seconds. For example, with 10,485,760 bytes in total and
     * 5,242,880 read, 5120 KB remain; at 256 KB/s that is 20 s, and 20000 ms is formatted. A speed
     * of 0 returns "" and avoids dividing by zero.
     */
    private String formatLeftTime(DownloadFile file) {
        int speed = file.getStatis().getCurrentSpeed();
        long leftsize = (file.getFileSize() - file.getHaveRead()) / 1024L;
        return speed == 0 ? "" : AppUtils.formatTime(1000L * (leftsize
                / speed));
    }

    /**
     * Only restores the content panel. The button keeps its label, so pressing it again starts the
     * download anew.
     */
    private void handleDownloadError(DownloadFile file, int errorType) {
        LogUtil.d(tag, "onError()--->" + errorType);
        if (file != null) {
            downloadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            if (updateInfo != null) {
                // Any label other than the install label starts a download. The GameAppInfo
                // carries the MD5 key as its file hash, so later progress events and installApk
                // use the same key.
                if (!"安装游戏".equals(updateButton.getText())) {
                    String resUrl = updateInfo.getDownloadUrl();
                    String key = CryptoUtils.md5(resUrl);
                    GameAppInfo downInfo = new GameAppInfo();
                    downInfo.setFileHash(key);
                    downInfo.setPackageName(updateInfo.getPackageName());
                    downInfo.setDownloadUrl(updateInfo.getDownloadUrl());
                    downInfo.setFileSize(updateInfo.getFileSize());
                    downInfo.setVersionName(updateInfo.getVersionName());
                    downInfo.setVersionCode(updateInfo.getVersionCode());
                    DownloadUtils.startDownload(DownloadUtils.createDownloadParams(downInfo), null);
                } else {
                    AppUtils.installApk(this, CryptoUtils.md5(updateInfo.getDownloadUrl()));
                }
            }
        } else if (v == bannerImage) {
            String linkUrl = updateInfo.getLinkUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                // Appends the same getUuid value under both uuid and uid before opening the link
                // with ACTION_VIEW.
                linkUrl = linkUrl + "&uuid=" + AppUtils.getUuid(this)
                        + "&uid=" + AppUtils.getUuid(this);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(linkUrl);
                intent.setData(content_url);
                startActivity(intent);
                StatReporter.reportEvent(this, 17);
            }
        }
    }

    /**
     * Updates only a view whose tag equals the returned string. loadBanner tags the banner with
     * its URL-and-version key, so only a match there is refreshed. A null bitmap leaves the
     * default image in place.
     */
    @Override
    public void onLoaded(Bitmap imageBitmap, String imgUrl) {
        View cachedIconView = getWindow().getDecorView().findViewWithTag(imgUrl);
        if (cachedIconView != null && cachedIconView instanceof ImageView) {
            ImageView iconView = (ImageView) cachedIconView;
            if (imageBitmap != null) {
                iconView.setImageBitmap(imageBitmap);
                AppUtils.startFadeInAnimation(this, cachedIconView, 300L);
                StatReporter.reportEvent(this, 18);
            }
        }
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override
    public void onBackPressed() {
    }
}
