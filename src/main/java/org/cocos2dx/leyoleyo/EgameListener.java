/*
 * Receives EgamePay results and forwards them to PayWrapper, each tagged with the id set by
 * SetIdx. Success goes to payCallbackShell; cancel and failure go to payFailBack.
 */
package org.cocos2dx.leyoleyo;

import android.util.Log;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

class EgameListener implements EgamePayListener
{
	/**
	 * The id stays -1 until SetIdx is called, so a callback before any buy reports id -1.
	 */
	private int m_idx = -1;
	public void SetIdx(int idx)
	{
		m_idx = idx;
	}

	public void payCancel(Map<String, String> params)
	{
		// String concatenation turns a missing alias into the text "null" instead of throwing, but
		// params itself must be non-null.
		String desc = "" + params.get("toolsAlias") + "";
		Log.i("MyPay", "EgameListener payCancel,desc=" + desc);
		PayWrapper.payFailBack(m_idx);
	}

	public void payFailed(Map<String, String> params, int errorInt)
	{
		String desc = "" + params.get("toolsAlias") +
			"" + errorInt;
		Log.i("MyPay", "EgameListener payFailed,desc=" + desc);
		PayWrapper.payFailBack(m_idx);
	}

	public void paySuccess(Map<String, String> params)
	{
		String desc = "" + params.get("toolsAlias") + "";
		Log.i("MyPay", "EgameListener paySuccess,desc=" + desc);
		PayWrapper.payCallbackShell(m_idx);
	}
}
