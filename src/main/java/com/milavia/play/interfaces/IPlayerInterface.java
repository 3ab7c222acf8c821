package com.milavia.play.interfaces;

import android.view.View;

import com.milavia.player.play.domain.PlayerData;

/**
 * Contract for a view-backed player. Dimensions, positions and durations come back as int, and
 * callbacks arrive through the listener passed to setPlayerListener.
 */
public interface IPlayerInterface {
    /**
     * 获取播放器视图
     */
    public View getView();
    /**
     * 开始播放
     */
    public void start();

    /**
     * 停止播放
     */
    public void stopPlayback();

    /**
     * 暂停播放
     */
    public void pause();

    /**
     * 播放器是否在播放
     */
    public boolean isPlaying();

    /**
     * 设置播放器回调监听
     */
    public void setPlayerListener(IplayerCallback listener);

    /**
     * 获取视频宽数
     */
    public int getVideoWidth();

    /**
     * 获取视频高数
     */
    public int getVideoHeight();

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition();

    /**
     * 获取视频时长
     */
    public int getDuration();

    /**
     * 跳转播放
     */
    public void seekTo(int time);

    /**
     * 获取当前播放器的状态
     */
    public int getCurrentState();

    /**
     * 设置要播放的数据
     */
    public void setMediaData(PlayerData mediaData);

    /**
     * 全屏和小屏的播放模式
     * @param model ：两种值 0和1
     */
    public void setScreenMode(int model);

    /**
     * 获取UI的可见状态
     */
    public int getUiVisibility();

    /**
     * 判断广告是否在播放
     */
    boolean isAdPlaying();

    /**
     * 是否设置循环播放
     * @param looping true 循环播放 false 不循环播放
     */
    void setLooping(boolean looping);

    /**
     *  判断播放器是否初始化
     */
    boolean isPrepared();

    /**
     * The requested display size, width then height. How it is applied depends on the
     * implementation.
     */
    void setPreferSize(int width, int height);

    /**
     * 设置下一个要播放的数据
     */
    void setNextVideo(PlayerData data);

    /**
     * 是否已准备好下一个播放器
     */
    boolean hasNextPlayer();

    /**
     * 获取下一个播放器的状态
     */
    int getNextPlayerState();

    /**
     * 设置音量
     */
    void setVolume(float volume);

    /**
     * 设置播放倍速
     */
    void setPlayerSpeed(float speed);
}
