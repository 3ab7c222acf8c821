package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;

import java.util.Map;

/**
 * Host player queried by the SDK. ExternalAdRequester calls getDE(7) on it and passes it to
 * AdRequestMapBuilder, so it must not be null there.
 */
public interface IAdMediaPlayer {

    /**
     * 返回视频当前播放进度
     */
    int getCurrentPosition();

    /**
     * 该方法已弃用
     */
    @Deprecated
    String getUk();

    /**
     * 返回广告请求需要的参数 de
     *
     * @param userType
     */
    String getDE(int userType);

    /**
     * 是否正在显示播放控制条
     */
    boolean isControllerBarVisible();

    /**
     * 是否正在Prepare
     */
    boolean isPreparing();

    /**
     * 是否已加载完毕
     */
    boolean isPrepared();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否小窗口
     */
    boolean isFloatScreen();

    /**
     * 是否全屏
     */
    boolean isFullScreen();

    /**
     * 返回播放视频时长
     */
    long getDuration();

    /**
     * 是否在Loading
     */
    boolean isLoading();

    /**
     * 用户是否为VIP
     *
     * 该方法已弃用
     */
    @Deprecated
    boolean isVip();

    /**
     * 事件回调
     *
     * @param aListener
     */
    void setPlayerListener(IAdPlayerListener aListener);

    /**
     * 是否已经释放
     */
    boolean isReleased();

    /**
     * 真实视频内容已开始
     */
    boolean isRealVideoStarted();

    /**
     * 获取MediaPlayer版本信息
     *
     * @return
     */
    String getPlayerVersion();

    /**
     * 获取广告请求的参数
     *
     * @param type
     * @return
     */
    @Deprecated
    Map<String, String> getAdParamsMap(int type);

    /**
     * 获取播放视频信息
     *
     * @return
     */
    VideoInfo getVideoInfo();

    /**
     * 当前视频的清晰度
     *
     * @return
     */
    int getVideoQuality();
}
