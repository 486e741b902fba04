package org.cocos2dx.leyoleyo;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

class MMListener implements OnPurchaseListener
{
	private final String TAG = "MyPay"; 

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
			String desc001 = (String) arg1.get("LeftDay");
			if (desc001 != null && desc001.trim().length() != 0)
				result += "" + desc001;

			String desc0012 = (String) arg1.get("OrderId");
			if (desc0012 != null && desc0012.trim().length() != 0)
				result += ",OrderID \u951b\ufffd " + desc0012;

			String desc0013 = (String) arg1.get("Paycode");
			if (desc0013 != null && desc0013.trim().length() != 0)
				result += ",Paycode:" + desc0013;

			String desc0014 = (String) arg1.get("TradeID");
			if (desc0014 != null && desc0014.trim().length() != 0)
				result += ",tradeID:" + desc0014;

			String desc0015 = (String) arg1.get("OrderType");
			if (desc0015 != null && desc0015.trim().length() != 0)
				result += ",ORDERTYPE:" + desc0015;

			PayWrapper.payCallbackShell(m_idx);
		}

		Log.i(TAG,"onBillingFinish.result="+result);
	}

	@Override
	public void onQueryFinish(String code, HashMap arg1)
	{
		Log.d(TAG, "license finish, status code = " + code);
		String result = "";

		if (!"".equals(code)) {
			result = "" + Purchase.getReason(code);
		} else {
			String desc001 = (String) arg1.get("LeftDay");
			if (desc001 != null && desc001.trim().length() != 0)
				result += "" + desc001;

			String desc0012 = (String) arg1.get("OrderId");
			if (desc0012 != null && desc0012.trim().length() != 0)
				result += ",OrderID \u951b\ufffd " + desc0012;

			String desc0013 = (String) arg1.get("Paycode");
			if (desc0013 != null && desc0013.trim().length() != 0)
				result += ",Paycode:" + desc0013;

		}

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

	public void onAfterApply(){

	}

	public void onBeforeDownload(){

	}

	public void onAfterDownload(){

	}
}
