/*
 * Listener for the mm.purchasesdk Purchase SDK. Init, query and unsubscribe results are only
 * logged or printed. Billing results become PayWrapper calls for the id set through the
 * constructor or SetIdx, after any order details in the response map are gathered into a log
 * string.
 */
package org.cocos2dx.leyoleyo;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

class MMListener implements OnPurchaseListener
{
	private final String TAG = "MyPay"; 

	/**
	 * The id is -1 until set. MMPay uses the no-argument constructor and sets the id in buy.
	 */
	private int m_idx = -1;
	MMListener()
	{
	}
	MMListener(int idx)
	{
		m_idx = idx;
	}
	public void SetIdx(int idx)
	{
		m_idx = idx;
	}
	@Override
	public void onInitFinish(String code)
	{
		// getReason turns the status code into text for the log.
		String result = "" + Purchase.getReason(code);

		Log.d(TAG, "Init finish, status code = " + code + ",result=" + result);
	}	

	@Override
	public void onBillingFinish(String code, HashMap arg1)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "";
		if(!"".equalsIgnoreCase(code) && !"".equalsIgnoreCase(code) && !"".equalsIgnoreCase(code)) {
			//failed
			result = "" + Purchase.getReason(code);
			PayWrapper.payFailBack(m_idx);
		} else if (arg1 != null) {
			// Each present, non-blank field is appended to result. That string is used only for
			// the log line below.
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result += "" + leftDay;

			String orderId = (String) arg1.get("OrderId");
			if (orderId != null && orderId.trim().length() != 0)
				result += ",OrderID \u951b\ufffd " + orderId;

			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result += ",Paycode:" + paycode;

			String tradeId = (String) arg1.get("TradeID");
			if (tradeId != null && tradeId.trim().length() != 0)
				result += ",tradeID:" + tradeId;

			String orderType = (String) arg1.get("OrderType");
			if (orderType != null && orderType.trim().length() != 0)
				result += ",ORDERTYPE:" + orderType;

			// On this path, success is reported whichever optional fields were present.
			PayWrapper.payCallbackShell(m_idx);
		}

		Log.i(TAG,"onBillingFinish.result="+result);
	}

	@Override
	public void onQueryFinish(String code, HashMap arg1)
	{
		Log.d(TAG, "license finish, status code = " + code);
		String result = "";

		// This follows the billing layout but only builds text; nothing is sent to PayWrapper.
		if (!"".equals(code)) {
			result = "" + Purchase.getReason(code);
		} else {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result += "" + leftDay;

			String orderId = (String) arg1.get("OrderId");
			if (orderId != null && orderId.trim().length() != 0)
				result += ",OrderID \u951b\ufffd " + orderId;

			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result += ",Paycode:" + paycode;

		}

		// Query and unsubscribe results go to standard output, not to the "MyPay" log tag.
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(String code)
	{
		String result = "" + Purchase.getReason(code);

		System.out.println(result);
	}

	@Override
	public void onBeforeApply(){} 

	/**
	 * These hooks are empty, so the purchase flow does not depend on them.
	 */
	public void onAfterApply(){

	}

	public void onBeforeDownload(){

	}

	public void onAfterDownload(){

	}
}
