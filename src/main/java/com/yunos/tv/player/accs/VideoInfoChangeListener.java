package com.yunos.tv.player.accs;

import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.PlayerType;
import java.util.HashMap;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.media.IListPlayer;

/**
 *  ups 变换时，重新获取视频信息的listener
 */
public interface VideoInfoChangeListener {
    /**
     * 视频信息变化
     * @param videoInfo
     * @param upsCmd
     */
    void changed(OttVideoInfo videoInfo, final UpsCmd upsCmd);

    int getVideoViewType();

    boolean changePlayerType(PlayerType type, int definition, int pos);

    int getVideoWidth();

    int getVideoHeight();

    void changeDataSource(int definition, String url, int currentPosition, HashMap<String, String> headers);

    void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener listener);

    void setVideoListener(IVideoListener videoListener);

    void setPlaylistListener(IListPlayer.PlaylistListener playlistListener);

    void setVideoFloat(boolean isFloat);

    boolean isVideoFloat();
}
