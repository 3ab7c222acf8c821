/*
 * Adapts one AdInfo into the views the player's ad handling reads: a list of AdUrlItem entries, an
 * ad count, a VIP-limit flag, the RSALL string, and whether the ad now playing can be skipped. The
 * accessors accept a null AdInfo or a null VAL list and fall back to null, 0 or false. The skip
 * check combines the wrapped VAL list with the playing index held by the TopAdDataManager
 * singleton, so its answer depends on which ad that manager reports as current.
 */
package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.log.SLog;

import java.util.ArrayList;

public class AdInfoWrapper implements IAdInfoWrapper {

    private String psid;
    AdInfo adInfo;

    public AdInfoWrapper(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public ArrayList<AdUrlItem> getAdUrlList() {
        // A null adInfo, a null VAL or an empty VAL all return null rather than an empty list, so
        // callers must null-check the result. The nested branch only chooses which cause to log.
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() <= 0) {
            if (adInfo == null) {
                SLog.e("AdInfoWrapper", "getAdUrlList mAdInfo==null");
            } else if (adInfo.VAL == null) {
                SLog.e("AdInfoWrapper", "getAdUrlList mAdInfo.VAL==null");
            } else {
                SLog.e("AdInfoWrapper", "getAdUrlList mAdInfo.VAL.size=" + adInfo.VAL.size());
            }
            return null;
        }

        ArrayList<AdUrlItem> list = new ArrayList<AdUrlItem>();
        int size = adInfo.VAL.size();
        for (int i = 0; i < size; i++) {
            AdValue adValue = adInfo.VAL.get(i);
            AdUrlItem adUrlItem = new AdUrlItem();
            adUrlItem.setUrl(adValue.RS);
            // The duration is stored in milliseconds: AL times 1000, cast to long, so an AL of 15
            // gives 15000.
            adUrlItem.setDuration((long) (adValue.AL * 1000));
            adUrlItem.setAdId(Integer.valueOf(adValue.IE));
            StringBuilder b = new StringBuilder();
            // The resourceId falls back to IE when VID is empty. An empty VQT still writes the key
            // with no value, so the string always ends with "&VQT=" followed by VQT or nothing.
            b.append("from=YOUKU")
                    .append("&resourceId=").append(TextUtils.isEmpty(adValue.VID) ? adValue.IE : adValue.VID)
                    .append("&VQT=").append(TextUtils.isEmpty(adValue.VQT) ? "" : adValue.VQT);

            adUrlItem.setExtraParams(b.toString());
            list.add(adUrlItem);
        }
        return list;
    }

    @Override
    public boolean isVipLimit() {
        // True only when VEDSC is non-empty. A null adInfo gives false, and the VAL list is not
        // consulted.
        return adInfo != null && !TextUtils.isEmpty(adInfo.VEDSC) ? true : false;
    }

    @Override
    public void setPsid(String psid) {
        this.psid = psid;
    }

    @Override
    public String getRsAll() {
        return adInfo != null ? adInfo.RSALL : null;
    }

    @Override
    public int getAdCount() {
        return adInfo != null && adInfo.VAL != null ? adInfo.VAL.size() : 0;
    }

    @Override
    public boolean isTrueView() {
        boolean canSkip = false;

        // The VAL entries are copied into a fresh list, so the checks below work on that copy.
        ArrayList<AdValue> ads = new ArrayList<AdValue>();
        if (adInfo != null && adInfo.VAL != null) {
            ads.addAll(adInfo.VAL);
        }

        if (ads == null || ads.size() < 1) {
            SLog.i("AdInfoWrapper", "isTrueViewYkAd info null. return false.");
        } else {
            int adSize = ads.size();
            // The index comes from the shared manager, not from this wrapper. Any negative index,
            // or one at or past the list size, gives false. For example, index 2 with two ads is
            // logged and rejected.
            int playingIndex = TopAdDataManager.getInstance().getCurrentPlayingAdIndex();
            if (playingIndex >= 0 && playingIndex < adSize) {
                AdValue currentAd = ads.get(playingIndex);
                // The ad counts as skippable when the entry, its EM and EM's SKIP are all
                // non-null. The content of SKIP is not examined.
                canSkip = currentAd != null && currentAd.EM != null && currentAd.EM.SKIP != null;
                SLog.i("AdInfoWrapper", "isTrueViewYkAd canSkip=" + canSkip);
            } else {
                SLog.i("AdInfoWrapper", "isTrueViewYkAd error adSize=" + adSize + ",playingIndex=" + playingIndex + ". return false.");
            }

        }
        return canSkip;
    }


}
