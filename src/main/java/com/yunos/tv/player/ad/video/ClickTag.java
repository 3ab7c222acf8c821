/*
 * Lists the two click targets: the trial VIP entry and the trial text.
 */
package com.yunos.tv.player.ad.video;

public enum ClickTag {
    /**
     * 点击试用VIP
     */
    click_trial_vip,

    /**
     * 点击试用文案
     */
    click_trial_text,
}
