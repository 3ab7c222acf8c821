/*
 * Declares the events a player view reports to its owner: creation, resizing and destruction of a
 * surface texture or surface holder, and player preparation, completion, buffering percentage,
 * info and error codes, seek completion and a remaining ad time. Player events carry the ijkplayer
 * IMediaPlayer that raised them.
 */
package com.milavia.play.interfaces;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IplayerCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureDestroyed(SurfaceTexture surface);

    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    boolean onInfo(IMediaPlayer mp, int what, Object object);

    boolean onError(IMediaPlayer mp, int what, int extra);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);

    void surfaceCreated(SurfaceHolder holder);

    void onSeekToComplete(IMediaPlayer mp);

    void adRemainTime(int time);
}
