/*
 * Forwards each player and surface callback it receives to a wrapped IplayerCallback, so a holder
 * of this wrapper can call it without checking for null first. The wrapped listener is fixed at
 * construction. When it is null every method does nothing, and both boolean callbacks report
 * false.
 */
package com.milavia.player.play.funshionplayer;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.milavia.play.interfaces.IplayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ReportProxyCallbackListener implements IplayerCallback {
/**
 * Stays null when the constructor receives null; every forwarding method checks it before
 * delegating.
 */
private IplayerCallback callback;
    
    public ReportProxyCallbackListener(IplayerCallback listener){
        if(listener != null){
            callback = listener;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if(callback != null){
            callback.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if(callback != null){
            callback.onCompletion(mp);
        }
    }

    /**
     * Passes the delegate's own result back, so the delegate decides whether the error counts as
     * handled; with no delegate the answer is false.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
    	if(callback != null){
            return callback.onError(mp, what, extra);
        }
    	return false;
    }

    /**
     * Unlike onError, the delegate's result is not passed back: false is returned whether or not a
     * delegate exists.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        if(callback != null){
            callback.onInfo(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {
        if(callback != null){
            callback.onSeekToComplete(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if(callback != null){
            callback.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
            int w, int h) {
        if(callback != null){
            callback.surfaceChanged(holder, format, w, h);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(callback != null){
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(callback != null){
            callback.surfaceDestroyed(holder);
        }
    }
    /**
     * The remaining-time value is handed on unchanged; nothing here interprets it.
     */
    @Override
    public void adRemainTime(int remaintime) {
    	if(callback != null){
            callback.adRemainTime(remaintime);
        }
    }

	/**
	 * The three surface-texture callbacks pass their arguments through untouched, in the same
	 * null-checked way as the player callbacks above.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		if(callback != null){
            callback.onSurfaceTextureAvailable(surface, width, height);
        }
	}

	@Override
	public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(callback != null){
            callback.onSurfaceTextureDestroyed(surface);
        }
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if(callback != null){
            callback.onSurfaceTextureSizeChanged(surface, width, height);
        }
	}

}
