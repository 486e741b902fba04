/*
 * Maps a button press, identified by layout name and widget name, to a social share or panel
 * action, or to the more-games action. Any pair that isn't matched does nothing.
 */
package org.zalvinor;

import org.cocos2dx.leyoleyo.PayWrapper;
import org.cocos2dx.leyoleyo.SocialBase;

public class CLayout {
	/**
	 * lName must not be null, since equals is called on it.
	 */
	public static void Button(String lName, String WidgetName) {
		if (lName.equals("maingame")) {
			if (WidgetName.equals("BtnYoujian_0"))
				SocialBase.ShowKTplay();
		} else if (lName.equals("jiesuan")) {
			if (WidgetName.equals("BtnShared_0"))
				SocialBase.CommonShared();
		} else if (lName.equals("xuanyao")) {
			if (WidgetName.equals("BtnXuanYao_0"))
				SocialBase.CommonShared();
		} else if (lName.equals("denglu")) {
			if (WidgetName.equals("BtnMoregame_0")) {
				PayWrapper.MoreGame();
			}
		}
	}
}
