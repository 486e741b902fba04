/*
 * Sells items through the GameInterface billing SDK. init fills the id-to-paycode table,
 * initializes the SDK, creates the shared listener, and copies the SDK's music setting into the
 * game's effects volume. buy tags the listener with the id and calls doBilling. exitGame asks the
 * SDK to confirm before ending the process.
 */
package org.cocos2dx.leyoleyo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

public class Hegame implements IPayBase {
	private final String TAG = "MyPay"; 
	private HashMap<Integer, String> m_payCode = null;

	static private HegameListener mListener = null;

	public Hegame(){
	}

	@Override
	public void init(Context context)
	{
		// The table is filled before initializeApp, so ids still map even if SDK init throws; that
		// exception is only logged.
		InitPayCode();
		try {
			GameInterface.initializeApp((Activity)context);
		} catch(Exception e) {
			Log.i(TAG,"GameInterface.initializeApp error=" + e.getMessage());
		}
		// Until init reaches this line, mListener is null and buy reports failure at once.
		mListener = new HegameListener();
		// Music enabled gives an effects volume of 1.0, otherwise 0.0, so game sound follows the
		// SDK's setting.
		if( GameInterface.isMusicEnabled() ) {
            PoYoActivity.SetEffectsVolume(1.0f);
		} else {
            PoYoActivity.SetEffectsVolume(0.0f);
        }
	}	

	@Override
	public void buy(int id,Context context)
	{
		if( mListener == null ) {
			Log.i(TAG,"Hegame buy,mListener==null error.");
			PayWrapper.payFailBack(id);
		} else {
			mListener.SetIdx(id);
	
			String paycode = m_payCode.get(id);
			if(paycode == null) {
				Log.i(TAG, "Hegame buy, not found id=" + id);
				PayWrapper.payFailBack(id);
			} else {
				Log.i(TAG, "Hegame buy,id=" + id + ",paycode=" + paycode);
				GameInterface.doBilling(context, true, true, paycode, null, mListener);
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
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				// Confirming ends the process without finishing the activity first, unlike
				// BEgamePay's exit.
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() {
				
			}
			});
	}
	
	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}
	
	@Override
	public void InitPayCode() {
		// The ids and codes match BUniPay's table. The Chinese notes name each item, and id 4's
		// note refers to ids 101 to 103.
		m_payCode = (new HashMap<Integer, String>() {
			{
				put(0, "001");//双街
				put(1, "002");//铺面
				put(2, "003");//提速
				put(3, "004");//药丹
				put(4, "005");//金币变身('101'~'103')
				put(5, "006");//破车
				put(101, "007");//闪亮
				put(102, "008");//哈哈
				put(105, "009");//无敌
				put(104, "010");//天使
				put(103, "011");//魔鬼
				put(106, "012");//抽奖
				put(1001, "013");//卡1
				put(1002, "014");//卡2
				put(1501, "015");//20000金币
			}
		});
	}

	@Override
	public String GetChannelName() {
		return "hegame";
	}
}
