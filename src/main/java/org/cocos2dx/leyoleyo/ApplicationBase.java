/*
 * At application start, derives the payment type from the SIM operator, loads the native "sdk"
 * library, and starts the SDKs that need application-level setup.
 */
package org.cocos2dx.leyoleyo;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.leyoleyo.kugou.KugouWrapper;

public class ApplicationBase extends Application {

	/**
	 * Maps the SIM's MCC+MNC operator string to 0, 1 or 2. It returns -1 when the operator is null
	 * or not listed.
	 */
	protected int GetSIMType()
	{
		TelephonyManager telManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				return 0;
			} else if (operator.equals("46001")) {
				return 1;
			} else if (operator.equals("46003")) {
				return 2;
			}
		}
		return -1;
	}
	@Override
	public void onCreate()  
	{
		super.onCreate();
		//check sim card, init pay type
		PayWrapper.payType = GetSIMType() + 1;
		Log.i("MyPay","ApplicationBase,onCreate,payType=" + PayWrapper.payType );

		//load native library here
		System.loadLibrary("sdk");
		
		// Only payType 2 needs this static SDK setup, because BUniPay.buy relies on the listener
		// that initSdk creates.
		if (PayWrapper.payType == 2) {
			BUniPay.initSdk(this);
		}
		
		if (ChannelType.CurrentChannel == ChannelType.KuGouChannel) {
			KugouWrapper.initSdk(this);
		}
	}
}
