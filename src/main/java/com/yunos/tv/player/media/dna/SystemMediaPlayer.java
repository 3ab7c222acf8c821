/*
 * Wraps android.media.MediaPlayer behind IMediaPlayer and keeps its own integer playState, which
 * each control call checks against a list of allowed values before it reaches the platform player.
 * Callers go through setDataSource, prepareAsync, then start, pause, seekTo, stop and reset. The
 * platform's prepared, completion, error and info callbacks arrive at this object, update
 * playState, and are passed on to the listeners stored here, with this wrapper as the source
 * instead of the platform player. A call made from a state it does not accept logs a warning and
 * returns, and getters return 0 instead of a platform value. Preloading, hold, speed, data source
 * switching and stream detail methods only return fixed values or do nothing.
 */
package com.yunos.tv.player.media.dna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

public class SystemMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, IMediaPlayer {
	
	/**
	 * The platform player that all calls go to. release sets it to null; after that, the
	 * null-checked methods do nothing and prepareAsync throws NullPointerException.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Guarded by this object's monitor, which is held only around reads and writes of this field
	 * and never across platform calls. Each value is set by one method: 1 by setDataSource, 2 by
	 * prepareAsync, 3 by onPrepared, 4 by start, 5 by pause, 6 by onCompletion, 7 by stop, 8 by
	 * reset, -1 by onError, and 0 by the constructor and release. For example, a replay with a new
	 * source runs 0, 1, 2, 3, 4, 5, 4, 6, 7, 8, 1.
	 */
	int playState = 0;

	@Override
	public Object getParameter(int k) {		
		// getParameterParcel returns null for every key, so this does as well.
		return getParameterParcel(k);
	}

	/**
	 * A non-null player must be a MediaPlayer, or the cast throws ClassCastException. In both cases
	 * this instance takes over that player's prepared, completion, error and info callbacks.
	 */
	public SystemMediaPlayer(Context context,Object player) {
		if(player == null) {
		 mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer = (MediaPlayer)player;
		}
		// Registering these four callbacks on this object lets playState change before the
		// caller's listener runs. The buffering, seek and size listeners are instead attached
		// straight to the platform player in their setters.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
        synchronized(this) {
        	playState = 0;
        }
	}
	
	public MediaPlayer getPlayer() {
		return mediaPlayer;
	}
	
	@Override
	public Object getPlayerCore() {
		return getPlayer();
	}
	
	@Override
	public Object getNextPlayerCore() {
		// Returns the same instance as getPlayerCore, because no separate next player is kept.
		return mediaPlayer;
	}
	
	@Override
	public void setDisplay(SurfaceHolder sh) {
		SLog.d("SystemPlayer", " setDisplay called with: sh = [" + sh + "]");
			// There is no null check here or in setSurface, so both must be called before release
			// or they throw NullPointerException.
			mediaPlayer.setDisplay(sh);
	}
	
	@Override	
	public void setSurface(Surface surface){
		SLog.d("SystemPlayer"," setSurface called with: surface = [" + surface + "]");
		mediaPlayer.setSurface(surface);	
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
		SLog.d("SystemPlayer", "setDataSource called");
		if(mediaPlayer != null) {
            SLog.d("SystemPlayer", "setDataSource: start");
            synchronized(this) {
            	// A data source can be set only from state 0, meaning a new or released wrapper, or
            	// from 8 after a reset. Other states return silently without throwing.
            	if((playState != 0)&&(playState != 8)) {
            		SLog.w("SystemPlayer", "setDataSource invalid state "+playState);
            		return;
            	}	
            }
			// If the platform call throws, the exception propagates and playState stays 0 or 8, so
			// setDataSource can be tried again.
			mediaPlayer.setDataSource(context, uri, headers);
            synchronized(this) {
            	playState = 1;
            }
            SLog.d("SystemPlayer", "setDataSource: end");
            if (DebugConfig.debugEnabled) {
                SLog.d("SystemPlayer", "setDataSource: uri=" + uri);
            }
		}
	}

	@Override
	public void release() {
		if(mediaPlayer != null) {
            synchronized(this) {
            	// The platform player can be released from any state; one that was not stopped or
            	// reset first is logged and released all the same.
            	if((playState != 7)&&(playState != 8)) {
            		SLog.w("SystemPlayer", "release from state "+playState);
            	}
            }
            SLog.d("SystemPlayer", "release: start");
			try {
				// Failures in the platform release are logged and swallowed, so the field and the
				// state below are still cleared.
				mediaPlayer.release();
			} catch(Throwable e) {
				SLog.e("SystemPlayer", "release error", e);
			}

			// After this the wrapper cannot be reused. playState returns to 0, but setDataSource
			// skips its work because mediaPlayer is null.
			mediaPlayer = null;
            synchronized(this) {
            	playState = 0;
            }
            SLog.d("SystemPlayer", "release: end");
		}
	}

