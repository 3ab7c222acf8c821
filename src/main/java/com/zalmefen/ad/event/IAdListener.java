/*
 * Ad event callbacks, each keyed by ad type and usually by ad index. They cover request success or
 * failure, rendering, clicks on the ad, skip and VIP purchase, dismissal and completion. Two more
 * set a mid-roll ad's url and confirm its play, both by position.
 */
package com.zalmefen.ad.event;

import java.util.List;
import com.zalmefen.ad.pojo.AdInfo;

public interface IAdListener {
    void onAdRequestSuccessed(int adType, List<Object> adInfos);

    void onAdRequestFailed(int adType, int code, String msg);

    boolean onAdWantToRender(int adType, int adIndex);

    void onAdRenderSucessed(int adType, int adIndex);

    void onAdRenderFailed(int adType, int adIndex);

    void onAdClick(int adType, String url, int cuf, int adIndex);

    void onSkipClick(int adType, int adIndex);

    void onBuyVipClick();

    void onAdDismissed(int adType, int adIndex);

    void onAdShowComplete(int adType, int adIndex);

    void setMidAdUrl(int position, AdInfo adInfo);

    void playMidAdConfirm(int position);
}
