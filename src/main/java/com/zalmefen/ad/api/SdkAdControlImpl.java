/*
 * Connects a host media player to a set of ad plugins held by a PluginManager. init builds the
 * manager and makes playerListener the player's listener, which passes every player event on to
 * each plugin. When video info arrives, any embedded ad data becomes a ContentAdSchedule for all
 * plugins, and a scene-dot request is sent whose result goes to plugins 23 and 24. Public methods
 * look plugins up by numeric type to feed them ad data, hide them or report events, and most do
 * nothing once release() has cleared adManager. init must come before loadPreAd and
 * enableBroadCast, and release() undoes init, the broadcast receiver and the pause-ad hook.
 */
package com.zalmefen.ad.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.constant.AdMode;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.HttpClient2;
import com.zalmefen.ad.http.JsonResponseCallback;
import com.zalmefen.ad.http.async.AsyncRequestParams;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.plugin.ContentAdPlugin;
import com.zalmefen.ad.plugin.MidAdPlugin;
import com.zalmefen.ad.plugin.PluginManager;
import com.zalmefen.ad.plugin.PrerollPlugin;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.ContentAdSchedule;
import com.zalmefen.ad.pojo.DotRange;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.DeviceInfo;
import com.zalmefen.ad.util.Logger;

import java.util.List;
import java.util.Map;

public class SdkAdControlImpl implements ISDKAdControl {

    private Context context;
    private IAdMediaPlayer mediaPlayer;
    /**
     * Kept so that the next loadPreAd can call clearCallerListener on the previous request before
     * replacing it.
     */
    private RequestCenterProxy preAdRequest;

    private PluginManager adManager;
    /**
     * Set only after registerReceiver returns, so disableBroadCast unregisters only a receiver
     * that was really registered, and enableBroadCast never registers it twice.
     */
    private boolean receiverRegistered = false;

    /**
     * Every callback loops over adManager.getPlugins() without a null check, so the player must
     * stop delivering events after release(). That holds because release() detaches this listener.
     */
    private IAdPlayerListener playerListener = new IAdPlayerListener() {

        @Override
        public void onLoading() {

            // Plugins get each event in the order getPlugins() returns them, and every callback
            // below follows this same loop.
            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onLoading();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onLoading,");
        }


        @Override
        public void onPrepared() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onPrepared();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onPrepared,");
        }

