/*
 * Adapts an AliPlayerCore engine to the AliPlayer interface by wrapping each caller's listener in
 * a core-level listener, which forwards each event with this wrapper, not the core, as its source.
 * Each setter builds the adapter, keeps it in a protected field and then registers it on core. The
 * constructor does not set core, so it must be assigned before any setter or setVolume runs, or
 * the call throws a NullPointerException. The adapters also update the integer state field on
 * completion and on buffering info codes, and getCurrentState reads it back. A null caller
 * listener is accepted, and its events then only produce a log line.
 */
package com.youku.aliplayer.delegate;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.TimedTextData;

public abstract class BasePlayer implements AliPlayer {
    /**
     * getClass() gives the runtime subclass, so a subclass named Foo logs under "Ap_Api_Foo", not
     * under BasePlayer.
     */
    private final String tag = "Ap_Api_" + getClass().getSimpleName();

    /**
     * The engine that every setter and setVolume delegate to.
     */
    protected AliPlayerCore core;

    protected Context context;

    /**
     * Each adapter field holds the wrapper built by the latest call to its setter, and a later
     * call replaces it.
     */
    protected AliPlayerCore.OnPreparedListener preparedListener;

    protected AliPlayerCore.OnBufferingUpdateListener bufferingUpdateListener;

    protected AliPlayerCore.OnCompletionListener completionListener;

    protected AliPlayerCore.OnErrorListener errorListener;

    protected AliPlayerCore.OnInfoExtendListener infoExtendListener;

    protected AliPlayerCore.OnSeekCompleteListener seekCompleteListener;

    protected AliPlayerCore.OnVideoSizeChangedListener videoSizeChangedListener;

    protected AliPlayerCore.OnInfoListener infoListener;

    protected AliPlayerCore.OnTimedTextListener timedTextListener;

    /**
     * Starts at 0. This class writes only 14, 8 and 6 to it. It tests 9, 4 and 13 but never
     * assigns them.
     */
    protected int state = 0;

