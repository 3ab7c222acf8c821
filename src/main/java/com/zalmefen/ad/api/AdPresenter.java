/*
 * Abstract base for an ad view controller that is tied to a player, a parent view and an ad
 * listener. Subclasses show ads from flagged text or URLs, react to scene dots, and follow player
 * events such as prepare, completion, seek, pause and resume, as well as full-screen and floating
 * changes. They also report whether an ad is showing and release their resources.
 */
package com.zalmefen.ad.api;

import android.view.ViewGroup;

import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.pojo.ContentAdSchedule;
import com.zalmefen.ad.pojo.DotRange;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;

import java.util.List;

public abstract class AdPresenter {

    /**
     * The base constructor stores nothing, so a subclass must keep the player, view and listener
     * itself if it needs them.
     */
    public AdPresenter(IAdMediaPlayer aPlayer, ViewGroup parentView, IAdListener aListener) {
    }

    public abstract int getAdType();

    public abstract void showAd(FlaggedText aFlaggedText);

    public abstract void showAdWithUrls(FlaggedText aFlaggedText, String uri, String timer3sUri);

    public abstract void onSceneDot(SceneDot aDot);

    public abstract void setEnabled(boolean aEnabled);

    protected abstract boolean checkPosition(int aMapId, int aCurrentPosition);

    /**
     * @param aContentAdInfo
     */
    public void setVideoInfo(ContentAdSchedule aContentAdInfo) {
    }

    /**
     * Does nothing by default; subclasses that use mid-roll points override it.
     */
    public void setMidPoints(List<MidPoint> aMidPoints) {
    }

    /**
     * Does nothing by default, like setVideoInfo and setMidPoints, so callers can pass data
     * without every subclass handling it.
     */
    public void setContentAdInfo(List<DotRange> aDotRanges) {
    }

    public abstract IAdPlayerListener getPlayerListener();

    protected abstract void onFullScreenChanged(boolean isFloatScreen);

    protected abstract void onFloatScreenChanged(boolean isFloating);

    public abstract boolean isShowing();

    public abstract void release2();

    protected abstract void pauseAd();

    protected abstract void resumeAd();

    protected abstract void onPrepared2();

    protected abstract void onCompletion();

    public abstract void onVideoChange();

    protected abstract void onSeekComplete2();
}