        @Override
        public void onSeekComplete() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onSeekComplete();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onSeekComplete,");
        }


        @Override
        public void onLoaded() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onLoaded();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onLoaded,");
        }

        @Override
        public void onVideoStart() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onVideoStart();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onVideoStart,");
        }

        @Override
        public void onRealVideoStart() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onRealVideoStart();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onRealVideoStart,");
        }

        @Override
        public void onComplete() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onComplete();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onComplete,");
        }

        @Override
        public void onError(int errno, String errmsg) {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onError(errno, errmsg);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onError,code=" + errno + ",desc=" + errmsg);
        }

        @Override
        public void onCurrentPositionChanged(int msec) {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onCurrentPositionChanged(msec);
            }
        }


        @Override
        public void onAdBegin(int adType,int adCounts) {


            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onAdBegin(adType, adCounts);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener--onAdBegin" + "--adType==" + adType + ",index==" + adCounts);
        }

        @Override
        public void onAdEnd(int adType, int adCounts) {


            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onAdEnd(adType, adCounts);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener--onAdEnd" + "--adType==" + adType + ",index==" + adCounts);

        }

        @Override
        public void onAdCountUpdate(int second) {


            // This callback logs before forwarding, while the others log after their plugins have
            // run.
            Logger.debugAlt("SDKAdControl", "IAdPlayerListener--second==" + second);

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onAdCountUpdate(second);
            }

        }

        @Override
        public void onVideoPause() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onVideoPause();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onVideoPause,");
        }

        @Override
        public void onVideoQualityChanged() {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onVideoQualityChanged();
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onVideoQualityChanged,");
        }

        @Override
        public void onOrientationChanged(boolean isFullScreen) {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onOrientationChanged(isFullScreen);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onOrientationChanged,"+ isFullScreen);

        }

        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onPlayerSizeChange(isFullScreen,width,height);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onPlayerSizeChange," + isFullScreen);

        }

        @Override
        public void onRequestVideo(String vid) {
            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onRequestVideo(vid);
            }
            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onRequestVideo," + vid);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo,String adSchedule) {

            // Plugins see the raw video info first; the parsed content schedule and the scene-dot
            // request follow only when vid is non-empty.
            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onVideoInfoGetted(videoInfo,adSchedule);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onVideoInfoGetted,");

            // A null videoInfo or an empty vid stops here, so no content schedule is built and no
            // scene-dot request is sent.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {

                //正片信息带有广告数据时，交给各插件
                if (videoInfo.adInfo != null) {
                    // adInfo is turned back into text and parsed as AdInfo. A missing BFVAL means
                    // no content schedule gets built, and the plugins keep whatever they had.
                    AdInfo adInfo = JSON.parseObject(videoInfo.adInfo.toString(), AdInfo.class);
                    Logger.debugLongAlt("SDKAdControl", videoInfo.adInfo.toString());
                    if (adInfo != null && adInfo.BFVAL != null) {

                        // A single ContentAdSchedule is loaded once and handed to every plugin, so
                        // all of them share that one object.
                        ContentAdSchedule contentSchedule = new ContentAdSchedule();
                        contentSchedule.load(adInfo);

                        for (AdPresenter adPresnter : adManager.getPlugins()) {
                            adPresnter.setVideoInfo(contentSchedule);
                        }

                    }
                }

                //正片信息获取完成后，可以获得正片剪点列表
                AsyncRequestParams asyncRequestParams = new AsyncRequestParams();

                // The scene-dot query carries the video id, the device id from DeviceInfo and
                // custom=1; the response is parsed as SceneDot and delivered to sceneDotCallback.
                asyncRequestParams.put("vid", videoInfo.vid);
                asyncRequestParams.put("rid", DeviceInfo.getDeviceId());
                asyncRequestParams.put("custom","1");

                String dotRequestUrl = AdConfig.sceneDotHost;

                Logger.debugAlt("SDKAdControl", "dot original" + dotRequestUrl);

                HttpClient2.getInstance().request(dotRequestUrl, asyncRequestParams, SceneDot.class,sceneDotCallback);
            }
        }

        @Override
        public void onControllerBarVisibleChanged(boolean isShow) {

            for (AdPresenter adPresnter : adManager.getPlugins()) {
                adPresnter.getPlayerListener().onControllerBarVisibleChanged(isShow);
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,onControllerBarVisibleChanged," + isShow);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {

            // The first plugin that returns true consumes the key event, so later plugins never
            // see it and the log below is skipped.
            for (AdPresenter adPresnter : adManager.getPlugins()) {
                if(adPresnter.getPlayerListener().dispatchKeyEvent(event)){
                    return true;
                }
            }

            Logger.debugAlt("SDKAdControl", "IAdPlayerListener,dispatchKeyEvent," + event);
            return false;
        }




    };

    private JsonResponseCallback<SceneDot> sceneDotCallback = new JsonResponseCallback<SceneDot>() {
        @Override
        public void onSuccess(SceneDot result) {
            super.onSuccess(result);

            // adManager is null after release(), so a scene-dot response arriving after that is
            // dropped.
            if (adManager != null) {
                if (result != null) {

                    // The fastjson serialize-and-parse round trip builds result2 as a separate
                    // object tree, so nothing plugin 24 changes can reach the instance given to
                    // plugin 23.
                    String sceneDotString = JSON.toJSONString(result);
                    SceneDot result2 = JSON.parseObject(sceneDotString, SceneDot.class);


                    Logger.debugAlt("SDKAdControl", "scenedot:" + sceneDotString);

                    // A plugin 23 or 24 that is not registered is skipped.
                    AdPresenter lyricAdPresnter = adManager.findPlugin(23);
                    if (lyricAdPresnter != null) {
                        lyricAdPresnter.onSceneDot(result);
                    }

                    //第二个插件拿到的是一份独立的副本
                    AdPresenter commonContentAdPresnter = adManager.findPlugin(24);
                    if (commonContentAdPresnter != null) {
                        commonContentAdPresnter.onSceneDot(result2);
                    }

                }
            }

        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, String error, Throwable throwable) {
            super.onFailure(statusCode, headers, error, throwable);


            // A null message becomes an empty string so the throwable text can be appended; the
            // failure is only logged and no plugin is told.
            if (error == null) {
                error = "";
            }

            if (throwable != null && throwable.getMessage() != null) {
                error += ",throwable:" + throwable.getMessage();
            }

            Logger.debugAlt("SDKAdControl", "scenedot:code:" + statusCode + ",err:" + error);

        }

    };

    /**
     * Installed on the ShuyuAdClient singleton by either init and removed again by release().
     */
    private ShuyuAdClient.OnPauseAdGetListener pauseAdListener = new ShuyuAdClient.OnPauseAdGetListener() {
        @Override
        public void onGetted() {
            try {
                // If plugin 23 is missing, or adManager is null, the exception is swallowed and
                // plugin 11 is not reached either.
                AdPresenter wenziPresenter = adManager.findPlugin(23);
                wenziPresenter.showAd(new FlaggedText("pausead", false));
                AdPresenter imagePresenter = adManager.findPlugin(11);
                imagePresenter.showAd(new FlaggedText("pausead", false));

            } catch (Exception e) {
                //ignore
            }

        }
    };

    private BroadcastReceiver adPopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The miao action dismisses plugins 23 and 11 through dismissAd, which does nothing
            // before init or after release; the other action is only logged.
            if(action.equals("miao.video.ads.pop")){
                dismissAd(23);
                dismissAd(11);

                Logger.debugAlt("popdebug", "miao ad show broadcast");

            }else if(action.equals("yingshi.video.ads.pop")){
                Logger.debugAlt("popdebug", "yinshi ad show broadcast");
            }
        }
    };


    @Override
    public void init(Context context, IAdMediaPlayer player, ViewGroup parentView, int uiShowType, int mediaType) {
        this.context = context;
        this.mediaPlayer = player;

        // AdMode.mode is static, so it holds the uiShowType of the latest init across all
        // instances.
        AdMode.mode = uiShowType;
        adManager = new PluginManager(player, parentView, mediaType);


        // From here on, every player event is routed through playerListener to the plugins held by
        // adManager.
        this.mediaPlayer.setPlayerListener(playerListener);

        Logger.debugAlt("SDKAdControl", "init");

        ShuyuAdClient.getInstance().setOnPauseAdGetListener(pauseAdListener);
    }

    @Override
    public void init(Context context, IAdMediaPlayer player, AbsImageLoader imageLoader, ViewGroup parentView, int uiShowType, int mediaType) {
        this.context = context;
        this.mediaPlayer = player;

        AdMode.mode = uiShowType;
        adManager = new PluginManager(player, parentView, mediaType);
        this.mediaPlayer.setPlayerListener(playerListener);

        // Apart from this image loader being installed in the ImageLoaderHolder singleton, this
        // overload does the same as the other init.
        ImageLoaderHolder.getInstance().setImageLoader(imageLoader);

        Logger.debugAlt("SDKAdControl", "init");

        ShuyuAdClient.getInstance().setOnPauseAdGetListener(pauseAdListener);
    }

    @Override
    public void enableBroadCast() {
        // context is set only by init, so this does nothing before init or after release; a failed
        // registration leaves the flag false, so it can be retried.
        if (!receiverRegistered && context != null) {
            try {
                Logger.debugAlt("SDKAdControl", "registerReceiver start");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("miao.video.ads.pop");
                intentFilter.addAction("yingshi.video.ads.pop");
                context.registerReceiver(adPopReceiver, intentFilter);
                receiverRegistered = true;
                Logger.debugAlt("SDKAdControl", "registerReceiver success");
            } catch (Exception e) {
                Logger.debugAlt("SDKAdControl", "registerReceiver fail" + e.getMessage());
            }
        }
    }

    /**
     * 请求播放前广告
     */
    @Override
    public void loadPreAd(final VideoInfo videoInfo, final IAdRequestListener callerListener) {

        if (videoInfo != null) {

            Logger.debugAlt("SDKAdControl", "vid==" + videoInfo.vid);
        } else {

            Logger.debugAlt("SDKAdControl", "videoInfo==null");
        }

        // mediaPlayer is used here and below without a null check, so init must have run and
        // release must not have.
        final Map<String, String> map = AdRequestMapBuilder.buildPreMap(mediaPlayer, videoInfo);


        // Any previous request has its caller listener cleared before preAdRequest is replaced
        // with a new one.
        if (preAdRequest != null) {
            preAdRequest.clearCallerListener();
        }

        preAdRequest = new RequestCenterProxy();

        preAdRequest.requestAd(mediaPlayer.getDE(7), map, new IAdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdInfo adInfo) {


                // Only a response with at least one VAL entry is pushed to the preroll plugin, but
                // the caller is notified on every success, even with a null adInfo.
                if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {


                    Logger.debugAlt("SDKAdControl", "RS==" + adInfo.VAL.get(0).RS);

                    setPreAdInfo(adInfo);
                }

                if (callerListener != null) {
                    callerListener.onAdRequestSuccessed(adInfo);
                }
            }

            @Override
            public void onAdRequestFailed(int errno, String errmsg) {
                // On failure the caller is told first and the message is logged afterwards; the
                // preroll plugin is left untouched.
                if (callerListener != null) {
                    callerListener.onAdRequestFailed(errno, errmsg);
                }

                Logger.debugAlt("SDKAdControl", errmsg);
            }
        });
    }

    @Override
    public void setPreAdInfo(final AdInfo adInfo) {
        Logger.verbose("SDKAdControl", "setPreAdInfo==" + adInfo);

        if (adManager != null) {
            // The cast relies on plugin 7 being a PrerollPlugin; plugin 8 as MidAdPlugin and
            // plugin 27 as ContentAdPlugin below rely on the same rule.
            PrerollPlugin prerollPlugin = (PrerollPlugin) adManager.findPlugin(7);

            if (prerollPlugin != null) {
                prerollPlugin.setAdInfo(adInfo);
            }
        }

    }

    @Override
    public void setMidAdInfo(final List<MidPoint> midPoints) {
        if (adManager != null) {
            MidAdPlugin midAdPlugin = (MidAdPlugin) adManager.findPlugin(8);
            if (midAdPlugin != null) {
                midAdPlugin.setMidPoints(midPoints);
            }
        }
    }

    /**
     * 提供播放时广告信息
     *
     * @param dots 正片广告点位
     */
    @Override
    public void correctContentAdInfo(final List<DotRange> dots) {

        if (dots != null && dots.size() > 0) {
            for (int i = 0; i < dots.size(); i++) {
            }
        }


        // dots reaches the content plugin exactly as given, including a null or empty list.
        if (adManager != null) {
            ContentAdPlugin contentAdPlugin = (ContentAdPlugin) adManager.findPlugin(27);
            if (contentAdPlugin != null) {
                contentAdPlugin.setContentAdInfo(dots);
            }
        }
    }

    @Override
    public void onVideoChange() {

        // Only a currently playing ad of type 7 or 8 gets event code 2 reported; any other current
        // type reports nothing.
        if (adManager != null) {
            //播放中

            if (adManager.getCurrentAdType() == 7) {
                //prerollPlugin
                PrerollPlugin preAdPlugin = (PrerollPlugin) adManager.findPlugin(7);

                if (preAdPlugin != null) {
                    preAdPlugin.reportEvent("2", null);
                }

            } else if (adManager.getCurrentAdType() == 8) {
                //midrollPlugin
                MidAdPlugin midAdPlugin = (MidAdPlugin) adManager.findPlugin(8);

                if (midAdPlugin != null) {
                    midAdPlugin.reportEvent("2", null);
                }

            }

        }
    }


    @Override
    public void disableBroadCast() {
        // The flag is cleared even when unregisterReceiver throws, so a later enableBroadCast will
        // register the receiver again.
        if (receiverRegistered) {
            try {
                Logger.debugAlt("SDKAdControl", "unregisterReceiver Start");
                context.unregisterReceiver(adPopReceiver);
                Logger.debugAlt("SDKAdControl", "unregisterReceiver Success");
            } catch (Exception e) {
                Logger.debugAlt("SDKAdControl", "unregisterReceiver:" + e.getMessage());
            }
            receiverRegistered = false;
        }

    }

    @Override
    public void dismissAllAd() {
        if (adManager != null) {
            List<AdPresenter> adPresenters = adManager.getPlugins();
            for (AdPresenter adPresenter : adPresenters) {
                if (adPresenter != null) {
                    // Unlike release(), this calls release2 on each plugin but keeps adManager
                    // itself.
                    adPresenter.release2();
                }
            }
        }
    }

    @Override
    public void dismissAd(int adType) {
        if (adManager != null) {
            AdPresenter adPresenter = adManager.findPlugin(adType);
            if (adPresenter != null) {
                adPresenter.release2();
            }
        }
    }

    @Override
    public void setAdCanShowByType(int adType, boolean canShow) {
        // Before init, after release, or for an unknown type, the enabled flag is not set
        // anywhere.
        if (adManager != null) {
            AdPresenter adPresenter = adManager.findPlugin(adType);
            if (adPresenter != null) {
                adPresenter.setEnabled(canShow);
            }
        }
    }

    @Override
    public boolean isAdShowing(int adType) {
        // Returns false before init, after release, or when no plugin has this type.
        if (adManager != null) {
            AdPresenter adPresenter = adManager.findPlugin(adType);
            if (adPresenter != null) {
                return adPresenter.isShowing();
            }
        }
        return false;
    }


    @Override
    public void setAdListener(IAdListener listener) {
        // Before init the listener is ignored and not stored, so a later init will not pick it up.
        if (adManager != null) {
            adManager.setListener(listener);
        }

        Logger.debugAlt("SDKAdControl", "setAdListener");
    }

    @Override
    public void onActivityPause() {
        if (adManager != null) {
            adManager.pause();
        }

        Logger.debugAlt("SDKAdControl", "onActivityPause");
    }

    @Override
    public void onActivityResume() {
        if (adManager != null) {
            adManager.resume();
        }

        Logger.debugAlt("SDKAdControl", "onActivityResume");
    }

    @Override
    public void onActivityDestroy() {
        // The preroll and midroll notification runs before release() sets adManager to null.
        if (adManager != null) {
            //播放中

            if (adManager.getCurrentAdType() == 7) {
                //prerollPlugin
                PrerollPlugin preAdPlugin = (PrerollPlugin) adManager.findPlugin(7);

                // Same dispatch as onVideoChange, but with event code 1, and it runs before
                // release() tears everything down.
                if (preAdPlugin != null) {
                    preAdPlugin.reportEvent("1", null);
                }

            } else if (adManager.getCurrentAdType() == 8) {
                //midrollPlugin
                MidAdPlugin midAdPlugin = (MidAdPlugin) adManager.findPlugin(8);

                if (midAdPlugin != null) {
                    midAdPlugin.reportEvent("1", null);
                }

            }

        }

        release();

        Logger.debugAlt("SDKAdControl", "onActivityDestroy");
    }

    @Override
    public void release() {

        if (adManager != null) {
            // Clearing adManager turns every method guarded by a null check on it into a no-op
            // from now on.
            adManager.release();
            adManager = null;
        }

        // Called before context is cleared below, because unregistering the receiver needs
        // context.
        disableBroadCast();


        if (mediaPlayer != null) {
            mediaPlayer.setPlayerListener(null);
            mediaPlayer = null;
        }

        if (context != null) {
            context = null;
        }

        // Removes pauseAdListener from the ShuyuAdClient singleton, where init installed it.
        ShuyuAdClient.getInstance().setOnPauseAdGetListener(null);


        Logger.debugAlt("SDKAdControl", "release");
    }

}
