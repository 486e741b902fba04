// Stand-in for China Unicom's pay SDK: purchases answer unpaid unless a test sets paid.
package com.unicom.dcLoader;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class Utils {
	/** The listener a purchase answers; flag 1 means paid. */
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	/** Whether a purchase is paid; only a test's own call sets it. */
	public static boolean paid = false;

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Application app, UnipayPayResultListener listener) {
		Log.i("UnicomPay", "initSDK");
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i("UnicomPay", "pay " + paycode + ", paid=" + paid);
		// Answers synchronously with no payment screen, whereas China Unicom's SDK shows its own
		// pay UI first.
		if (paid)
			listener.PayResult(paycode, 1, 0, "");
		else
			listener.PayResult(paycode, 2, 0, "not paid");
	}
}
