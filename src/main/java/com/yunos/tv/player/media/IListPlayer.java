/*
 * Plays a list of PlaybackInfo items. The list can be set or appended to, an item can be played by
 * index, optionally from a given position, and a PlaylistListener is told which index is playing.
 */
package com.yunos.tv.player.media;

import android.view.View;
import com.yunos.tv.player.top.PlaybackInfo;
import java.util.List;

public interface IListPlayer {
    /**
     * Told which item of the play list plays now.
     */
    interface PlaylistListener {
        void onPlayItemChanged(int index);
    }


    void setPlayList(List<PlaybackInfo> info, String pageName);

    void appendPlayList(List<PlaybackInfo> list);

    int getCurrentItemIndex();

    void playItemIndex(int index);

    void playItemIndex(int index, int position);

    void setPlaylistListener(PlaylistListener listener);
}