	@Override
	public void setAudioStreamType(int streamType) {
		SLog.d("SystemPlayer", " setAudioStreamType called with: type = [" + streamType + "]");
		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(streamType);
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		SLog.d("SystemPlayer"," setScreenOnWhilePlaying called with: screenOn = [" + screenOn + "]");
		if (mediaPlayer != null) {
			mediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		SLog.d("SystemPlayer", " prepare called");
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		if(mediaPlayer == null) {
			throw new NullPointerException();
		}
        synchronized(this) {
        	if(playState != 1) {
        		SLog.w("SystemPlayer", "prepareAsync invalid state "+playState);
        		return;
        	}
        }
        SLog.d("SystemPlayer", "prepareAsync: start");
        // State moves to 2 before the platform call, so an onPrepared that arrives quickly sets 3
        // and is not overwritten by a later write. If prepareAsync throws, the state stays at 2.
        synchronized(this) {
        	playState = 2;
        }
		mediaPlayer.prepareAsync();
        SLog.d("SystemPlayer", "prepareAsync: end");
	}

	@Override
	public int getVideoWidth() {
		if (mediaPlayer != null) {
            synchronized(this) {
            	// Width and height are read only in states 3 to 6. Elsewhere 0 is returned, so 0
            	// can mean either no size is known yet or the state was refused.
            	if((playState != 3)&&(playState != 4)&&(playState != 5)&&(playState != 6)) {
            		SLog.w("SystemPlayer", "getVideoWidth invalid state "+playState);
            		return 0;
            	}
            }
			return mediaPlayer.getVideoWidth();
		}
		return 0;
	}

	@Override
	public int getVideoHeight() {
		if (mediaPlayer != null) {
            synchronized(this) {
            	if((playState != 3)&&(playState != 4)&&(playState != 5)&&(playState != 6)) {
            		SLog.w("SystemPlayer", "getVideoHeight invalid state "+playState);
            		return 0;
            	}
            }
			return mediaPlayer.getVideoHeight();
		}
		return 0;
	}

    @Override
	public boolean isPlaying() {
		// isPlaying does no state check. It asks the platform player directly and gives false once
		// it has been released.
		return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
    }

	@Override
	public void seekTo(int sec) throws IllegalStateException {
        if (OTTPlayer.isDebug()){
			SLog.d("SystemPlayer", "seekTo called with: sec = [" + sec + "], mPlayer=" + mediaPlayer);
		}

		if (mediaPlayer != null) {
            synchronized(this) {
                if((playState != 3)&&(playState != 4)&&(playState != 5)&&(playState != 6)) {
                    SLog.w("SystemPlayer", "seekTo invalid state "+playState);
                    return;
                }
            }
            SLog.d("SystemPlayer", "seekTo: start sec="+sec);
			// The value goes to MediaPlayer.seekTo unconverted, and that method takes
			// milliseconds. The end of the seek is reported through the listener set in
			// setOnSeekCompleteListener.
			mediaPlayer.seekTo(sec);
            SLog.d("SystemPlayer", "seekTo: end");
		}
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
            synchronized(this) {
            	// Position and duration use the same 3 to 6 list as the size getters, so before
            	// prepare, after stop and after an error they report 0.
            	if((playState != 3)&&(playState != 4)&&(playState != 5)&&(playState != 6)) {
            		SLog.w("SystemPlayer", "getCurrentPosition invalid state "+playState);
            		return 0;
            	}
            }
            int ret = mediaPlayer.getCurrentPosition();
			if (OTTPlayer.isDebug()){
				SLog.d("SystemPlayer", " getCurrentPosition called getCurrentPosition()="+ret);
			}
			return ret;
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
            synchronized(this) {
                if((playState != 3)&&(playState != 4)&&(playState != 5)&&(playState != 6)) {
                    SLog.w("SystemPlayer", "getDuration invalid state "+playState);
                    return 0;
                }
            }
			int ret = mediaPlayer.getDuration();
			if (OTTPlayer.isDebug()){
				SLog.d("SystemPlayer", "getDuration duration="+ret);
			}
			return ret;
		}
		return 0;
	}

