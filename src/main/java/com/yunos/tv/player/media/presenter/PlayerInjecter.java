/*
 * Installs an interceptor in front of a player's internal event handler to record playback timing
 * metrics such as first frame, ad start and buffering. A static initializer decides, from a system
 * property and cloud config, whether interception is enabled and, if so, loads the native library.
 * The constructor runs hookPlayer, which reaches the event handler by reflection. For an android
 * MediaPlayer it installs a native listener, retrying while the native player is not yet
 * initialized. For other players it replaces the handler field with an InjectHandler that reports
 * events and forwards every message to the original handler.
 */
package com.yunos.tv.player.media.presenter;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class PlayerInjecter {
    // Sits in front of the player's event handler, reports timing events and forwards every message.
    private static class InjectHandler extends Handler {
        /**
         * Guards the first-frame metrics so they fire once per handler; it is set only when
         * rendering start is seen.
         */
        volatile boolean reported = false;
        Handler target;
        /**
         * 0 reports first frame and positive reports ad start; a negative value skips the
         * type-specific reports but still reports rendering start.
         */
        volatile int playerType = -1;
        /**
         * Held weakly so this handler does not keep the player alive.
         */
        WeakReference<AliPlayer> playerRef;

        public InjectHandler(AliPlayer ap, Handler h, int type) {
            // Uses the original handler's looper, so forwarded messages run on the same thread as
            // before.
            super(h.getLooper());
            target = h;
            playerType = type;
            playerRef = new WeakReference<AliPlayer>(ap);
        }

        private int currentPosition() {
            AliPlayer inst = playerRef.get();
            return inst != null ? inst.getCurrentPosition() : 0;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (!reported) {
                // On prepare, the pre-play end is reported only for a non-negative type; on
                // rendering start below, it is reported for any type.
                if (msg.what == OTTPlayer.mediaPrepared) {
                    if (playerType >= 0) {
                        VpmLogManager.getInstance().onVideoPlayBeforeEnd(playerType > 0);
                    }
                }
                if (msg.what == OTTPlayer.mediaInfoRenderingStart) {
                    VpmLogManager.getInstance().onVideoPlayBeforeEnd(playerType > 0);
                    if (playerType >= 0) {
                        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                            if (playerType == 0) {
                                VpmLogManager.getInstance().onFirstFrameShow(currentPosition());
                            } else {
                                VpmLogManager.getInstance().onAdStart();
                            }
                        } else {
                            // Other player cores report only for main content, using an
                            // elapsed-realtime timestamp instead of the playback position.
                            if (playerType == 0) {
                                long reportTime = SystemClock.elapsedRealtime();
                                VpmLogManager.getInstance().onPrivateFirstFrameShow(reportTime);
                                SLog.d(TAG, "sendMessageAtTime() reportTime = [ " + reportTime + " ]");
                            }
                        }
                    }
                    reported = true;
                }
            }

            // Buffering start and end arrive as arg1 of message 200 and are logged with the
            // current position, which is 0 once the player is gone.
            if (msg.what == 200) {
                if (msg.arg1 == OTTPlayer.mediaInfoBufferingStart) {
                    SLog.i(TAG, "on buffering start");
                    int currentPosition = currentPosition();
                    VpmLogManager.getInstance().onPlayerBufferingStart(currentPosition);
                } else if (msg.arg1 == OTTPlayer.mediaInfoBufferingEnd) {
                    SLog.i(TAG, "on buffering end");
                    int currentPosition = currentPosition();
                    VpmLogManager.getInstance().onPlayerBufferingEnd(currentPosition);
                }
            }

            // Retargets the message so the original handler processes it, and returns its result
            // so the sender sees the same outcome.
            msg.setTarget(target);
            return target.sendMessageAtTime(msg, uptimeMillis);
        }

        void setActive(boolean e) {
        }
    }

    private static final String TAG = "PlayerInjecter";

    /**
     * Fixed once by the static initializer: whether hooking is attempted at all.
     */
    private static boolean enabled = false;
    /**
     * True only when the native library loaded and nativeInit returned 0; required for the
     * MediaPlayer path.
     */
    private static boolean nativeReady = false;
    /**
     * Static, so it reflects the most recent hook attempt of any instance, including delayed
     * retries.
     */
    private static boolean injected = false;

    private MediaPlayer mediaPlayer;
    private AliPlayer player;
    private InjectHandler listener;
    private Handler mainHandler;
    private int retryCount = 0;

    static {
        // Precedence: the debug.player.injecter property, or the cloud player.injecter flag when
        // the property is empty, enables hooking outright. Otherwise the sys or ali flag enables
        // it for the matching player type. Example: empty property, player.injecter false, sys
        // true, Android type gives enabled. DebugConfig can then override the result.
        try {
            String config = SystemProUtils.getSystemProperties("debug.player.injecter");
            boolean enableSys = com.yunos.tv.player.config.CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                    "sys.player.injecter", "false");
            boolean enableAli = com.yunos.tv.player.config.CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                    "ali.player.injecter", "false");
            if (config == null || config.length() == 0) {
                config = com.yunos.tv.player.config.CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                        "player.injecter", "false") ? "true" : "false";
            }
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            enabled = "true".equals(config)
                    || (enableSys && aliPlayerType == AliPlayerType.AliPlayerType_Android)
                    || (enableAli && aliPlayerType != AliPlayerType.AliPlayerType_Android);
            enabled = com.yunos.tv.player.config.DebugConfig.getBooleanProperty("debug.player.injecter", enabled);
            // Any throwable, such as a failed library load, leaves nativeReady false rather than
            // breaking class initialization.
            if (enabled && Build.VERSION.SDK_INT >= 14) {
                System.loadLibrary("sysplayer");
                int code = nativeInit(Build.VERSION.SDK_INT);
                SLog.i(TAG, "nativeInit=" + code);
                nativeReady = code == 0;
            } else {
                SLog.i(TAG, "injecter config=" + config + "; sdk=" + Build.VERSION.SDK_INT);
            }
        } catch (Throwable t) {
            nativeReady = false;
            SLog.w(TAG, "Error load sysplayer", t);
        }
    }

    public static boolean isInjected() {
        return injected;
    }

    /**
     * Hooking happens immediately, and the outcome is written to the shared static injected flag.
     */
    public PlayerInjecter(AliPlayer ap, final int playerType) {
        mainHandler = new Handler(Looper.getMainLooper());
        player = ap;
        mediaPlayer = null;
        listener = null;
        injected = hookPlayer(playerType);
        SLog.i(TAG, "inject result=" + injected);
    }

    /**
     * Returns true only when a handler was swapped in or the native listener reported 0; every
     * reflection failure is caught and yields false.
     */
    private boolean hookPlayer(final int playerType) {
        boolean installed = false;
        if (enabled) {
            try {
                // reach the underlying player's event handler through reflection
                Field nativePlayer = player.getClass().getSuperclass().getDeclaredField("aliPlayerCore");
                nativePlayer.setAccessible(true);
                Object core = nativePlayer.get(player);

                Field mf = core.getClass().getDeclaredField("mediaPlayer");
                mf.setAccessible(true);
                Object tmpMediaPlayer = mf.get(core);

                Field hf = tmpMediaPlayer.getClass().getDeclaredField("mEventHandler");
                hf.setAccessible(true);
                Handler eventHandler = (Handler)hf.get(tmpMediaPlayer);
                if (eventHandler == null) {
                    SLog.i(TAG, "no EventHandler");
                } else if (tmpMediaPlayer instanceof MediaPlayer) {
                    if (nativeReady) {
                        Field ntx = MediaPlayer.class.getDeclaredField("mNativeContext");
                        ntx.setAccessible(true);
                        // mNativeContext is read as a long above SDK 20 and as an int at or below
                        // it.
                        long nativeContext = Build.VERSION.SDK_INT > 20
                                ? ntx.getLong(tmpMediaPlayer)
                                : ntx.getInt(tmpMediaPlayer);
                        // A zero context means the native player is not created yet. Retries run
                        // every 500 ms while retryCount stays under 6, giving at most 5 retries
                        // and 6 attempts in all.
                        if (nativeContext == 0) {
                            retryCount++;
                            SLog.e(TAG, "player is not initialized, retry count=" + retryCount);
                            if (retryCount < 6) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        injected = hookPlayer(playerType);
                                        SLog.i(TAG, "inject result=" + injected + "; retry count=" + retryCount);
                                    }
                                }, 500);
                            }
                        } else {
                            // A weak reference is passed so the native side does not keep this
                            // object alive.
                            int r = installNativeListener(new WeakReference<PlayerInjecter>(this), nativeContext);
                            SLog.i(TAG, "installNativeListener=" + r);
                            if (r == 0) {
                                mediaPlayer = (MediaPlayer)tmpMediaPlayer;
                                listener = new InjectHandler(player, eventHandler, playerType);
                            }
                            installed = r == 0;
                        }
                    }
                } else {
                    // Replacing the field routes every later event through InjectHandler, which
                    // forwards it to the saved original handler.
                    listener = new InjectHandler(player, eventHandler, playerType);
                    hf.set(tmpMediaPlayer, listener);
                    installed = true;
                }
            } catch (Throwable t) {
                SLog.w(TAG, "Error hook", t);
            }
        }
        return installed;
    }

    public void release() {
        if (listener != null) {
            listener.setActive(true);
        }
    }

    private static final native int nativeInit(int sdkVersion);
    private native int installNativeListener(Object player, long nativeContext);
}
