/*
 * Maps each site to its string code: YOUKU gives "1", TUDOU gives "-1".
 */
package com.youku.player.manager;

/**
 * 站点枚举常量
 */
public enum Site {
	YOUKU, TUDOU;

	public String getString() {
		if (this == YOUKU) {
			return "1";
		} else if (this == TUDOU) {
			return "-1";
		} else {
			return "1";
		}
	}
}