	@Override
	public void reset() {
		if (OTTPlayer.isDebug()){
			SLog.d("SystemPlayer", " reset called AliPlayer = "+mediaPlayer);
		}
		
		if (mediaPlayer != null) {
            synchronized(this) {
                // Reset is accepted only from 0 or 7. It moves to 8, from which setDataSource
                // starts again.
                if((playState != 0)&&(playState != 7)) {
                    SLog.w("SystemPlayer", "reset invalid state "+playState);
                    return;
                }
            }
            SLog.d("SystemPlayer", "reset: start");
			try {
				// Platform reset failures are logged, and the state still becomes 8, so a
				// following setDataSource is accepted. From states 3 to 6 the caller must call
				// stop first, because reset refuses those states.
				mediaPlayer.reset();
			} catch(Throwable e) {
				SLog.e("SystemPlayer", "reset error", e);
			}
            synchronized(this) {
            	playState = 8;
            }
            SLog.d("SystemPlayer", "reset: end");
		}
	}

	@Override
	public void start() throws IllegalStateException {
		if (OTTPlayer.isDebug()){
			SLog.d("SystemPlayer", " start called AliPlayer = " + mediaPlayer);
		}
		
		if (mediaPlayer != null) {
	        synchronized(this) {
	        	// Start is allowed from prepared (3), paused (5) or completed (6), which plays the
	        	// video again.
	        	if((playState != 3)&&(playState != 5)&&(playState != 6)) {
	        		SLog.w("SystemPlayer", "start invalid state "+playState);
	        		return;
	        	}
	        }
	        SLog.d("SystemPlayer", "start: start");
			// playState becomes 4 only after the platform call returns. If start throws
			// IllegalStateException, the previous state is kept.
			mediaPlayer.start();
	        
	        synchronized(this) {
	        	playState = 4;
	        }
	        SLog.d("SystemPlayer", "start: end");
		}
	}

	@Override
	public void pause() throws IllegalStateException {
        if (OTTPlayer.isDebug()){
            SLog.d("SystemPlayer", " pause called AliPlayer = " + mediaPlayer);
        }
        if (mediaPlayer != null) {
            synchronized(this) {
            	// Only 3 and 4 are accepted, so pausing a wrapper that is already paused (5) or
            	// completed (6) is refused and logged.
            	if((playState != 3)&&(playState != 4)) {
            		SLog.w("SystemPlayer", "pause invalid state "+playState);
            		return;
            	}
            }
            SLog.d("SystemPlayer", "pause: start");
            mediaPlayer.pause();
            synchronized(this) {
            	playState = 5;
            }
            SLog.d("SystemPlayer", "pause: end");
		}
	}

	@Override
	public void stop() throws IllegalStateException {
        if (OTTPlayer.isDebug()){
            SLog.d("SystemPlayer", " stop called AliPlayer = "+mediaPlayer);
        }
        if (mediaPlayer != null) {
            synchronized(this) {
            	// Stop is refused only in 0, 7 and 8. It is still allowed after an error (-1).
            	if((playState == 0)||(playState == 7)||(playState == 8)) {
            		SLog.w("SystemPlayer", "stop invalid state "+playState);
            		return;
            	}
            }
            SLog.d("SystemPlayer", "stop: start");
			try {
				// As with reset, a failing platform stop is logged and the state still becomes 7,
				// which lets reset run next.
				mediaPlayer.stop();
			} catch(Throwable e) {
				SLog.e("SystemPlayer", "stop error", e);
			}
            synchronized(this) {
            	playState = 7;
            }
            SLog.d("SystemPlayer", "stop: end");
		}
	}

    public Parcel getParameterParcel(int p) {
        return null;
    }

	@Override
	public boolean setPlayerParameter(int k, Parcel p) {
		return false;
	}

