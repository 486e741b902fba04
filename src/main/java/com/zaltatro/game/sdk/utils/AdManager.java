/*
 * Fetches ad lists in the background, randomly picks one timed bottom ad and one exit-dialog ad,
 * and preloads each icon through the shared image loader. Once the timed icon is ready, the ad is
 * shown as a bottom overlay window after its interval, and a polling loop then hides or re-shows
 * it as the app leaves or returns to the foreground. The exit dialog uses the preloaded popup icon
 * when it is still in memory, and otherwise a default image linked to the game-center URL. The
 * flags stopped, adClosed and bottomAdShowing are shared by the loop, the click listeners and the
 * show/remove methods, and they decide whether the overlay may appear.
 */
package com.zaltatro.game.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.zaltatro.framework.base.LogUtil;
import com.zaltatro.game.sdk.api.common.OnExitListener;
import com.zaltatro.game.sdk.core.SdkConfig;
import com.zaltatro.game.sdk.core.TaskDispatcher;
import com.zaltatro.game.sdk.entity.AdInfo;
import com.zaltatro.game.sdk.protocol.AdTask;
import com.zaltatro.game.sdk.statistics.StatReporter;
import com.zaltatro.game.sdk.ui.activity.GameCenterActivity;
import com.zaltatro.game.sdk.ui.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {

	/**
	 * Process-wide singleton; it keeps the context from the first getInstance call, and later
	 * contexts are ignored.
	 */
	private static AdManager instance;
	WindowManager windowManager;
	View adView;
	WindowManager.LayoutParams layoutParams;
	private AsyncImageLoader imageLoader;
	private Context context;
	private AdInfo timedAd;
	private AdInfo popupAd;
	private boolean stopped = false;
	private boolean adClosed = false;
	private boolean bottomAdShowing = false;
	private boolean ad1Loaded = false;
	private boolean ad2Loaded = false;
	private boolean adInfoLoaded = false;

	/**
	 * Link opened from the exit dialog when no popup ad image can be shown.
	 */
	private static final String defaultUrl = GameCenterActivity.GAME_CENTER_URL
			+ "&businessid=3";

	private AdManager(Context context) {
		this.context = context;
		this.imageLoader = new AsyncImageLoader();

	}

	/**
	 * Double-checked locking means only the first call constructs the manager, even when several
	 * threads race on it.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context);
				}
			}
		}

		return instance;
	}

	public void loadAds() {
		// The ad request runs off the caller's thread. A failed or null response leaves both
		// picked ads unchanged, while a successful one replaces them, with null for an empty list.
		ThreadUtils.runInBackground(new Runnable() {

			@Override
			public void run() {
				AdTask task = new AdTask();
				AdTask.AdTaskResponse response = task.request();
				if (response != null && response.isOk()) {
					if (!isAdInfoLoaded()) {
						AdManager.this.setAdInfoLoaded(true);
					}
					ArrayList<AdInfo> ad1List = response.getAd1List();
					timedAd = pickAd(ad1List, 1);
					ArrayList<AdInfo> ad2List = response.getAd2List();
					popupAd = pickAd(ad2List, 2);
				}
			}
		});

	}

	// adType 1: timed bottom ad, adType 2: exit dialog ad
	private AdInfo pickAd(ArrayList<AdInfo> adList,final int adType) {
		// Picks a uniformly random entry; for example, a list of size 3 gives index 0, 1 or 2. The
		// cache key appends adType, so the same icon URL in both lists gets separate pending
		// entries in the loader, which otherwise drops a second callback for a key that is already
		// loading.
		final AdInfo ad;
		if (adList != null && adList.size() > 0) {
			int size = adList.size();
			Random random = new Random();
			int index = random.nextInt(size);
			ad = adList.get(index);
			LogUtil.d("dax", "adType->"+adType+"--size-->" + size + "--index-->" + index);
			String iconUrl = ad.getIconUrl();
			String imgKey = iconUrl + adType;
			String savePath = SdkConfig.IMAGE_CACHE_PATH
					+ AppUtils.getFileName(iconUrl);
			// A memory-cache hit returns the bitmap at once and registers no callback, which is
			// why the hit is handled just below. A miss returns null and the callback fires later,
			// only if the load succeeds.
			Bitmap bitmap = imageLoader.loadImage(context, imgKey,
					iconUrl, savePath, new AsyncImageLoader.ImageCallback() {

						@Override
						public void onLoaded(Bitmap bitmap, String key) {
							if (bitmap != null) {
								onAdPreloaded(adType,ad);
							}
						}
					});
			if (bitmap != null) {
				onAdPreloaded(adType, ad);
			}
		}else{
			ad=null;
		}
		return ad;

	}

	/**
	 * For the timed ad, the interval is in seconds; for example, 30 schedules the first show 30000
	 * ms later, and the loop starts right after that show. The popup ad only raises its flag for
	 * showExitDialog.
	 */
	private void onAdPreloaded(int adType, final AdInfo ad) {
		if (adType == 1) {
			setAd1Loaded(true);
			int span = ad.getInterval();
			LogUtil.d("dax", "定时广告预加载OK---间隔：" + span);
			TaskDispatcher.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AdManager.this.showBottomAd(ad);
					startAdLoop(ad);
				}
			}, span * 1000);
		} else if (adType == 2) {
			LogUtil.d("dax", "弹窗广告预加载OK");
			setAd2Loaded(true);
		}
	}

	// Keeps the bottom ad shown only while the app is in the foreground.
	protected void startAdLoop(final AdInfo ad) {
		// Each 500 ms tick posts the foreground check to TaskDispatcher rather than touching the
		// window from this background thread. The loop exits only when the ad is closed or the
		// player exits.
		ThreadUtils.runInBackground(new Runnable() {

			@Override
			public void run() {
				if (isAd1Loaded() && ad != null) {
					while (adClosed == false && stopped == false) {
						try {
							TaskDispatcher.post(new Runnable() {

								@Override
								public void run() {
									if (isAppOnTop()) {
										if (bottomAdShowing == false) {
											showBottomAd(ad);
										}

									} else {
										removeBottomAd();
									}
								}
							});

							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}
			}
		});
	}

	/**
	 * Each call that shows the ad inflates a new view and replaces adView, so removeBottomAd acts
	 * on the latest view only. Nothing shows once the player has exited or closed the ad, nor over
	 * a shown overlay.
	 */
	private void showBottomAd(final AdInfo ad) {
		if (stopped || adClosed || bottomAdShowing) {
			return;
		}
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// A phone-type overlay anchored bottom-centre, full width and as tall as its content.
		// Not-focusable plus not-touch-modal lets keys and touches outside the ad reach the game.
		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		int adResId = ResourceUtils.getLayoutId(context,
				"kg_single_bottom_ad_layout");
		adView = LayoutInflater.from(context).inflate(adResId, null);

		final ImageView adShowImg = adView.findViewById(ResourceUtils
				.getId(context, "kg_single_bottom_ad_img"));
		final ImageView adCloseImg = adView.findViewById(ResourceUtils
				.getId(context, "kg_single_bottom_ad_close_btn"));
		// The lookup uses the plain URL and no callback, and it still hits the bitmap preloaded
		// under url+adType because the memory cache is keyed by URL. If the soft reference was
		// cleared, this call returns null, queues a reload and shows nothing; a later loop tick
		// tries again.
		if (isAd1Loaded() && ad != null) {
			String iconUrl = ad.getIconUrl();
			String imgKey = iconUrl;
			String savePath = SdkConfig.IMAGE_CACHE_PATH
					+ AppUtils.getFileName(iconUrl);
			Bitmap ad1Img = imageLoader
					.loadImage(context, imgKey, iconUrl, savePath, null);
			if (ad1Img != null) {
				adShowImg.setImageBitmap(ad1Img);
				adShowImg.setOnClickListener(new AdClickListener(ad));
				adCloseImg.setOnClickListener(new AdClickListener(ad));
				windowManager.addView(adView, layoutParams);
				int adid = ad.getAdId();
				StatReporter.reportAdEvent(context, adid, 1, 1);
				// Set only after addView succeeds, so a missing bitmap leaves the loop free to
				// retry.
				bottomAdShowing = true;
			}
		}
	}

	/**
	 * The loop calls this on every tick while the app is in the background, even when nothing is
	 * attached. removeView then throws, and the catch still clears the flag.
	 */
	private void removeBottomAd() {
		try {
			if (windowManager != null && adView != null) {
				windowManager.removeView(adView);
				bottomAdShowing = false;
			}
		} catch (Exception e) {
			bottomAdShowing = false;
		}

	}

	/**
	 * A prefix match: with package "a.b", the activity "a.b.Main" counts as on top, while any
	 * activity whose class name lies outside that prefix does not, even one run inside this app.
	 */
	public boolean isAppOnTop() {
		String packageName = context.getPackageName();
		String activityName = getTopActivityClassName(context);
		if (packageName != null && activityName != null
				&& activityName.startsWith(packageName)) {
			return true;
		}
		return false;
	}

	private String getTopActivityClassName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the front task; the result is null when there is no task or no top
		// activity.
		List<RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()
				&& runningTaskInfos.get(0).topActivity != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * Builds a fresh dialog on each call. Its ad area gets the preloaded popup image with that
	 * ad's link, or a default image linked to defaultUrl when the popup ad was never preloaded or
	 * its bitmap is no longer cached.
	 */
	public void showExitDialog(final Activity activity,
			final OnExitListener listener) {
		final ExitDialog dialog = new ExitDialog(activity);
		dialog.setContinueText("再玩一会");
		dialog.setExitText("狠心退出");
		dialog.setMessage("要退出游戏了吗？");
		dialog.setMessageGravity(Gravity.CENTER);
		dialog.setTouchOutsideCancelable(false);

		// Only a memory hit is used here; a miss queues a reload with no callback and falls back
		// to the default image for this showing.
		if (popupAd != null && isAd2Loaded()) {
			String iconUrl = popupAd.getIconUrl();
			String imgKey = iconUrl;
			String savePath = SdkConfig.IMAGE_CACHE_PATH
					+ AppUtils.getFileName(iconUrl);
			Bitmap ad2Img = imageLoader
					.loadImage(context, imgKey, iconUrl, savePath, null);
			if (ad2Img != null) {
				dialog.setAdImage(ad2Img);
				dialog.setAdClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						String url = popupAd.getLinkUrl();
						AppUtils.openUrl(context, url);
						int adid = popupAd.getAdId();
						StatReporter.reportAdEvent(context, adid, 9, 2);

					}
				});
			} else {
				dialog.setAdImageResource(ResourceUtils.getDrawableId(context,
						"kg_single_ad_dialog_bg_default"));
				dialog.setAdClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						AppUtils.openUrl(context, defaultUrl);
						StatReporter.reportAdEvent(context, 0, 9, 2);

					}
				});
			}

		} else {
			dialog.setAdImageResource(ResourceUtils.getDrawableId(context,
					"kg_single_ad_dialog_bg_default"));
			dialog.setAdClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					AppUtils.openUrl(context, defaultUrl);
					StatReporter.reportAdEvent(context, 0, 9, 2);
				}
			});
		}

		dialog.setExitClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The game's exit callback runs before the overlay is torn down.
				if (listener != null) {
					listener.exitGame();
				}
				// Setting this flag ends the bottom-ad loop for good, so the overlay goes too.
				stopped = true;
				removeBottomAd();
			}
		});

		dialog.setContinueClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
		dialog.show();
		// The show event is reported after dialog.show(), with ad id 0 when no popup ad was
		// preloaded.
		if (popupAd != null && isAd2Loaded()) {
			int adid = popupAd.getAdId();
			StatReporter.reportAdEvent(context, adid, 1, 2);
		} else {
			StatReporter.reportAdEvent(context, 0, 1, 2);
		}
	}

	
	
	public boolean isAd1Loaded() {
		return ad1Loaded;
	}

	public void setAd1Loaded(boolean preloadAd1Ok) {
		this.ad1Loaded = preloadAd1Ok;
	}

	public boolean isAd2Loaded() {
		return ad2Loaded;
	}

	public void setAd2Loaded(boolean preloadAd2Ok) {
		this.ad2Loaded = preloadAd2Ok;
	}

	/**
	 * Shared by the ad image and the close button and told apart by view id: only the image opens
	 * the link and reports a click. Either view removes the overlay and sets adClosed, which ends
	 * the loop and blocks any later showBottomAd.
	 */
	class AdClickListener implements View.OnClickListener {
		AdInfo ad;

		public AdClickListener(AdInfo ad) {
			this.ad = ad;

		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResourceUtils.getId(context, "kg_single_bottom_ad_img")
					&& ad != null) {

				String link = ad.getLinkUrl();
				AppUtils.openUrl(context, link);
				int adid = ad.getAdId();
				StatReporter.reportAdEvent(context, adid, 9, 1);

			}
			removeBottomAd();
			adClosed = true;
		}
	}

	public boolean isAdInfoLoaded() {
		return adInfoLoaded;
	}

	public void setAdInfoLoaded(boolean loadAdInfoOk) {
		this.adInfoLoaded = loadAdInfoOk;
	}

}
