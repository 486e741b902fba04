package org.zalvinor;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView: a plain View with no GL. Queued events run in
 * order on one thread of its own, which stands for the GL thread.
 */
public class Cocos2dxGLSurfaceView extends View {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});
	Cocos2dxRenderer mCocos2dxRenderer;
	private Cocos2dxEditText mEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void queueEvent(Runnable r) {
		mGLThread.execute(r);
	}

	/**
	 * onResume, onPause and setEGLConfigChooser only log, unlike GLSurfaceView, which resumes or
	 * pauses its rendering thread and sets the EGL config.
	 */
	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
			int stencilSize) {
		Log.i(TAG, "setEGLConfigChooser " + redSize + "," + greenSize + "," + blueSize + "," + alphaSize + ","
				+ depthSize + "," + stencilSize);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mCocos2dxRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mEditText = editText;
	}
}
