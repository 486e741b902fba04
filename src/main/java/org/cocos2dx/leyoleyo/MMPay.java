/*
 * Sells items through the mm.purchasesdk Purchase singleton. init creates the shared MMListener,
 * configures and initializes the SDK, fills the id-to-paycode table, and logs the SDK version. buy
 * tags the listener with the id and places an order for one unit. onPause and onResume forward to
 * MobileAgent.
 */
package org.cocos2dx.leyoleyo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.chinaMobile.MobileAgent;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

public class MMPay implements IPayBase {
	private final String TAG = "MyPay"; 

	/**
	 * These fields are static, like purchase, so they hold what the latest init of any instance
	 * set.
	 */
	private static MMListener mListener;
	public static Purchase purchase;

	private HashMap<Integer, String> m_payCode = null;

	public MMPay(){
	}

	@Override
	public void init(Context context)
	{
		mListener = new MMListener();
		if( mListener == null ) {
			Log.i(TAG,"mListener error.");
		} else {
			purchase = Purchase.getInstance();

			// Each SDK step has its own try/catch, so a failure in setAppInfo or init is logged
			// and the later steps still run.
			try {
				purchase.setAppInfo("","");
			} catch(Exception e) {
				Log.i(TAG,"purchase.setAppInfo error=" + e.getMessage());
			}
			try {
				purchase.init(context, mListener);
			} catch(Exception e) {
				Log.i(TAG,"purchase.init error=" + e.getMessage());
			}
			// The table is filled even if the SDK calls threw; buy needs it to be non-null.
			InitPayCode();
			try {
				Log.i(TAG,"" + purchase.getSDKVersion(context));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	

	@Override
	public void buy(int id,Context context)
	{
		Log.i(TAG,"MMPay.buy,id=" +id);
		// This runs before the lookup, so init must have set mListener or buy throws.
		mListener.SetIdx(id);

		String paycode = m_payCode.get(id);
		// Every listed id maps to a non-null string, so only unlisted ids, for example 6, fail
		// here.
		if(paycode == null) {
			Log.i(TAG, "mmPay buy, not found id=" + id);
			PayWrapper.payFailBack(id);
		} else{
			try {
				// The quantity is 1. An exception from order is only logged, and no failure is
				// sent to PayWrapper.
				purchase.order(context, paycode, 1, "toserverdata",false, mListener);
			} catch(Exception e) {
				Log.i(TAG,"purchase.order, error.id="+id);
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
		// Forwards the pause event to MobileAgent, then logs it.
		MobileAgent.onPause(context);
		Log.i(TAG, "mm onPause.");
	}

	@Override
	public void onResume(Context context) {
		MobileAgent.onResume(context);
		Log.i(TAG, "mm onResume.");
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public void InitPayCode() {
		// These are the same ids as the Hegame and BUniPay tables, and the Chinese notes name each
		// item.
		m_payCode = (new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(0, "");//双街
				put(1, "");//铺面
				put(2, "");//提速
				put(3, "");//药丹
				put(4, "");//金币变身('101'~'103')
				put(5, "");//破车
				put(101, "");//闪亮
				put(102, "");//哈哈
				put(105, "");//无敌
				put(104, "");//天使
				put(103, "");//魔鬼
				put(106, "");//抽奖
				put(1001, "");//卡1
				put(1002, "");//卡2
				put(1501, "");//20000金币
			}
		});
	}

	@Override
	public String GetChannelName() {
		return "mm";
	}
}
