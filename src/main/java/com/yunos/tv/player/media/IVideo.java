package com.yunos.tv.player.media;
import com.yunos.tv.player.PlayerType;

public interface IVideo {
        public interface VideoStateChangeListener {
        }
    void setDimensionMode(int i);
    void changePlayerType(PlayerType playerType, int i, int i2);
    Object stopPlayback();
    int getCurrentPosition();
    int getDuration();
    boolean isAdPlaying();
    Object getMediaPlayerType();
    Object getCodecInfo();
    Object getSourceBitrate();
    Object getHttpHeader();
    Object getNetSourceURL();
    String getErrorMsg();
    Object getErrorReason();
}
