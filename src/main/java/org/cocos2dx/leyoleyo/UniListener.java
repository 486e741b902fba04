/*
 * Maps a UnipayPayResultListener result to PayWrapper's success or failure path for the item index
 * stored by SetIdx.
 */
package org.cocos2dx.leyoleyo;

import android.util.Log;

import com.unicom.dcLoader.Utils;

class UniListener implements Utils.UnipayPayResultListener
{
	/**
	 * Stays -1 until SetIdx is called; it has to be set before each payment so the result names
	 * the right item.
	 */
	private int m_idx = -1;
	public void SetIdx(int idx)
	{
		m_idx = idx;
	}

	@Override
	public void PayResult(String paycode, int flag, int flag2, String error)
	{
		Log.i("MyPay","UniListener PayResult,paycode=" + paycode + ",flag=" + flag + ",flag2=" + flag2 + ",error=" + error);
		switch (flag) {
			// Any flag other than 1 counts as a failure.
			case 1: // paid
				PayWrapper.payCallbackShell(m_idx);
				break;
			default:
				PayWrapper.payFailBack(m_idx);
		}
	}
}
