// Stand-in for the check tool shipped with China Telecom's Egame pay SDK.
package cn.play.dserv;

import android.content.Context;
import android.util.Log;

public class CheckTool {
	public static void init(Context context) {
		Log.i("CheckTool", "init");
	}
}
