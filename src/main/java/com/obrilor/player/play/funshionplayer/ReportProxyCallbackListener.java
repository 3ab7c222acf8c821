/*
 * Forwards every player and surface callback to a wrapped target and skips the call when no target
 * is set, so players can invoke it without null checks. The target is fixed at construction.
 * Passing null gives a listener whose methods do nothing.
 */
package com.obrilor.player.play.funshionplayer;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.obrilor.play.interfaces.IplayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器回调代理。代理回调处理，能够防止回调目标为空的情况
 */
public class ReportProxyCallbackListener implements IplayerCallback {
	/** 实际的播放器回调目标 */
	private IplayerCallback callback;

	/**
	 * A null argument leaves callback null, and no setter can attach a target later.
	 */
	public ReportProxyCallbackListener(IplayerCallback call) {
		if (null != call) {
			this.callback = call;
		}
	}

	@Override
	public void onPrepared(IMediaPlayer player) {
		if (null != callback) {
			this.callback.onPrepared(player);
		}
	}

	@Override
	public void onCompletion(IMediaPlayer player) {
		if (null != callback) {
			this.callback.onCompletion(player);
		}
	}

	@Override
	public boolean onError(IMediaPlayer player, int what, int extra) {
		// Without a target the error counts as unhandled.
		boolean ret = false;
		if (null != callback) {
			ret = this.callback.onError(player, what, extra);
		}
		return ret;
	}

	/**
	 * Unlike onError, the target's result is discarded and false is always returned, so the caller
	 * treats every info event as unhandled.
	 */
	@Override
	public boolean onInfo(IMediaPlayer player, int what, Object extra) {
		if (null != callback) {
			this.callback.onInfo(player, what, extra);
		}
		return false;
	}

	@Override
	public void onSeekToComplete(IMediaPlayer player) {
		if (null != callback) {
			this.callback.onSeekToComplete(player);
		}
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer player, int percent) {
		// percent is passed through unchanged, with no range check here.
		if (null != callback) {
			this.callback.onBufferingUpdate(player, percent);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (null != callback) {
			this.callback.surfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null != callback) {
			this.callback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != callback) {
			this.callback.surfaceDestroyed(holder);
		}
	}

	@Override
	public void adRemainTime(int time) {
		if (null != callback) {
			this.callback.adRemainTime(time);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		if (null != callback) {
			this.callback.onSurfaceTextureAvailable(texture, width, height);
		}
	}

	@Override
	public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (null != callback) {
			this.callback.onSurfaceTextureDestroyed(texture);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		if (null != callback) {
			this.callback.onSurfaceTextureSizeChanged(texture, width,  height);
		}
	}
	
}
