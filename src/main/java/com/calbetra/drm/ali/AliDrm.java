/*
 * Native-backed DRM wrapper that keeps one decryption session per ECM string in the inherited map,
 * and runs startup, session creation and destruction on its own handler thread. Creating a session
 * for a new ECM first destroys the session of the current ECM, then asks native code for a handle.
 * decryptBuffer and updateDrmSession look sessions up by ECM and mark that ECM current, which is
 * what destroyCurrDrmSessionAsync and forceQuit later target. State changes are serialized by the
 * instance monitor.
 */
package com.calbetra.drm.ali;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.Config;
import com.calbetra.drm.irdeto.DrmSession;
import com.calbetra.drm.irdeto.EventListener;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.Collection;

/**
 * DRM包装类
 *
 */
public class AliDrm extends DrmBase {

    private static String TAG = "alidrm_jni";

    public static final int DRM_TRY = -2;

    static {
        // A failure to load the library is only logged, so class initialization still completes.
        try{
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
            PLg.i(TAG, "System.loadLibrary(\"alidrm\") start");
            System.loadLibrary("alidrm");
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
            PLg.i(TAG, "System.loadLibrary(\"alidrm\") end");
        } catch(Throwable e) {
            if (ShuttleLog.isPrintE())
            PLg.e(TAG, "error load drm library", e);
        }
        ourInstance = null;
    }

    public AliDrm(Context context) {
        super(context);
    }

