/*
 * Turns the billing SDK's result code into a PayWrapper callback for the id set by SetIdx.
 */
package org.cocos2dx.leyoleyo;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

class HegameListener implements GameInterface.IPayCallback
{
	private int m_idx = -1;
	public void SetIdx(int idx)
	{
		m_idx = idx;
	}

	@Override
	public void onResult(int resultCode, String billingIndex, Object arg)
	{
		Log.i("MyPay","recode=" +resultCode + ",billingIndex=" + billingIndex + ",arg=" + arg);
		// Only code 1 counts as success. Any other value, for example 2, goes to payFailBack.
		switch (resultCode) {
			case 1: // billing succeeded
				PayWrapper.payCallbackShell(m_idx);
				break;
			default:
				PayWrapper.payFailBack(m_idx);
		}
	}
}
