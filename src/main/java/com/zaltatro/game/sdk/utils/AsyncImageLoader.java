/*
 * Loads bitmaps through two cache levels, a URL-keyed map of soft references in memory and an
 * image file at a caller-given path, downloading over HTTP on a miss. A memory hit is returned
 * synchronously; otherwise the caller gets null and a LoadTask is queued on a small thread pool.
 * The worker posts the result to a Handler, which looks up and runs the callback registered under
 * the caller's key and then clears it. pendingCallbacks acts as both the callback registry and the
 * marker that a key is in flight, so it must be cleared on every path for that key to load again.
 */
package com.zaltatro.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zaltatro.framework.base.LogUtil;
import com.zaltatro.framework.http.KGHttpClient;
import com.zaltatro.framework.utils.BitmapUtil;
import com.zaltatro.framework.utils.SDCardUtil;
import com.zaltatro.game.sdk.protocol.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

public class AsyncImageLoader {

	/**
	 * One core thread, at most two, and 3 s keep-alive over a queue of 40. The second thread
	 * starts only once the queue is full, and beyond that rejectedHandler runs.
	 */
	private ThreadPoolExecutor executor;
	private BitmapProcessor processor;
	private boolean toastShown;

	/**
	 * Access-ordered map, evicted by no count limit. Bitmaps can still be reclaimed through the
	 * soft references, and getCachedBitmap drops entries whose referent is gone.
	 */
	private HashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			20, 0.75f, true);
	/**
	 * Maps a caller key to its callback, which may be null; a key being present means its load is
	 * queued or running.
	 */
	private LinkedHashMap<String, ImageCallback> pendingCallbacks = new LinkedHashMap<String, AsyncImageLoader.ImageCallback>(
			0);

	private RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!executor.isShutdown()) {
				BlockingQueue<Runnable> queue = executor.getQueue();
				// remove the oldest in queue.
				Runnable cancelRunnable = queue.poll();
				if (cancelRunnable instanceof LoadTask) {
					String key = ((LoadTask) cancelRunnable).key;
					pendingCallbacks.remove(key);
					Log.d("tag", "---rejected task. " + key);
					boolean offered = queue.offer(r);
					if (!offered) {
						String key2 = ((LoadTask) r).key;
						pendingCallbacks.remove(key2);
					}
				}
			}
		}
	};

	public interface ImageCallback {
		public void onLoaded(Bitmap bitmap, String key);
	}

	public interface BitmapProcessor {
		public Bitmap process(Bitmap bitmap, String filepath);
	}

	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so callbacks run on
	 * the thread that created this loader.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			String key = msg.getData().getString("key");
			ImageCallback callback = AsyncImageLoader.this.pendingCallbacks
					.get(key);

			if (callback != null) {
				callback.onLoaded(bitmap, key);
			}
			// Removed after the callback runs, so a later loadImage for the same key can start a
			// new load.
			AsyncImageLoader.this.pendingCallbacks.remove(key);
			Log.d("load img sucess", key);
		}
	};

	public AsyncImageLoader() {
		executor = new ThreadPoolExecutor(1, 2, 3, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(40), rejectedHandler);
	}

	public Bitmap loadImage(Context context, String key, String imageurl,
			String savePath, ImageCallback imageCallback) {
		return loadImageWithSize(context, key, imageurl, savePath,
				imageCallback, -1, -1);
	}

	/**
	 * if has bitmap in cache,return immediately,or return null;should async
	 * load by calling callback#onLoaded
	 * 
	 * @return bitmap maybe null
	 */
	public Bitmap loadImageWithSize(Context context, String key,
			String imageurl, String savePath, ImageCallback imageCallback,final int width,final int height) {
		// An empty key means no load and no callback.
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		// The memory cache is keyed by URL but the pending map by key, so two keys for one URL
		// share a cached bitmap while loading separately on a miss.
		Bitmap bitmap = getCachedBitmap(imageurl);
		if (bitmap == null) {
			if (TextUtils.isEmpty(savePath)) {
				return null;
			}
			if (SDCardUtil.hasSDCard() == false) {
				// The toast is shown once per loader instance.
				if (toastShown == false) {
					Toast.makeText(context, "SD卡未挂载", Toast.LENGTH_SHORT).show();
					toastShown = true;
				}
				return null;
			} else if (!SDCardUtil.hasEnoughSpace(1024 * 1024L)) {
				Toast.makeText(context, "SD卡空间已满，无法加载更多内容", Toast.LENGTH_SHORT).show();
				return null;
			} else {
				// While a key is in flight, a second caller's callback is discarded and only the
				// first registered callback is notified.
				if (pendingCallbacks.containsKey(key) == false) {
					Log.d("key", key);
					Log.d("count", pendingCallbacks.size() + "");
					enqueueLoad(key, imageurl, savePath, imageCallback,width,height);
				} else {
					LogUtil.d("AsyncImageLoader", "loading:" + key);
				}
			}
		}
		return bitmap;
	}

	private synchronized void enqueueLoad(String key, String imageurl,
			String savePath, ImageCallback imageCallback,int width,int height) {
		// An empty URL returns before registration, so the caller's callback never fires.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(imageurl)) {
			return;
		}
		//imageCallback may be null.
		pendingCallbacks.put(key, imageCallback);
		LoadTask threadPoolTask = new LoadTask(key, imageurl, savePath,width,height);
		executor.execute(threadPoolTask);
	}

	private class LoadTask implements Runnable {
		String key;

		String imageUrl;
		String savePath;
		
		int width;
		int height;
		
		public LoadTask(String key, String imageurl, String savePath,int width,int height) {
			this.key = key;
			this.imageUrl = imageurl;
			this.savePath = savePath;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			Log.d("exe", key);
			File file = new File(savePath);
			if (file.exists() && file.length() > 0) {
				Bitmap bitmap;
				if(width>0 && height>0){
					bitmap = BitmapUtil.decodeFile(savePath, width, height);
				}else{
					bitmap = BitmapUtil.decodeFile(savePath);
				}
				if (bitmap != null) {
					LogUtil.d("AsyncImageLoader", "getBitmapFromSdcard.");
					cacheBitmap(imageUrl, bitmap);
					notifyLoaded(key, bitmap);
					return;
				}
			}
			Bitmap bitmap = downloadBitmap(imageUrl, savePath,width,height);

			if (bitmap != null) {
				cacheBitmap(imageUrl, bitmap);
				notifyLoaded(key, bitmap);
				LogUtil.d("AsyncImageLoader", "loadImageFromUrl success.");
			} else {
				// On failure the callback is not called; the pending entry is cleared on the
				// handler thread, where the other removals happen.
				handler.post(new Runnable() {

					@Override
					public void run() {
						pendingCallbacks.remove(key);
						LogUtil.d("AsyncImageLoader", "loadImageFromUrl faile.");
					}
				});
			}
		}
	}

	/**
	 * The bitmap travels as the message object and the key in its Bundle; handleMessage reads both
	 * back.
	 */
	private void notifyLoaded(String key, Bitmap bitmap) {
		Message message = handler.obtainMessage();
		message.obj = bitmap;
		Bundle bundle=new Bundle();
		bundle.putString("key", key);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private Bitmap getCachedBitmap(String imageurl) {
		synchronized (memoryCache) {
			SoftReference<Bitmap> softReference = memoryCache.get(imageurl);
			if (softReference != null) {
				Bitmap bitmap = softReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					LogUtil.d("AsyncImageLoader", "getBitmapFromCache.");
					// Removing and re-putting the entry moves it to the most-recent end of the
					// access order; a recycled or cleared bitmap is dropped instead.
					memoryCache.remove(imageurl);
					memoryCache.put(imageurl, softReference);
					return bitmap;
				} else {
					memoryCache.remove(imageurl);
				}
			}
		}
		return null;
	}

	private void cacheBitmap(String imageurl, Bitmap bitmap) {
		synchronized (memoryCache) {
			memoryCache.put(imageurl, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * Writes to savePath + ".tmp" and renames it only after a clean download, so LoadTask never
	 * decodes a partly written file at savePath. A thrown or recorded error deletes the temp file
	 * and returns null.
	 */
	public Bitmap downloadBitmap(String url, String savePath,int width,int height) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			return bitmap;
		}
		String savePathTemp = savePath + ".tmp";
		ImageRequest req = new ImageRequest(url);
		FileDownloadListener listener = new FileDownloadListener(savePathTemp);
		try {
			KGHttpClient.download(req, listener);
		} catch (Exception e) {
			listener.close();
			FileUtils.deleteFile(savePathTemp);
			return bitmap;
		}
		listener.close();

		if (listener.hasError()) {
			FileUtils.deleteFile(savePathTemp);
		} else {
			FileUtils.renameFile(savePathTemp, savePath);
			if (processor != null) {
				bitmap = processor.process(null, savePath);
			} else if(width>0 && height>0){
				bitmap = BitmapUtil.decodeFile(savePath, width, height);
			}else{
				bitmap = BitmapUtil.decodeFile(savePath);
			}

		}
		return bitmap;
	}

	static class ImageRequest extends BaseRequest {

		private String url;

		public ImageRequest(String url) {
			this.url = url;
		}

		@Override
		public String getGetRequestParams() {
			return "";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return this.url;
		}

		@Override
		public int getRequestType() {
			return 1;
		}

	}

	/**
	 * The stream opens on the first chunk and creates missing parent directories, and is closed
	 * when the download ends. Any write error marks the download failed, which deletes the temp
	 * file.
	 */
	static class FileDownloadListener implements KGHttpClient.IDownloadListener {

		private FileOutputStream stream;
		private String savePath;
		private boolean failed;

		FileDownloadListener(String savePath) {
			this.savePath = savePath;
		}

		@Override
		public void onProgressChanged(byte[] data, int start, int len,
				int totalLength) {
			try {
				if (stream == null) {
					File file = new File(savePath);
					if (file.exists() == false) {
						File directory=file.getParentFile();
						// For a path with no parent, getParentFile returns null; the exception
						// this raises is caught and marks the download failed.
						if(directory.exists()==false){
							directory.mkdirs();
						}
						file.createNewFile();
					}
					stream = new FileOutputStream(file);
				}
				stream.write(data, start, len);
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
		}

		void close() {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
		}

		boolean hasError() {
			return failed;
		}
	}

}