    private static AliDrm ourInstance;
    /**
     * Double-checked creation under the Config class monitor; the first context passed wins and
     * later contexts are ignored.
     */
    public static AliDrm getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (Config.class) {
                if (ourInstance == null) {
                    ourInstance = new AliDrm(context);
                }
            }
        }
        return ourInstance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @return AliDrm
     */
    @Override
    public AliDrm initDrm(Context context) {
        // Runs from the DrmBase constructor before the session map and handler exist, so it only
        // records the context and a logging listener. It also sets mIsStartUp, so
        // chinaDrmStartup's check finds startup already done. Repeated calls return this
        // unchanged.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        synchronized (this) {
            if (ShuttleLog.isPrintD())
            PLg.i(TAG, "initDrm : " + mIsInit);
            if (!mIsInit) {
                mContext = context;
                listener = new EventListener() {
                    @Override
                    public void onEvent(int type, String msg1, String msg2, String msg3) {
                        if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "onEvent() : type = [" + type + "], msg1 = [" + msg1 + "], msg2 = [" + msg2 + "], msg3 = [" + msg3 + "]");
                    }
                };
                mIsInit = true;
                mIsStartUp = true;
            }
            return this;
        }
    }

    @Override
    protected void initHandle() {
        // Messages are handled one at a time on this dedicated thread: 0 starts up, 2 creates a
        // session from a CreateTask, 3 destroys by ECM, and other codes are ignored.
        HandlerThread handlerThread = new HandlerThread("AliDrmWrapper");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        chinaDrmStartup();
                        break;
                    case 2: {
                        String ecm;
                        Runnable runnable = null;
                        // A message without a CreateTask falls back to a null ECM, which
                        // createDrmSession rejects by returning null without running anything.
                        if (msg.obj instanceof CreateTask) {
                            CreateTask createTask = (CreateTask) msg.obj;
                            ecm = createTask.mEcmData;
                            runnable = createTask.mRunnable;
                        } else {
                            ecm = null;
                        }
                        createDrmSession(ecm, runnable);
                        break;
                    }

                    case 3: {
                        String ecm = msg.obj instanceof String ? (String) msg.obj : null;
                        chinaDestroySession(ecm);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    protected void chinaDrmStartup() {
        synchronized (this) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
            PLg.i(TAG, "CMD_STARTUP start isStartUp : " + mIsStartUp + " mIsInit : " + mIsInit);
            // Only moves an initialized but not yet started instance to started, and only when a
            // context was recorded.
            if (mIsInit && !mIsStartUp) {
                if (mContext == null) {
                    if (ShuttleLog.isPrintW())
                    PLg.w(TAG, "failed to startup drm, context is null");
                } else {
                    mIsStartUp = true;
                    if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "Succeed to startup drm.");
                }
            }
        }
    }
    @Override
    public void chinaDestroySession(String currdcmData) {
        synchronized (this) {
            DrmSession session;
            // An empty or null ECM means destroy everything: every native handle is freed and then
            // the map is cleared.
            if (TextUtils.isEmpty(currdcmData)) {
                if (mDrmSessions != null) {
                    Collection<DrmSession> collection = mDrmSessions.values();
                    for (DrmSession drmSession : collection) {
                        if (drmSession != null) {
                            if (ShuttleLog.isPrintD())
                            PLg.i(TAG, "chinaDestroySession begin ecm : " + drmSession.getEcmData());
                            // Handle 0 marks a session with no native counterpart, so the native
                            // destroy is skipped but the Java-side destroy still runs.
                            if (drmSession.getNativeHandle() != 0 && native_destroySession(drmSession.getNativeHandle()) == 0) {
                                if (ShuttleLog.isPrintD())
                                PLg.i(TAG, "chinaDestroySession success ecm is " + drmSession.getEcmData());
                            }
                            drmSession.destroy();
                        }
                    }
                    mDrmSessions.clear();
                }
            } else {
                // Unknown ECMs are ignored; a known one is freed natively, destroyed and dropped
                // from the map.
                session = mDrmSessions.get(currdcmData);
                if (session != null) {
                    if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "destroyDrmSessionAsync is " + session.getEcmData());
                    if (session.getNativeHandle() != 0) {
                        native_destroySession(session.getNativeHandle());
                    }
                    session.destroy();
                    mDrmSessions.remove(currdcmData, session);
                    mDrmSessions.remove(currdcmData);
                }
            }
        }
    }

    @Override
    protected void nativeInit() {
        if (ShuttleLog.isPrintD())
        PLg.i(TAG, "ChinaDrm initIDs {");
        if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ChinaDrm context : " + (mContext == null ? "null" : mContext));
        }
        native_initIDs();
        if (ShuttleLog.isPrintD())
        PLg.i(TAG, "ChinaDrm initIDs }");
    }

    /**
     * 解密
     *
     * @param ecmData      ecmData
     * @param buffer       buffer
     * @param newByteCount newByteCount
     * @param last         是否是最后一个
     * @return 返回值
     */
    @Override
    public int decryptBuffer(String ecmData, byte[] buffer, int newByteCount, int last, Integer outDataSize) {
        synchronized (this) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV())
            PLg.i(TAG, "decryptBuffer ecmData" + " mIsStartUp : " + mIsStartUp);
            // Returns -1 when not started, when any input is empty or zero, or when no session
            // exists for the ECM; otherwise it returns the native result as is.
            if (!mIsStartUp) {
                return -1;
            }
            if (TextUtils.isEmpty(ecmData) || buffer == null || buffer.length == 0 || newByteCount == 0) {
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV())
                PLg.i(TAG, "decryptBuffer ecmData" + " is ecmData : " + (TextUtils.isEmpty(ecmData) ? "null" : "not null") + " buffer : " + (buffer != null ? buffer.length : 0) + " newByteCount : " + newByteCount);
                return -1;
            }
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV())
            PLg.i(TAG, "decryptBuffer ecmData" + " is : " + ecmData);
            DrmSession drSession = mDrmSessions == null ? null : mDrmSessions.get(ecmData);
            if (drSession != null) {
                // Marking this ECM current makes it the one torn down by the next createDrmSession
                // for a different ECM, or by destroyCurrDrmSessionAsync.
                mCurrDcmData = ecmData;
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV())
                PLg.i(TAG, "decryptBuffer ecmData" + " handle : " + drSession.getNativeHandle());
                return native_decryptBuffer(buffer, newByteCount, drSession.getNativeHandle(), last, outDataSize);
            }
            return -1;
        }
    }


    /**
     * Native entry points; the callers here treat a 0 result from native_createSession and
     * native_destroySession as success.
     */
    public native int native_decryptBuffer(byte[] buffer, int newByteCount, long sessionID, int last, Integer outDataSize);

    public native int native_createSession(String ecmData, DrmSession drmSession, int threadCount);

    public native int native_destroySession(long sessionID);

    public native void native_initIDs();

    @Override
    public DrmSession updateDrmSession(String ecm) {
        synchronized (this) {
            // Returns the stored session even before startup, but updates the current ECM only
            // once started and only if the session exists.
            DrmSession session = mDrmSessions.get(ecm);
            if (mIsStartUp) {
                if (session != null) {
                    mCurrDcmData = ecm;
                }
                if (session != null && ProxyInnerConfig.DEBUG)
                PLg.d(TAG, "updateDrmSession() failed with: ecmData = [" + ecm + "] session : " + session.getNativeHandle());
            }
            return session;
        }
    }

    @Override
    protected DrmSession createDrmSession(final String ecmData, final Runnable runnable) {
        DrmSession drmSession = null;
        boolean isCreatenewDrm = false;
        // An empty ECM returns null at once and skips the runnable.
        if (!TextUtils.isEmpty(ecmData)) {
            synchronized (this) {
                if (!mIsStartUp) {
                    return null;
                }
                // The ECM stays in the pending list until creation succeeds, so a failed attempt
                // leaves it there.
                mCreationgEcmData.add(ecmData);
                drmSession = mDrmSessions.get(ecmData);
                // An existing session is reused only when it holds a native handle; otherwise a
                // fresh DrmSession is built.
                if (drmSession == null || drmSession.getNativeHandle() == 0) {
                    isCreatenewDrm = true;
                    drmSession = new DrmSession(ecmData);
                }
                if (isCreatenewDrm) {
                    // The current session is freed before the native create; if mCurrDcmData is
                    // null this clears every session, because an empty ECM means all. The nested
                    // call re-enters the same monitor, which Java allows.
                    chinaDestroySession(mCurrDcmData);
                }
                // Only a 0 result stores the session; on failure the new, unstored object is still
                // returned.
                if (isCreatenewDrm && native_createSession(ecmData, drmSession, RuntimeConfig.ALI_DRM_DECODE_THREAD_COUNT) == 0) {
                    mDrmSessions.put(ecmData, drmSession);
                    mCreationgEcmData.remove(ecmData);
                    if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "createDrmSession() success with: ecmData = [" + ecmData + "] session : " + drmSession.getNativeHandle());
                } else if (drmSession != null) {
                    if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "createDrmSession() alreay with: ecmData = [" + ecmData + "] session : " + drmSession.getNativeHandle());
                }
            }
            // The callback runs outside the lock whenever a session object exists, which after
            // startup with a non-empty ECM is every path, a failed native create included.
            if (drmSession != null && runnable != null) {
                runnable.run();
            }
        }
        return drmSession;
    }

    @Override
    public void forceQuit() {
        // Replaces the base class's message-based quit with an asynchronous destroy of the current
        // ECM's session.
        destroyCurrDrmSessionAsync();
    }
}
