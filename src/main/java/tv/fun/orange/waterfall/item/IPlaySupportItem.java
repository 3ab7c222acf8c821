/*
 * Contract for items embedding a player: set or get its frame, expose a play-list view, query,
 * start and stop playback, set media id and auto-play.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;

import tv.fun.orange.player.AbsPlayerFrameLayout;

public interface IPlaySupportItem {
    void setPlayerView(AbsPlayerFrameLayout playerFrameLayout);
    AbsPlayerFrameLayout getPlayerView();
    View getPlayListView();
    boolean isPlaying();
    void stopToPlay(boolean apiRequest);
    void startToPlay();
    void setToPlayMediaId(String mediaId);
    void setAutoPlay(boolean autoPlay);
}
