/*
 * Plays a list of playback infos on one OTTVideoView, one item at a time. setPlayList or
 * appendPlayList supply the list, and playItemIndex stops the current item, adapts the view's
 * source to the next info and starts it. startPlaylist marks the list started so later index
 * changes reach the PlaylistListener. currentIndex stays INVALID_INDEX until a valid item is
 * played.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YouKuPlaybackInfo;

import java.util.List;

/**
 * carouse player.
 */
public class CarouselPlayer implements IListPlayer {

    private static final String TAG = CarouselPlayer.class.getSimpleName();

    public static final int INVALID_INDEX = -1;

    private List<PlaybackInfo> playlist = null;

    private int currentIndex = INVALID_INDEX;

    private OTTVideoView videoView = null;

    private PlaylistListener playlistListener = null;

    private String pageName = null;

    // started status ,true: at least one play list was playing . false : no play
    // list have played
    private boolean started = false;


    public CarouselPlayer(OTTVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setPlayList(List<PlaybackInfo> list, String pageName) {
        this.playlist = list;
        this.pageName = pageName;
    }

    @Override
    public int getCurrentItemIndex() {
        return currentIndex;
    }

    /**
     * The listener hears of the change only after startPlaylist has run, and before the new item
     * loads. An index equal to the list size wraps to 0, so with 5 items index 5 plays item 0; any
     * other out-of-range index does nothing.
     */
    @Override
    public void playItemIndex(int index) {
        SLog.i(TAG, " current play carousel index == " + index);
        TimeLogTools.stepBegin("playItemIndex");
        if (isValidIndex(index)) {
            currentIndex = index;

            if (started) {
                notifyPlayItemChanged();
            }

            PlaybackInfo info = playlist.get(index);

            // Stops the previous item so the view can be reloaded with the new info.
            if (videoView.isInPlaybackState()) {
                SLog.i(TAG, " stop from last");
                videoView.stopPlayback(false);
            }
            // 这里需要处理下youku 切换到华数的情况
            switchVideoViewType(info);
            info.putValue("player_source", "19");
            videoView.setVideoInfo(info, pageName);
            videoView.start();
        } else if (hasPlaylist() && index == playlist.size()){
            playItemIndex(0);
        }
    }

    /**
     * When the view's current source kind does not match the class of the next info, releases the
     * view and switches it to the other source code; otherwise the view is left as is.
     */
    private void switchVideoViewType(PlaybackInfo info) {
        // 先从YouKu播放类型变为华数的
        if (videoView.isPlayYouku() && info instanceof TaoTvPlaybackInfo) {
            Logger.log(TAG, " change videoView type from YouKu to HuaShu");
            videoView.release();
            videoView.setVideoFrom(1);
        }
        // 先从华数的播放类型变为YouKu的
        if (videoView.isPlayTaotv() && info instanceof YouKuPlaybackInfo) {
            Logger.log(TAG, " change videoView type from HuaShu to YouKu");
            videoView.release();
            videoView.setVideoFrom(7);
        }
    }

    @Override
    public void playItemIndex(int index, int position) {
        if (isValidIndex(index)) {
            playlist.get(index).putValue("position", position);
            playItemIndex(index);
        }
    }

    @Override
    public void appendPlayList(List<PlaybackInfo> list) {
        if (list == null) {
            return;
        }

        if (hasPlaylist()) {
            playlist.addAll(list);
        } else {
            playlist = list;
        }
    }

    @Override
    public void setPlaylistListener(PlaylistListener listener) {
        this.playlistListener = listener;
    }

    /**
     * Only the first call notifies the listener, with the current index; later calls just keep
     * started true.
     */
    public void startPlaylist() {
        if (!started) {
            notifyPlayItemChanged();
        }

        started = true;
    }


    /**
     * notifies the listener of the current item index.
     */
    private void notifyPlayItemChanged() {
        if (playlistListener != null) {
            playlistListener.onPlayItemChanged(getCurrentItemIndex());
        }
    }

    private boolean isValidIndex(int index) {
        return hasPlaylist() && (index >= 0) && (index < playlist.size());
    }

    private boolean hasPlaylist() {
        return playlist != null && !playlist.isEmpty();
    }

    /**
     * whether carousel list should skip ad when init playerInfo ,true no ad ,false
     * have ad
     *
     * @param playerInfo
     */
    public static boolean isCarouselAdFree(PlaybackInfo playerInfo) {
        boolean ret = false;
        if (playerInfo != null && playerInfo.getChannelId() > 0
                && !CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_carouse_need_ad", false)) {
            SLog.i(TAG, " carouse do not need ad");
            ret = true;
        }
        return ret;
    }

}
