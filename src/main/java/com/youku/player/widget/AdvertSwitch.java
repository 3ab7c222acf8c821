/*
 * Global mutable on/off flag, read through isEnabled, which defaults to off.
 */
package com.youku.player.widget;

public final class AdvertSwitch {

	public static String advertTag = "AdvertManager";

	/*广告打开则true*/
	public static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

}
