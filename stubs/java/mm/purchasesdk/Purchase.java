// Stand-in for China Mobile's MM purchase SDK: orders answer unpaid unless a test sets paid.
// A code of "" means success; an unpaid order answers NOT_PAID.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final String NOT_PAID = "not paid";

	/** Whether an order is paid; only a test's own call sets it. */
	public static boolean paid = false;

	private static final Purchase instance = new Purchase();
	private int orders = 0;

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(String code) {
		return "".equals(code) ? "ok" : code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish("");
	}

	public String getSDKVersion(Context context) {
		return "stand-in";
	}

	public void order(Context context, String paycode, int count, String userData, boolean nextCycle,
			OnPurchaseListener listener) {
		Log.i("Purchase", "order " + paycode + " x" + count + ", paid=" + paid);
		if (paid) {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Paycode", paycode);
			info.put("OrderId", "order" + (++orders));
			listener.onBillingFinish("", info);
		} else {
			listener.onBillingFinish(NOT_PAID, null);
		}
	}
}