    protected BasePlayer(Context ctx) {
        context = ctx;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener onPreparedListener) {
        // The caller's listener is captured as a final variable, so the null check happens when an
        // event fires, not at registration. Passing null still registers an adapter that replaces
        // the earlier one on core.
        preparedListener = new AliPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayerCore aliPlayerCore) {
                if (onPreparedListener == null) {
                    AliPlayerLog.info(tag, "onPreparedListener is null");
                } else {
                    onPreparedListener.onPrepared(BasePlayer.this);
                }
            }
        };
        core.setOnPreparedListener(preparedListener);
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener onBufferingUpdateListener) {
        bufferingUpdateListener = new AliPlayerCore.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(AliPlayerCore aliPlayerCore, int percent) {
                if (onBufferingUpdateListener == null) {
                    AliPlayerLog.info(tag, "onBufferingUpdateListener is null");
                } else {
                    onBufferingUpdateListener.onBufferingUpdate(BasePlayer.this, percent);
                }
            }
        };
        core.setOnBufferingUpdateListener(bufferingUpdateListener);
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener onCompletionListener) {
        completionListener = new AliPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayerCore aliPlayerCore) {
                // The state is set before the listener runs, so getCurrentState called inside
                // onCompletion already returns 14. This happens even when no listener is set.
                state = 14;
                if (onCompletionListener == null) {
                    AliPlayerLog.info(tag, "onCompletionListener is null");
                } else {
                    onCompletionListener.onCompletion(BasePlayer.this);
                }
            }
        };
        core.setOnCompletionListener(completionListener);
    }

    @Override
    public void setOnErrorListener(final OnErrorListener onErrorListener) {
        errorListener = new AliPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCore aliPlayerCore, int errorType, int errorCode) {
                // Returns false when no listener is set, and otherwise the caller's result. All
                // three player-type branches make the same call, so the result does not depend on
                // the factory's type.
                boolean ret = false;
                if (onErrorListener == null) {
                    AliPlayerLog.info(tag, "onErrorListener is null");
                } else if (AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    ret = onErrorListener.onError(BasePlayer.this, errorType, errorCode);
                } else if (AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    ret = onErrorListener.onError(BasePlayer.this, errorType, errorCode);
                } else {
                    ret = onErrorListener.onError(BasePlayer.this, errorType, errorCode);
                }
                return ret;
            }
        };
        core.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener onInfoExtendListener) {
        infoExtendListener = new AliPlayerCore.OnInfoExtendListener() {
            @Override
            public boolean onInfoExtend(AliPlayerCore aliPlayerCore, int what, int extra, Object data) {
                boolean ret = false;
                if (onInfoExtendListener == null) {
                    AliPlayerLog.info(tag, "onInfoExtendListener is null");
                } else {
                    // Returns false when no listener is set. Otherwise the caller's boolean passes
                    // through to core together with the untouched data object.
                    ret = onInfoExtendListener.onInfoExtend(BasePlayer.this, what, extra, data);
                }
                return ret;
            }
        };
        core.setOnInfoExtendListener(infoExtendListener);
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener onSeekCompleteListener) {
        seekCompleteListener = new AliPlayerCore.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AliPlayerCore aliPlayerCore) {
                if (onSeekCompleteListener == null) {
                    AliPlayerLog.info(tag, "onSeekCompleteListener is null");
                } else {
                    onSeekCompleteListener.onSeekComplete(BasePlayer.this);
                }
            }
        };
        core.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeChangedListener = new AliPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(AliPlayerCore aliPlayerCore, int width, int height) {
                if (onVideoSizeChangedListener == null) {
                    AliPlayerLog.info(tag, "onVideoSizeChangedListener is null");
                } else {
                    onVideoSizeChangedListener.onVideoSizeChanged(BasePlayer.this, width, height);
                }
            }
        };
        core.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    @Override
    public void setOnInfoListener(final OnInfoListener onInfoListener) {
        infoListener = new AliPlayerCore.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayerCore aliPlayerCore, int what, int extra) {
                // 701: buffering started, 702: buffering ended
                if (701 == what) {
                    // Buffering start moves the state to 8 and buffering end moves it to 6, unless
                    // it is 9, 4 or 13. For example, a state of 6 followed by 701 becomes 8, and a
                    // later 702 brings it back to 6, while a state of 4 stays 4 through both. The
                    // update runs before the null check, so it applies even without a listener.
                    if (state != 9 && state != 4 && state != 13) {
                        state = 8;
                    }
                } else if (702 == what) {
                    if (state != 9 && state != 4 && state != 13) {
                        state = 6;
                    }
                }
                // Any other info code leaves the state alone and is only forwarded. The result is
                // false when no listener is set.
                boolean ret = false;
                if (onInfoListener == null) {
                    AliPlayerLog.info(tag, "onInfoListener is null");
                } else {
                    ret = onInfoListener.onInfo(BasePlayer.this, what, extra);
                }
                return ret;
            }
        };
        core.setOnInfoListener(infoListener);
    }

    @Override
    public void setOnTimedTextListener(final OnTimedTextListener onTimedTextListener) {
        timedTextListener = new AliPlayerCore.OnTimedTextListener() {
            @Override
            public void onTimedText(AliPlayerCore aliPlayerCore, TimedTextData timedTextData) {
                if (onTimedTextListener == null) {
                    AliPlayerLog.info(tag, "onTimedTextListener is null");
                } else {
                    // The TimedTextData object is handed on as received from core.
                    onTimedTextListener.onTimedText(BasePlayer.this, timedTextData);
                }
            }
        };
        core.setOnTimedTextListener(timedTextListener);
    }

    @Override
    public void setVolume(float value) {
        // The single value is applied to both the left and right channels.
        core.setVolume(value, value);
    }

    /**
     * Returns 0 until an adapter or a subclass writes the field.
     */
    public int getCurrentState() {
        return state;
    }
}
