/*
 * Receives the web player broadcast and keeps the last play time, episode, media id and
 * youku_media_play_episode value from its extras, then calls the play listener with the media id.
 * Its setters let a caller seed the time and episode before any broadcast arrives; a later
 * broadcast overwrites them.
 */
package tv.fun.orange.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * web播放器广播
 */
public class WebMediaBroadCast extends BroadcastReceiver{

    private int playTime = 0;
    private String episodeId;
    private String mediaId;
    private String youkuEpisodeId;

    public interface PlayListener{
        void onPlayStop(String mediaId);
    }

    private PlayListener playListener = null;

    public void setPlayListener(PlayListener l){
        playListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent leaves all stored values unchanged.
        if (context == null || intent == null)
            return;
        // A missing time extra resets playTime to 0 and missing string extras become null, so each
        // broadcast replaces every field.
        playTime = intent.getIntExtra("media_play_time", 0);
        episodeId = intent.getStringExtra("media_play_episode");
        mediaId = intent.getStringExtra("media_play_id");
        youkuEpisodeId = intent.getStringExtra("youku_media_play_episode");
        Log.i("WebMediaBroadCast", "onReceive, mMediaId:" + mediaId + ", mEpisodeId:" + episodeId + ", mPlayTime:" + playTime + ",mYoukuEpisodeOriginId" + youkuEpisodeId);
        if (playListener != null) {
            playListener.onPlayStop(mediaId);
        }
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int time) {
        playTime = time;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setYoukuEpisodeId(String episodeOriginId) {
        youkuEpisodeId = episodeOriginId;
    }
}
