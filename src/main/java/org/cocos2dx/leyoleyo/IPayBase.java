/*
 * The contract each payment channel implements, so callers can init, buy by game item id and
 * forward lifecycle events without knowing which SDK is behind it.
 */
package org.cocos2dx.leyoleyo;

import android.content.Context;

interface IPayBase
{
	public void init(Context context);
	public void InitPayCode();
	public void buy(int id,Context context);
	public void moreGame(Context context);
	public void exitGame(Context context);
	public void onPause(Context context);
	public void onResume(Context context);
	public String GetChannelName();
}
