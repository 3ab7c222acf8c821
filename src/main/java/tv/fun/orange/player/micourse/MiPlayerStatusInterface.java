/*
 * Callback set for playback lifecycle events: media loading, preparation, start, pause, resume,
 * stop, completion and errors.
 */
package tv.fun.orange.player.micourse;

public interface MiPlayerStatusInterface {
    void onVideoLoading();
    void onPlayStart();
    void onPlayComplete();

    void onPrepared();
    void onPlayError();
    void onPlayStop();
    void onPlayPause();
    void onPlayResume();
    void onMediaInfoLoading();
    void onMediaInfoLoadComplete();
}
