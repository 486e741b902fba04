/*
 * init picks one IPayBase from the static payType and ChannelType.package3wType, and the class
 * then forwards buying, lifecycle, exit and channel-name calls to it. The static Buy and MoreGame
 * are entry points for native code and use the shared instance and OpenGLESActivity's context.
 * Outcomes go back to native code through payCallbackShell and payFailBack.
 */
package org.cocos2dx.leyoleyo;

import android.content.Context;
import android.util.Log;

import org.zalvinor.OpenGLESActivity;

/**
 * The carrier billing of the SIM in use (payType: 0 none, 1 China Mobile, 2 Unicom, 3 Telecom).
 * Results reach the native game on the GL thread.
 */
public class PayWrapper {
	private static final String TAG = "MyPay";
	/**
	 * Must be set before init; a later change has no effect until init runs again.
	 */
	public static int payType = 0;
	private static PayWrapper mInstance = null;
	private IPayBase m_pay = null;

	public static PayWrapper getInstance() {
		// Created on first access; every static entry point shares this one instance.
		if (mInstance == null) {
			mInstance = new PayWrapper();
		}
		return mInstance;
	}

	public void init(Context context) {
		// Cleared first, so a re-init with an unknown payType, or payType 1 with another
		// package3wType, leaves no carrier chosen.
		m_pay = null;
		if (payType == 1) {
			if (ChannelType.package3wType == ChannelType.MM3W) {
				m_pay = new MMPay();
			} else if (ChannelType.package3wType == ChannelType.Jidi3W) {
				m_pay = new Hegame();
			}
		} else if (payType == 2) {
			m_pay = new BUniPay();
		} else if (payType == 3) {
			m_pay = new BEgamePay();
		}
		Log.i(TAG, "PayWrapper init,payType=" + payType + ",pay=" + m_pay);
		if (m_pay != null) {
			m_pay.init(context);
		}
	}

	/**
	 * Called by the native game to buy item id.
	 */
	public static void Buy(int id) {
		getInstance().buy(id, OpenGLESActivity.getContext());
	}

	public void buy(int id, Context context) {
		if (m_pay == null) {
			Log.i(TAG, "PayWrapper buy, no pay,id=" + id);
			// With no carrier the purchase fails at once, so native code still gets an answer for
			// the id.
			payFailBack(id);
		} else {
			m_pay.buy(id, context);
		}
	}

	public static void MoreGame() {
		PayWrapper pay = getInstance();
		if (pay.m_pay != null) {
			pay.m_pay.moreGame(OpenGLESActivity.getContext());
		}
	}

	/**
	 * Shows the carrier's own exit dialog; false when the carrier has none.
	 */
	public boolean exitGame(Context context) {
		// Only these two kinds show an exit screen of their own; for any other the caller runs its
		// own exit path.
		if (m_pay instanceof BEgamePay || m_pay instanceof Hegame) {
			m_pay.exitGame(context);
			return true;
		}
		return false;
	}

	public void onPause(Context context) {
		if (m_pay != null) {
			m_pay.onPause(context);
		}
	}

	public void onResume(Context context) {
		if (m_pay != null) {
			m_pay.onResume(context);
		}
	}

	public String GetChannelName() {
		return m_pay == null ? "" : m_pay.GetChannelName();
	}

	public static void payCallbackShell(final int id) {
		// The native payCallback is not called from the current thread but handed to
		// OpenGLESActivity.runOnMainThread.
		OpenGLESActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				payCallback(id);
			}
		});
	}

	public static void payFailBack(final int id) {
		OpenGLESActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				payFail(id);
			}
		});
	}

	private static native void payCallback(int id);

	private static native void payFail(int id);
}
