/*
 * Lets callers ask a player which media id is playing and whether playback is paused.
 */
package tv.fun.orange.player;

/**
 * 播放器播放适配器
 */
public interface PlayerAdapter {

    String getPlayingMediaId();

    boolean isPause();

}
