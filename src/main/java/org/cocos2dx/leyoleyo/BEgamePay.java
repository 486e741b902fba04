/*
 * Sells game items through the EgamePay SDK. init sets up the SDK and a shared listener and fills
 * a table from game item ids to tool aliases. buy looks the id up and hands the alias to
 * EgamePay.pay. The listener then reports the result to PayWrapper under the id last passed to
 * buy, so init must run before buy.
 */
package org.cocos2dx.leyoleyo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.CheckTool;

import java.util.HashMap;

class BEgamePay implements IPayBase
{
	private final String TAG = "MyPay"; 
	private HashMap<Integer, String> m_payCode = null;

	static private EgameListener eListener = null;

	@Override
	public void init(Context context)
	{
		// The context is cast to Activity, so init needs an Activity and throws ClassCastException
		// for any other Context.
		EgamePay.init((Activity) context );
		CheckTool.init(context);
		// The listener is static, so every instance shares the one made by the latest init.
		eListener = new EgameListener( );
		InitPayCode();
	}

	@Override
	public void buy(int id,Context context)
	{
		Log.i(TAG, "BEgamePay buy,id=" + id);
		// The index is stored before the lookup so the listener's later callback reports this id;
		// the single field tracks one purchase at a time.
		eListener.SetIdx(id);

		String paycode = m_payCode.get(id);
		// An id missing from the table fails at once. For example, 5 is not mapped here, so buy(5)
		// calls payFailBack(5) without contacting the SDK.
		if(paycode == null) {
			Log.i(TAG, "BEgamePay buy, not found id=" + id);
			PayWrapper.payFailBack(id);
		} else {
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", paycode);
			payParams.put("priority", "sms");
			EgamePay.pay((Activity) context, payParams, eListener);
		}
	}

	@Override
	public void moreGame(Context context)
	{
		Log.i(TAG, "BEgamePay MoreGame ");
		EgamePay.moreGame((Activity)context);
	}

	@Override
	public void exitGame(final Context context)
	{
		((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					EgamePay.exit((Activity)context,new EgameExitListener() { 

							public void exit() { 
								((Activity)context).finish(); 
								System.exit(0); 
							} 
							public void cancel() { 
							} });
				}
			});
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
		// This is an anonymous HashMap subclass filled by an instance initializer. The keys are
		// sparse game item ids, not positions, and the order of 103 to 105 has no effect on
		// lookup.
		m_payCode = (new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(0, "TOOL1");
				put(1, "TOOL2");
				put(2, "TOOL3");
				put(3, "TOOL4");
				put(4, "TOOL5");
				put(101, "TOOL6");
				put(102, "TOOL7");
				put(105, "TOOL8");
				put(104, "TOOL9");
				put(103, "TOOL10");
				put(106, "TOOL11");
				put(1501, "TOOL12");
			}
		});
	}

	@Override
	public String GetChannelName() {
		return "dianxin";
	}
}
