/*
 * Integer constants for distribution channels, plus two mutable static selectors. KuGouChannel and
 * Jidi3W share the value 2, and BaseChannel and MM3W share 1, so comparisons go by number only.
 */
package org.cocos2dx.leyoleyo;

public class ChannelType
{
  public static final int MM3W = 1;
  public static final int Jidi3W = 2;
  public static final int UCChannel = 3;
  public static final int QihooChannel = 4;
  public static final int BaiduChannel = 5;
	public static final int KuGouChannel = 2;
	public static final int BaseChannel = 1;
	/**
	 * With the default BaseChannel (1), ApplicationBase skips the Kugou SDK init, which needs the
	 * value 2.
	 */
	public static int CurrentChannel = BaseChannel;
  public static int package3wType = Jidi3W;
}
