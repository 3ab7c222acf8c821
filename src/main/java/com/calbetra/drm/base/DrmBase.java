/*
 * Shared base for DRM wrappers: holds the ECM-to-session map, the pending-creation list, the
 * current ECM and a handler, and turns public calls into handler messages that the subclass's
 * handler processes. The constructor fixes the order: initDrm, then the collections, then
 * initHandle, then nativeInit. That way the handler exists before startup, createSession or
 * destroy calls post to it.
 */
package com.calbetra.drm.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calbetra.drm.irdeto.DrmSession;
import com.calbetra.drm.irdeto.EventListener;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 包装类
 *
 */
public abstract class DrmBase extends DrmJni {
    private static String TAG = "DrmBase";
    protected EventListener listener;
    protected boolean mIsStartUp;
    protected boolean mIsInit;
    protected Context mContext;
    protected String mCurrDcmData;
    protected boolean mIsForceQuit;

    /**
     * Keyed by ECM string; a session counts as usable only when its native handle is non-zero.
     */
    protected ConcurrentHashMap<String, DrmSession> mDrmSessions;
    protected ArrayList<String> mCreationgEcmData;
    protected Handler mHandler;

    protected DrmBase(Context context) {
        initDrm(context);
        mDrmSessions = new ConcurrentHashMap<String, DrmSession>();
        mCreationgEcmData = new ArrayList<String>();
        initHandle();
        nativeInit();
    }

    public boolean hasDrmSession(String ecm) {
        synchronized (this) {
            boolean ret = false;
            if (mDrmSessions != null) {
                DrmSession drSession = mDrmSessions.get(ecm);
                // True only for a stored session with a non-zero handle; while the map exists, an
                // ECM still being created reports false.
                ret = drSession == null ? false : drSession.getNativeHandle() != 0;
            } else {
                ret = mCreationgEcmData.contains(ecm);
            }
            return ret;
        }
    }

    protected abstract DrmBase initDrm(Context context);

    protected abstract void initHandle();

    public void startup() {
        mHandler.sendEmptyMessage(0);
    }


    public void createSession(String ecm, Runnable runnable) {
        // When the cloud switch is on, creation and the runnable run on the handler thread and the
        // return value is lost; otherwise both run on the calling thread.
        if (CloudConfigWrapper.isEnableIntValue("ott_drm_createsession_async", 0)) {
            CreateTask createTask = new CreateTask();
            createTask.mEcmData = ecm;
            createTask.mRunnable = runnable;
            Message message = Message.obtain();
            message.what = 2;
            message.obj = createTask;
            mHandler.sendMessage(message);
        } else {
            createDrmSession(ecm, runnable);
        }
    }

    public void shutdown() {
        // Only posts the message; what code 4 does is up to the subclass handler.
        mHandler.sendEmptyMessage(4);
    }

    public void forceQuit() {
        mHandler.sendEmptyMessage(1);
    }

    public void errorNotification(int severity, int errorCode, int additionalCode, String description) {
        if(listener != null) {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "errorNotification:" + description);
            // Only the description is forwarded, as event type 1; severity and the codes are not
            // passed on.
            listener.onEvent(1, description, "", "");
        }
    }

    public abstract void chinaDestroySession(String currdcmData);

    public void updateListener(EventListener drmEventCallback) {
        listener = drmEventCallback;
    }

    /**
     * 异步销毁当前的
     */
    public void destroyCurrDrmSessionAsync() {
        destroyDrmSessionAsync(mCurrDcmData);
    }

    /**
     * 异步销毁指定的
     */
    public void destroyDrmSessionAsync(String ecmData) {
        Message msg = Message.obtain();
        msg.what = 3;
        // Null becomes an empty string, which AliDrm treats as destroy every session. So
        // destroyCurrDrmSessionAsync with no current ECM clears them all.
        msg.obj = ecmData == null ? "" : ecmData;
        mHandler.sendMessage(msg);
    }


    protected abstract void nativeInit();


    public abstract int decryptBuffer(String ecmData, byte[] buffer, int newByteCount, int last, Integer outDataSize);


    public abstract DrmSession updateDrmSession(String ecmData);

    protected abstract DrmSession createDrmSession(final String ecmData, final Runnable runnable);

    public String getCurrEcmData() {
        return mCurrDcmData;
    }


    /**
     * Inner, non-static carrier for one asynchronous create request.
     */
    public class CreateTask {
        public String mEcmData;
        public Runnable mRunnable;

        protected CreateTask() {
        }
    }
}
