/*
 * Static entry points whose public methods all have empty bodies. The only logic is a private
 * login check and a private leaderboard id mapping.
 */
package org.cocos2dx.leyoleyo;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.zalvinor.OpenGLESActivity;

class KTPlayWrapper
{
	/**
	 * Context that ktLogin uses to reach the content resolver.
	 */
	private static Context m_context = null;
	public static void init(Context context)
	{
	}
	private static void ktLogin()
	{
		// Continues only when isNetStateOK returns non-zero, then reads the ANDROID_ID secure
		// setting.
		if(OpenGLESActivity.isNetStateOK() != 0){
			String userId=Settings.Secure.getString(m_context.getContentResolver(),"android_id");
			if(userId==null){
				Log.i("KTLog","userId==null,Login KT cancel");
			}
		}
	}
	public static void ShowKTplay()
	{
	}
	public static void myKTFriends()
	{
	}
	
	public static void GLeaderBoard(int LBId)
	{
	}

	public static void reportData(int score, int LBId)
	{
	}
	
	public static void LLeaderBoard(int LBId)
	{
	}
	/**
	 * Id 1 maps to "CurGuanKa"; every other id, for example 0 or 2, maps to "leaderBoradTestID".
	 */
	private static String GetLBId(int id)
	{
		String Strid = null;
		if( id == 1 ) {
			Strid = "CurGuanKa";
		} else {
			Strid = "leaderBoradTestID";
		}

		return Strid;
	}
	public static void onPause()
	{
	}
	public static void onResume()
	{
	}
}
