// Stand-in for China Mobile's MM purchase SDK: the listener its calls answer.
// A code of "" means success.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap info);

	void onQueryFinish(String code, HashMap info);

	void onUnsubscribeFinish(String code);

	void onBeforeApply();
}
