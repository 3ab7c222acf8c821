package com.yunos.tv.player.media.model;
import java.util.Map;

public interface IMediaAdPlayer {
        public interface OnAdChangeListener {
        }
    Object setOnFirstFrameListener(Object obj);
    boolean isInPlaybackState();
    boolean isPlaying();
    Object pause();
    int getCurrentPosition();
    Object setVideoInfo(String str, Map<String,String> map);
    Object start();
    Object setOnPreparedListener(Object obj);
    Object setOnCompletionListener(Object obj);
    Object stopPlayback();
    int getDuration();
    Object setOnBufferingUpdateListener(Object obj);
    Object release();
    boolean isEnableHold();
    void resumeHold();
}
