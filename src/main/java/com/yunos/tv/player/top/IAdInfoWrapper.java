/*
 * Wraps a video's ad info: the ad URL list and count, the TrueView and vip-limit flags, the raw
 * AdInfo and an rs string; it also takes a psid.
 */
package com.yunos.tv.player.top;

import java.util.ArrayList;
import java.util.List;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.zalmefen.ad.pojo.AdInfo;

public interface IAdInfoWrapper {
    ArrayList<AdUrlItem> getAdUrlList();

    boolean isTrueView();

    void setPsid(String psid);

    AdInfo getAdInfo();

    int getAdCount();

    boolean isVipLimit();

    String getRsAll();
}