	/**
	 * These listeners are plain fields, read without the lock, and called from this object's
	 * platform callbacks. Setting one to null only makes the callback log instead of forwarding.
	 */
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		if (mediaPlayer != null) {
			if (listener == null) {
				mediaPlayer.setOnBufferingUpdateListener(null);
			} else {
				// The adapter passes on the percentage with this wrapper as the source. It is
				// bound to the current platform player, so a listener set after release is dropped
				// without notice.
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (listener != null) {
							listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
						}
					}
				});
			}
		}
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		if (mediaPlayer != null) {
			if (listener == null) {
				mediaPlayer.setOnSeekCompleteListener(null);
			} else {
				mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (listener != null) {
							// The seek listener receives no player argument, unlike the buffering
							// and size adapters.
							listener.onSeekComplete();
						}
					}
				});
			}
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		if (mediaPlayer != null) {
			if (listener == null) {
				mediaPlayer.setOnVideoSizeChangedListener(null);
			} else {
				mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						if (listener != null) {
							listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
						}
					}
				});
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void setOnTimedTextListener(final OnTimedTextListener listener) {
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		this.infoListener = listener;
	}

	@Override
	public void setOnInfoExtendListener(OnInfoExtendListener listener) {
		// do nothing
	}

	@Override
	public long getSourceBitrate() {
		return 0;
	}

	@Override
	public String getNetSourceURL() {
		return null;
	}

	@Override
	public String getHttpHeader() {
		return null;
	}

	@Override
	public void setHttpDNS(String ip) {
		// do nothing
	}

	@Override
	public String getCodecInfo() {
		return null;
	}

	@Override
	public boolean setPlaySpeed(float speed) {
		return false;
	}

	@Override
	public boolean isSupportSetPlaySpeed() {
		return false;
	}

	@Override
	public boolean isSupportPreload() {
		return true;
	}

	@Override
	public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
		// do nothing
	}

	@Override
	public void cancelPreLoadDataSource() {
		// do nothing
	}

	@Override
	public boolean isEnableHold() {
		return false;
	}

	@Override
	public void resumeHold() {

	}

	@Override
	public void hold() {

	}

	@Override
	public void cancelHold() {

	}

	@Override
	public com.yunos.tv.player.media.MediaPlayer.Type getMediaPlayerType() {
		return com.yunos.tv.player.media.MediaPlayer.Type.SYSTEM_PLAYER;
	}
	
	@Override
	public void recycle() {};

	@Override
	public void switchDataSource(Context context, Uri uri, Map<String, String> headers) {
		// do nothing
	}


	@Override
	public void changeDataSource(Context context, Uri uri, Map<String, String> headers) {
		// do nothing		
	}

	@Override
	public boolean isSupportChangeDataSource() {
		return false;
	}


	@Override
	public String getTsUrlResponseHeader() {
		return null;
	}

	@Override
	public String getTsUrl() {
		return null;
	}

    @Override
	public void onPrepared(android.media.MediaPlayer mp) {
        synchronized(this) {
            // State becomes 3 before the listener runs, so start, seekTo and the getters called
            // from inside the listener pass their checks.
            playState = 3;
        }
		if (preparedListener != null) {
			SLog.d("SystemPlayer", "onPrepared called");
			preparedListener.onPrepared(this);
		} else {
			SLog.i("SystemPlayer", "onPrepared() mOnPreparedListener==null");
		}
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
        synchronized(this) {
            // Set before the listener runs. From 6, seekTo, start and the getters still work.
            playState = 6;
        }
		if (completionListener != null) {
			SLog.d("SystemPlayer", "onCompletion called");
			completionListener.onCompletion(this);
		} else {
			SLog.i("SystemPlayer", "onCompletion() OnCompletionListener==null");
		}
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		SLog.e("SystemPlayer", "onError called what=" + what + " extra=" + extra);
        synchronized(this) {
            // The error state -1 fails every whitelist check except the one in stop; release
            // checks none.
            playState = -1;
        }
		if (errorListener != null) {
			// The platform what and extra codes are wrapped with the fixed MediaType.FROM_YOUKU
			// and ErrorType.DNA_PLAYER_ERROR. The listener's boolean goes back to the platform as
			// the handled flag.
			return errorListener.onError(MediaErrorFactory.createError(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
		} else {
			SLog.i("SystemPlayer", "onError() mOnErrorListener==null");
		}
		
		// Under the MediaPlayer contract, returning false here or from the listener makes the
		// platform call onCompletion next, which moves playState from -1 to 6.
		return false;
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		SLog.i("SystemPlayer", "onInfo called what=" + what + " extra=" + extra);
		
		if (infoListener != null) {
			// The listener's result tells the platform whether the info was handled. When no
			// listener is set, false is returned.
			return infoListener.onInfo(this, what, extra);
		} else {
			SLog.i("SystemPlayer", "onInfo mOnInfoListener==null");
		}
		return false;
	}

	@Override
	public void setVolume(float volume) {
        if(mediaPlayer != null) {
        	// The single volume is applied to both the left and right channels, and the call is
        	// ignored after release.
        	mediaPlayer.setVolume(volume, volume);
        }
	}	
}
