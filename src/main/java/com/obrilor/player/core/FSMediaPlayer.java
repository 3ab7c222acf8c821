/*
 * Extends the platform MediaPlayer with a player whose playback, position, size and seek calls are
 * native methods, while the Java side keeps the wake lock, the keep-screen-on flags, the surface
 * holder and the listener fields. Events are passed to postEventFromNative, queued on EventHandler
 * and dispatched there to whichever listener is set at that moment; completion and error also drop
 * the wake lock. The static initialiser has LibraryLoader load the native libraries and then runs
 * native_init, before any instance exists. A shared instance is available through getInstance, but
 * the one-argument constructor is the one that creates the event handler and calls native_setup.
 */
package com.obrilor.player.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obrilor.player.utils.NativeCrashHandler;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FSMediaPlayer extends MediaPlayer {

    private static final String TAG = "FSMediaPlayer";

    /**
     * Shared instance, created on the first getInstance call and returned unchanged by every later
     * call.
     */
    private static FSMediaPlayer mInstane = null;

    /**
     * Duration held only on the Java side through the setter and getter below; the getDuration
     * override is native and does not read this field.
     */
    private long mMediaFileDuration;

    public void setMediaFileDuration(long duration) {
        mMediaFileDuration = duration;
    }

    public long getMediaFileDuration() {
        return mMediaFileDuration;
    }

    /**
     * Double-checked creation under the class lock: the first caller's context and flag build the
     * instance with the two-argument constructor, and later callers get that same object whatever
     * arguments they pass.
     */
    public static FSMediaPlayer getInstance(Context context, boolean isUseNativeLibrary) {
        if (mInstane == null) {
            synchronized (FSMediaPlayer.class) {
                if (mInstane == null) {
                    mInstane = new FSMediaPlayer(context, isUseNativeLibrary);
                }
            }
        }
        return mInstane;
    }

    private Context mContext = null;
    // set for surface mode
    private Surface mSurface;
    /**
     * Holder last given to setDisplay, or null; setSurfaceHWMode and updateSurfaceScreenOn touch
     * it only when it is set.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Created by setWakeMode and null until then, in which case stayAwake only records the flag.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The screen is kept on only when this flag and mStayAwake are both true, see
     * updateSurfaceScreenOn.
     */
    private boolean mScreenOnWhilePlaying;
    /**
     * True after start and false after pause, stop, release, reset, completion or error.
     */
    private boolean mStayAwake;
    /**
     * Event codes carried in Message.what by postEventFromNative and matched in
     * EventHandler.handleMessage.
     */
    private final static int MEDIA_NOP = 0; // interface test message
    private final static int MEDIA_PREPARED = 1;
    private final static int MEDIA_PLAYBACK_COMPLETE = 2;
    private final static int MEDIA_BUFFERING_UPDATE = 3;
    private final static int MEDIA_SEEK_COMPLETE = 4;
    private final static int MEDIA_SET_VIDEO_SIZE = 5;
    private final static int MEDIA_ERROR = 100;
    private final static int MEDIA_INFO = 200;

    private static int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * Last size reported by a MEDIA_SET_VIDEO_SIZE event and zeroed by reset; the getVideoWidth
     * and getVideoHeight overrides are native and do not read these fields.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Checked by EventHandler, which drops every message while this value is zero.
     */
    private int mNativeMediaPlayer;
    private int mNativeSurfaceHolder;
    private int mNativeMsgQueue;
    private int mNativeAudioSink;
    private int mNativeNotifyQueue;
    private boolean mSurfaceHWMode;
    private Thread mNotifyThread;

    static {
        // Loads the codec and player libraries chosen for the CPU before native_init, since a
        // native method cannot bind until its library is loaded. Link errors are printed rather
        // than rethrown, so the class still finishes initialising when native_init fails.
        LibraryLoader.loadLibrary();
        try {
            native_init();

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler bound to the looper chosen in the one-argument constructor; while it is null,
     * postEventFromNative drops every event.
     */
    private EventHandler mEventHandler;

    /**
     * Callbacks run on the constructing thread's looper when it has one, otherwise on the main
     * looper. native_setup receives only a weak reference, which postEventFromNative unwraps, so
     * events stop once this player has been collected.
     */
    public FSMediaPlayer(Context context) {
        this.mContext = context;
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        native_setup(new WeakReference<FSMediaPlayer>(this));
        registerCodec();
    }

    // use for singleton pattern
    public FSMediaPlayer(Context context, boolean isUseRunTimeLibrary) {
        // Only the context is kept and codecs are registered; no event handler is created and
        // native_setup is not called, so mEventHandler stays null for this instance.
        this.mContext = context;
        registerCodec();
    }

    /**
     * property control
     */
    @Override
    public native void setAudioStreamType(int streamtype);

    @Override
    public native int getCurrentPosition();

    @Override
    public native int getDuration();

    @Override
    public native int getVideoHeight();

    @Override
    public native int getVideoWidth();

    @Override
    public native boolean isPlaying();

    @Override
    public native void seekTo(int msec);

    /**
     * surface control
     */
    private void setSurfaceHWMode(boolean hwmode) {
        // Push-buffer type when hardware mode is on, normal otherwise; setDisplay makes the same
        // choice for a holder that arrives later.
        mSurfaceHWMode = hwmode;
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setType(mSurfaceHWMode ? SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS :
                    SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        // The surface type is applied before the surface is read, and mSurface becomes null for a
        // null holder; both are settled before _setVideoSurface runs, and keep-screen-on is then
        // reapplied to the new holder.
        if (sh != null) {
            mSurfaceHolder.setType(mSurfaceHWMode ? SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS :
                    SurfaceHolder.SURFACE_TYPE_NORMAL);
            mSurface = sh.getSurface();
        } else {
            mSurface = null;
        }
        _setVideoSurface();
        updateSurfaceScreenOn();
    }

    /**
     * data path control
     */
    @Override
    public native void setDataSource(String path);

    /**
     * A missing scheme or the file scheme is played by path. Other URIs go through the content
     * resolver: a negative declared length means the length is unknown, so the whole descriptor is
     * passed; otherwise the start offset and declared length pick the range inside it.
     */
    public void setDataSource(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            setDataSource(uri.getPath());
            return;
        } else {
            AssetFileDescriptor fd = null;
            try {
                ContentResolver resolver = mContext.getContentResolver();
                fd = resolver.openAssetFileDescriptor(uri, "r");
                // A null descriptor ends the call without setting any source.
                if (fd == null) {
                    return;
                }
                if (fd.getDeclaredLength() < 0) {
                    setDataSource(fd.getFileDescriptor());
                } else {
                    setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
                }
                // Success returns here; a SecurityException or IOException is swallowed, the
                // descriptor is closed, and the call falls through to the string form below.
                return;
            } catch (SecurityException e) {
            } catch (IOException e) {
            } finally {
                // The descriptor is closed whenever it was opened, including right after it was
                // handed to the player.
                if (fd != null) {
                    fd.close();
                }
            }
        }
        // fall back to the uri string when the descriptor could not be used
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // The context argument is ignored; the resolver comes from the context given at
        // construction.
        setDataSource(uri);
    }

    public boolean getSurfaceHWMode() {
        return mSurfaceHWMode;
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        // Delegates to the offset-and-length overload with offset 0 and a fixed length constant.
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    /**
     * player : prepare start stop
     */
    @Override
    public native void prepare() throws IOException, IllegalStateException;

    @Override
    public native void prepareAsync();

    @Override
    public void start() {
        // The wake lock and screen-on flag are set before native playback starts; stop and pause
        // clear them before their native calls in the same way.
        stayAwake(true);
        _start();
    }

    @Override
    public void stop() {
        stayAwake(false);
        _stop();
    }

    @Override
    public void pause() {
        stayAwake(false);
        _pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        // A held lock is released and replaced, then reacquired if it had been held, so changing
        // the mode during playback keeps the device awake. ON_AFTER_RELEASE is always added to the
        // mode, and the lock is not reference counted, so one release frees it however many times
        // acquire ran.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a change of value touches the holder.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Acquire and release are guarded by isHeld, so repeated calls with the same value change
     * nothing; the flag is recorded even without a wake lock, so keep-screen-on still follows
     * playback.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // Example: screen-on requested but playback paused gives true && false, so the holder
            // stops keeping the screen on.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Public entry to the native deleteSurface.
     */
    public void destorySurface() {
        deleteSurface();
    }

    /**
     * Synchronized, so two thumbnail requests on the same player never run this native code at the
     * same time.
     */
    public native synchronized int generateThumbnail(String inputFilePath, String outputpath);

    public void nativeCrash() {
        // Uses the context stored by the constructor.
        new NativeCrashHandler(mContext).handleLog();
    }

    @Override
    public void release() {
        // Listeners are cleared before _release; handleMessage reads these fields at dispatch
        // time, so events still queued afterwards reach no listener.
        stayAwake(false);
        updateSurfaceScreenOn();
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        _release();
        mNotifyThread = null;
    }

    @Override
    public void reset() {
        // Queued handler messages from before the reset are removed, so an old prepared or
        // completion event is not delivered for the next source; the cached size goes back to 0 x
        // 0.
        stayAwake(false);
        _reset();
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Inner class: it dispatches to the listener fields of the enclosing player while passing
     * mMediaPlayer as the source, and for handlers built in the constructor both are the same
     * object.
     */
    private class EventHandler extends Handler {
        private FSMediaPlayer mMediaPlayer;

        public EventHandler(FSMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero native handle means the player is gone, so events still queued are logged and
            // dropped.
            if (mMediaPlayer.mNativeMediaPlayer == 0) {
                Log.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                    }
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    // Completion and error also clear the wake lock and keep-screen-on, as stop
                    // does; the other events leave them unchanged.
                    stayAwake(false);
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                    }
                    return;

                case MEDIA_SEEK_COMPLETE:
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                    }
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    // arg1 carries the width and arg2 the height, cached before the listener is
                    // told.
                    mVideoWidth = msg.arg1;
                    mVideoHeight = msg.arg2;
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_ERROR:
                    // An error is logged with both codes even when no listener is set.
                    Log.e(TAG, "FSMediaPlayer Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    stayAwake(false);
                    return;

                case MEDIA_INFO:
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_NOP:
                    return;

                default:
                    // Unknown codes are logged and otherwise ignored.
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * The first argument is the weak reference given to native_setup; once the player has been
     * collected the event is dropped. Otherwise the event becomes a Message carrying what, arg1,
     * arg2 and obj, so the listener runs on the handler's looper rather than the posting thread;
     * with no handler the event is lost.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        FSMediaPlayer mp = (FSMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
            return;
        }
    }

    private native void native_invoke(Parcel parcel1, Parcel parcel2);

    private final native void run_notify(int what);

    private native void _start();

    private native void _stop();

    private native void _pause();

    private native void _reset();

    private native void _release();

    private native void _setVideoSurface();

    private native void deleteSurface();

    private static final native void native_init();

    private final native void native_setup(Object obj);

    private final native void native_finalize();

    private static native void registerCodec();

    /*
    * Interface definition for a callback to be invoked when the media
    * source is ready for playback.
    */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Only stored; EventHandler reads the field when a matching event is dispatched, so a
        // replacement takes effect from the next event.
        mOnPreparedListener = listener;
    }

    /*
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    private OnCompletionListener mOnCompletionListener;

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /*
     * Interface definition for a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    private OnSeekCompleteListener mOnSeekCompleteListener;

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /*
     * Register a callback to be invoked when the video size is
     * known or updated.
     */
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /*
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation (other errors
     * will throw exceptions at method call time).
     */
    private OnErrorListener mOnErrorListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /*
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    private OnInfoListener mOnInfoListener;

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
