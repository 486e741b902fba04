/*
 * Sells items through the com.unicom.dcLoader SDK. The SDK is set up in the static initSdk, which
 * ApplicationBase.onCreate calls when payType is 2, while the instance init only fills the
 * id-to-paycode table. buy tags the shared static listener with the id and passes the paycode to
 * the SDK.
 */
package org.cocos2dx.leyoleyo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;

public class BUniPay implements IPayBase {
	private final String TAG = "MyPay"; 
	private HashMap<Integer, String> m_payCode = null;

	static private UniListener mListener = null;

	public BUniPay(){
	}

	public static void initSdk(final Application app)
	{
		// The listener is static so that the instance used later for buy reuses the one registered
		// with the SDK here.
		mListener = new UniListener();
		if( mListener == null ) {
			Log.i("MyPay","BUniPay Application,onCreate ,mListener==null error.");
		}
		Utils.getInstances().initSDK(app, mListener);
	}

	@Override
	public void init(Context context)
	{
		InitPayCode();
	}	

	@Override
	public void buy(int id,Context context)
	{
		// If initSdk never ran, for example when payType is not 2, buy only logs and sends no
		// result back to PayWrapper.
		if( mListener == null ) {
			Log.i(TAG,"BUniPay buy,mListener==null error.");
		} else {
			mListener.SetIdx(id);
	
			// m_payCode stays null until init runs, so init must come before buy.
			String paycode = m_payCode.get(id);
			if(paycode == null) {
				Log.i(TAG, "unipay buy, not found id=" + id);
				PayWrapper.payFailBack(id);
			} else {
				Log.i(TAG, "BUniPay buy,id=" + id + ",paycode=" + paycode);
				Utils.getInstances().pay(context, paycode, mListener);
			}
		}
	}

	@Override
	public void moreGame(Context context)
	{
	}

	@Override
	public void exitGame(Context context)
	{
	}
	
	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public void InitPayCode() {
		// The codes are the three-digit strings "001" to "015". Ids 5, 1001 and 1002 appear here
		// but not in BEgamePay's table.
		m_payCode = (new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(0, "001");
				put(1, "002");
				put(2, "003");
				put(3, "004");
				put(4, "005");
				put(5, "006");
				put(101, "007");
				put(102, "008");
				put(105, "009");
				put(104, "010");
				put(103, "011");
				put(106, "012");
				put(1001, "013");
				put(1002, "014");
				put(1501, "015");
			}
		});
	}

	@Override
	public String GetChannelName() {
		return "Liantong";
	}
}
