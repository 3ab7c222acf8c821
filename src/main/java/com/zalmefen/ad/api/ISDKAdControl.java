/*
 * Control surface an app uses to drive the ad SDK. It is set up through one of two init overloads,
 * which differ only in whether an image loader is supplied, along with a player, parent view,
 * control-bar show type and user type. It then passes on activity lifecycle calls and loads or
 * sets pre-roll, mid-roll and content ad data. It turns ad types on or off, checks or dismisses
 * shown ads, and is finally released.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.view.ViewGroup;

import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.DotRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ISDKAdControl {

    /**
     * Has source-level retention only, so it marks the int show-type parameters for tools and
     * leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdUIShowTypes {
    }

    void init(Context context, IAdMediaPlayer aVideoPlayer, AbsImageLoader aImageLoader,
              ViewGroup parentView, @AdUIShowTypes int videoCtrlBarShowType, int userType);

    void init(Context context, IAdMediaPlayer aVideoPlayer,
              ViewGroup parentView, @AdUIShowTypes int videoCtrlBarShowType, int userType);

    void enableBroadCast();

    void disableBroadCast();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void dismissAd(int adType);

    void dismissAllAd();

    void loadPreAd(VideoInfo videoInfo, IAdRequestListener aListener);

    void setAdListener(IAdListener aListener);

    void setPreAdInfo(AdInfo adInfo);

    void setAdCanShowByType(int apiType, boolean isEnabled);

    boolean isAdShowing(int adType);

    void setMidAdInfo(List<MidPoint> midPoints);

    void correctContentAdInfo(List<DotRange> dotRanges);

    void release();

    void onVideoChange();
}
