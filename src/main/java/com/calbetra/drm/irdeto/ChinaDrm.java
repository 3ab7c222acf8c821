/*
 * Bridges a native DRM library to Java callers: it loads two native libraries, keeps a singleton,
 * and keys sessions by ECM string. Startup, force quit, session creation, session destruction and
 * shutdown are posted as message codes 0 to 4 to one handler thread, which runs them one at a
 * time. Decryption, updates and lookups run on the caller's thread and share the session map, the
 * first-session slot, the in-progress ECM set and the startup and quit flags under the instance
 * lock. The expected order is getInstance, initDrm, initHandle, then startup, and only after that
 * session and decrypt calls. The two HTTP helpers post license traffic, after rewriting the host
 * from cloud config.
 */
package com.calbetra.drm.irdeto;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.session.Session;
import com.calbetra.drm.irdeto.session.UserService;
import com.calbetra.drm.irdeto.utility.Utility;
import com.calbetra.m3u8Proxy.HttpNetTool;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import dalvik.system.BaseDexClassLoader;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.Iterator;

public class ChinaDrm extends DrmBase {

    private static String TAG = "ChinaDrm";

    /**
     * Holds the first session that was created successfully, outside mDrmSessions. Lookups check
     * the map first and then this slot. The single-ECM destroy path skips this slot, and so does
     * the non-forced bulk path, so it outlives ordinary destroys.
     */
    protected DrmSession mFirstDrmSessions = null;

    /**
     * Set on the first getInstance and cleared by shutdown, so the next getInstance after a
     * shutdown builds a fresh instance.
     */
    private static ChinaDrm ourInstance = null;

    private String securePath;
    private DeviceInfo deviceInfo;
    private Session session;
    private UserService userService;
    private Config config = Config.getInstance();
    private EventListener listener;
    /**
     * Passed to native_startup as the library to open: the absolute path from the class loader
     * when it can be found, otherwise the bare file name.
     */
    private String libDrmPath = null;

    /**
     * The most recent HTTP request started by drmRequest or drmAgentRequest; chinaDrmQuit cancels
     * it so a blocked license call can end.
     */
    private HttpNetTool.HttpWrapper mCurrWrapper = null;

    static {
        // Each library loads in its own try, so if one fails it is logged and the other still
        // loads, and class initialization is not aborted. A native method whose library failed to
        // load throws UnsatisfiedLinkError only when it is called.
        try {
            System.loadLibrary("irdetodrm_jni");
        } catch (Throwable ex) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error load irdetodrm_jni", ex);
            }
        }
        try {
            System.loadLibrary("irdetodrm");
        } catch (Throwable ex) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error load irdetodrm", ex);
            }
        }
    }

    /**
     * @return the singleton
     */
    public static ChinaDrm getInstance(Context context) {
        // Double-checked creation under the Config class lock. The context argument is used only
        // by the call that builds the instance; later calls ignore it.
        if (ourInstance == null) {
            synchronized (Config.class) {
                if (ourInstance == null) {
                    ourInstance = new ChinaDrm(context);
                }
            }
        }
        return ourInstance;
    }

    public native void native_initIDs();

    @Override
    protected void nativeInit() {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ChinaDrm initIDs {");
        }
        if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ChinaDrm context : " + (mContext==null?"null":mContext));
        }
        // Runs inside the debug-log brackets, so a failure in the native binding shows up between
        // the two log lines.
        native_initIDs();
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ChinaDrm initIDs }");
        }
    }

    ChinaDrm(Context context) {
        super(context);
        // BaseDexClassLoader.findLibrary returns the full path of the packaged library, or null
        // when the name is not found. In that case the bare file name is used, which leaves the
        // lookup to the native loader.
        ClassLoader clazzLoader = getClass().getClassLoader();
        if (clazzLoader instanceof BaseDexClassLoader) {
            libDrmPath = ((BaseDexClassLoader)clazzLoader).findLibrary("irdetodrm");
        }
        if (TextUtils.isEmpty(libDrmPath)) {
            libDrmPath = "libirdetodrm.so";
        }
        PLg.d(TAG,"libDrmPath : " + libDrmPath);

    }

    @Override
    public ChinaDrm initDrm(Context context) {
        // A null context throws before any state is touched, so a failed call leaves the instance
        // uninitialized.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        synchronized (this) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "initDrm : " + mIsInit);
            }
            // Only the first successful call stores the context, listener, secure path and device
            // info. Later calls return this unchanged, even when they pass a different context.
            if (!mIsInit) {
                mContext = context;
                // The default listener only logs events; updateListener replaces it.
                listener = new EventListener() {
                    @Override
                    public void onEvent(int msgType, String info, String description, String detail) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "onEvent() : type = [" + msgType + "], msg1 = [" + info
                                    + "], msg2 = [" + description + "], msg3 = [" + detail + "]");
                        }
                    }
                };

                // The secure path must be resolved before the config files are copied into it.
                // native_startup and deleteLicense use it later.
                securePath = Utility.getSecurePath(context);

                Utility.copyConfigFiles(context, securePath);
                deviceInfo = DeviceInfo.getInstance(context);
                userService = UserService.getInstance();
                mIsInit = true;
                // Clears any force-quit state left from a previous run, so the first startup is
                // not blocked by it.
                mIsForceQuit = false;
            }
            return this;
        }

    }

    @Override
    protected void initHandle() {
        // Create WorkHandler
        HandlerThread thread = new HandlerThread("ChinaDrmWrapper");
        thread.start();
        mHandler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 is startup, 1 is force quit, 2 is create, 3 is destroy and 4 is
                // shutdown. Any other code is ignored.
                switch (msg.what) {
                    case 0: {
                        chinaDrmStartup();
                    }
                    break;
                    case 1: {
                        chinaDrmQuit();
                    }
                    break;
                    case 2: {
                        String mecmData = null;
                        Runnable rb = null;
                        // A message whose obj is a plain String carries only the ECM and leaves
                        // the runnable null.
                        if (msg.obj instanceof CreateTask) {
                            // A CreateTask carries both the ECM and a runnable, which
                            // createDrmSession runs after it returns a session.
                            CreateTask ct = (CreateTask) msg.obj;
                            mecmData = ct.mEcmData;
                            rb = ct.mRunnable;
                        } else if (msg.obj instanceof String) {
                            mecmData = (String) msg.obj;
                        }
                        createDrmSession(mecmData, rb);
                    }
                    break;
                    case 3: {
                        String mecmData = null;
                        // A non-String obj leaves the ECM null, which chinaDestroySession treats
                        // the same as empty: it destroys every session in the map.
                        if (msg.obj instanceof String) {
                            mecmData = (String) msg.obj;
                        }
                        chinaDestroySession(mecmData);
                    }
                    break;
                    case 4: {
                        shutDown();
                    }
                    break;
                }
            }
        };
    }

    @Override
    public void chinaDestroySession(String meccData) {
        synchronized (this) {
            if (TextUtils.isEmpty(meccData)) {
                if (mDrmSessions != null) {
                    Collection<DrmSession> collection = mDrmSessions.values();
                    Iterator<DrmSession> iterator = collection.iterator();
                    DrmSession session;
                    while (iterator.hasNext()) {
                        session = iterator.next();
                        // In force-quit mode every mapped session is destroyed natively. Otherwise
                        // any map entry that is the same object as the first-session slot is
                        // passed over.
                        if (mIsForceQuit) {
                            if (session != null) {
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i(TAG, "chinaDestroySession begin ecm : " + session.getEcmData() + " mIsForceQuit : " + mIsForceQuit);
                                }
                                // A handle of 0 means no native session exists, so only the
                                // Java-side destroy runs.
                                if (session.getNativeHandle() != 0) {
                                    if (native_destroySession(session.getNativeHandle()) == 0) {
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "chinaDestroySession success ecm is " + session.getEcmData());
                                        }
                                    }
                                }
                                session.destroy();
                            }
                        } else {
                            if (session != null && mFirstDrmSessions != session) {
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i(TAG, "chinaDestroySession begin ecm : " + session.getEcmData() + " mIsForceQuit : " + mIsForceQuit);
                                }
                                if (session.getNativeHandle() != 0) {
                                    if (native_destroySession(session.getNativeHandle()) == 0) {
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "chinaDestroySession success ecm is " + session.getEcmData());
                                        }
                                    }
                                }
                                session.destroy();
                            }
                        }
                    }
                    // The map is cleared after the loop rather than through the iterator. Any
                    // entry that was skipped above is still dropped from the map, without a native
                    // destroy.
                    mDrmSessions.clear();
                }
            } else {
                // Only the map is searched by key. The first-session slot is excluded even when
                // its ECM matches.
                DrmSession session = mDrmSessions.get(meccData);
                if (session != null && mFirstDrmSessions != session) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "destroyDrmSessionAsync is " + session.getEcmData());
                    }
                    if (session.getNativeHandle() != 0) {
                        native_destroySession(session.getNativeHandle());
                    }
                    session.destroy();
                    // The two-argument remove drops the entry only while it still maps to this
                    // session; the one-argument remove then drops the key, whatever it maps to.
                    mDrmSessions.remove(meccData, session);
                    mDrmSessions.remove(meccData);
                }
            }
        }
    }

    @Override
    protected DrmSession createDrmSession(String meccData, Runnable rb) {
        DrmSession session = null;
        if (TextUtils.isEmpty(meccData)) {
            return null;
        }
        synchronized (this) {
            if (!mIsStartUp) {
                return null;
            }
            boolean isNeedCreate = true;
            DrmSession m1 = null;
            // This marks the ECM as in progress so hasDrmSession reports true while native
            // creation runs. It is removed once the create attempt ends.
            mCreationgEcmData.add(meccData);
            m1 = mDrmSessions.get(meccData);
            if (m1 == null) {
                // The ECM may live only in the first slot, because the first successful create
                // never goes into the map.
                if (mFirstDrmSessions != null) {
                    String ecmData = mFirstDrmSessions.getEcmData();
                    if (!TextUtils.isEmpty(ecmData) && ecmData.equals(meccData)) {
                        m1 = mFirstDrmSessions;
                    }
                }
            }

            if (m1 != null && m1.getNativeHandle() == 0) {
                // chinaDestroySession never clears the first slot, so a stale first session is
                // dropped from the slot here explicitly.
                chinaDestroySession(meccData);
                if (m1 == mFirstDrmSessions) {
                    mFirstDrmSessions = null;
                }
                m1 = null;
            }

            // A live handle means the native session already exists, so the native create is
            // skipped and the existing object is returned.
            if (m1 != null && m1.getNativeHandle() != 0) {
                isNeedCreate = false;
            } else {
                m1 = new DrmSession(meccData);
            }
            PLg.d(TAG, "createDrmSession() with: ecmData = [" + meccData + "]" + " session : " + m1);
            // A create that returns nonzero is not registered in either slot and drops the ECM from
            // mCreationgEcmData. The unregistered session is still returned and the runnable still
            // runs.
            if (isNeedCreate && native_createSession(meccData, m1) == 0) {
                // The first successful create fills the slot, and every later one goes into the
                // map. That is why each lookup checks both places.
                if (mFirstDrmSessions == null) {
                    mFirstDrmSessions = m1;
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "createDrmSession() mFirstDrmSessions = ["
                                + m1 + "]");
                    }
                } else {
                    mDrmSessions.put(meccData, m1);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "createDrmSession() put: ecmData = [" + meccData + "]");
                    }
                }
                // Tracks the most recently created ECM. chinaDrmQuit later uses it to choose which
                // session to quit.
                mCurrDcmData = meccData;
                mCreationgEcmData.remove(meccData);

                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "createDrmSession() success");
                }
            }
            mCreationgEcmData.remove(meccData);
            session = m1;
        }
        // Every path that reaches here has a session object, so the runnable runs after the lock
        // is released whenever the ECM was non-empty and startup had succeeded.
        if (session != null) {
            if (rb != null) {
                rb.run();
            }
        }
        return session;
    }

    @Override
    public boolean hasDrmSession(String ecmData) {
        synchronized (this) {
            boolean has = false;
            if (mDrmSessions != null && mDrmSessions.get(ecmData) != null) {
                has = true;
            }
            if (!has) {
                if (mFirstDrmSessions != null) {
                    String ecd = mFirstDrmSessions.getEcmData();
                    if (!TextUtils.isEmpty(ecd) && ecd.equals(ecmData)) {
                        has = true;
                    }
                }
            }
            if (!has) {
                if (mCreationgEcmData.contains(ecmData)) {
                    has = true;
                }
            }
            return has;
        }
    }

    @Override
    public DrmSession updateDrmSession(String ecmData) {
        synchronized (this) {
            DrmSession session = mDrmSessions.get(ecmData);
            if (session == null) {
                if (mFirstDrmSessions != null) {
                    String ecd = mFirstDrmSessions.getEcmData();
                    if (!TextUtils.isEmpty(ecd) && ecd.equals(ecmData)) {
                        session = mFirstDrmSessions;
                    }
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "updateDrmSession() mIsStartUp " + mIsStartUp + " mIsForceQuit : " + mIsForceQuit);
            }
            if (!mIsStartUp || mIsForceQuit) {
                return null;
            }
            if (session == null || session.getNativeHandle() != 0) {
                if (session != null) {
                    mCurrDcmData = ecmData;
                }
                if (session != null && !(session.getNativeHandle() == 0) && native_updateSession(ecmData, session.getNativeHandle()) == 0) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "updateDrmSession() with: ecmData = [" + ecmData + "]" + " session : " + session);
                    }
                } else {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "updateDrmSession() fail path = " + PLg.getStackTraceString(new Exception()));
                    }
                }
            }
            return session;
        }
    }

    /**
     * Handles message 4. mIsStartUp is reset whatever the native result is, so later creates and
     * decrypts return early until a new startup succeeds.
     */
    private void shutDown() {
        // This locks on the instance, so it excludes the instance-locked methods. mIsStartUp is
        // reset whatever the native result is.
        synchronized (this) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "CMD_QUIT start");
            }
            int result = native_shutdown();
            if (0 == result) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "Succeed to shutDown drm.");
                }
            } else {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "Failed to shutDown drm.");
                }
            }
            mIsStartUp = false;
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "shutDown result : " + result);
            }
        }
    }

    /**
     * Handles message 1. The in-flight HTTP request is cancelled first, whatever the flags are.
     * The quit itself runs at most once per startup, because mIsForceQuit stays true even when the
     * native call fails; the next startup clears it.
     */
    private void chinaDrmQuit() {
        if (mCurrWrapper != null) {
            HttpNetTool.cancel(mCurrWrapper);
        }
        if (!mIsForceQuit && mIsStartUp) {
            mIsForceQuit = true;
            DrmSession drmSession = null;
            if (!TextUtils.isEmpty(mCurrDcmData) && mDrmSessions != null) {
                drmSession = mDrmSessions.get(mCurrDcmData);
            }
            // The current ECM is looked up in the map only. When it belongs to the first-slot
            // session, or nothing is current, handle 0 is passed to native.
            long handle = drmSession == null ? 0 : drmSession.getNativeHandle();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "CMD_QUIT start mIsForceQuit : " + mIsForceQuit + " drmSession :" + (drmSession==null?"null":drmSession));
            }
            int result = native_setForceQuit(handle);
            if (0 == result) {
                // Under the instance lock, so a decryptBuffer that holds the session's handle ends
                // before the session is dropped and destroyed.
                synchronized (this) {
                    if (mDrmSessions != null && drmSession != null) {
                        String ecmData = drmSession.getEcmData();
                        if (!TextUtils.isEmpty(ecmData)) {
                            mDrmSessions.remove(ecmData, drmSession);
                            mDrmSessions.remove(ecmData);
                        }
                        drmSession.destroy();
                    }
                }
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "Succeed to quit drm.");
                }
            } else {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "Failed to quit drm.");
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "quit result : " + result);
            }
        }

    }

    /**
     * Handles message 0. mIsForceQuit is cleared before the early returns, so a startup that is
     * skipped still lifts a force quit. A second startup after success is a no-op.
     */
    void chinaDrmStartup() {
        synchronized (this) {
            mIsForceQuit = false;
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "CMD_STARTUP start isStartUp : " + mIsStartUp + " mIsInit : " + mIsInit);
            }
            if (!mIsInit || mIsStartUp) {
                return;
            }
            if (mContext == null) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "failed to startup drm, context is null");
                }
                return;
            }

            if (deviceInfo == null) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "failed to startup drm, deviceInfo is null");
                }
                return;
            }
            // The default passed for the irdeto_root_check key is 0 on API 24 and later and 1 on
            // older releases. The resulting flag reaches native code as 1 or 0.
            boolean mustCheck = CloudConfigWrapper.isEnableIntValue("irdeto_root_check", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 0 : 1);
            // The application context is passed rather than the stored one, along with the secure
            // path and the device info as JSON; a result of 0 means success.
            int result = native_startup(TextUtils.isEmpty(libDrmPath) ? "libirdetodrm.so": libDrmPath, securePath, deviceInfo.toJsonString(), mContext.getApplicationContext(), mustCheck ? 1 : 0);
            if (0 == result) {
                mIsStartUp = true;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "Succeed to startup drm.");
                }
            } else {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "Failed to startup drm.");
                }
                mIsStartUp = false;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "startup result : " + result);
            }
        }
    }

    @Override
    public void startup() {
        // Asynchronous: mIsStartUp only becomes true later on the handler thread. A create or
        // decrypt called right after this can still see it as false and return null or 0.
        mHandler.sendEmptyMessage(0);
    }


    /**
     * An empty ECM is dropped here, without posting anything.
     */
    public void createSession(String ecmData) {
        if (TextUtils.isEmpty(ecmData)) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "createSession is null ");
            }
            return;
        }
        Message mCreateMessage = Message.obtain();
        // createSession passes the ECM string itself as obj, not a CreateTask, and the handler
        // takes it as the ECM with no runnable.
        mCreateMessage.what = 2;
        mCreateMessage.obj = ecmData;
        mHandler.sendMessage(mCreateMessage);
    }

    @Override
    public void shutdown() {
        // The singleton is cleared at once, while the shutdown message still waits on this
        // instance's handler. The native shutdown happens later, and getInstance already builds a
        // new object.
        mHandler.sendEmptyMessage(4);
        if (ourInstance != null) {
            ourInstance = null;
        }
    }

    public boolean deleteLicense() {
        // Needs securePath, which initDrm sets. The license file name is fixed inside that
        // directory.
        String path = new StringBuffer(securePath).append("/").append("cdrm_license.dat").toString();
        return Utility.deleteFile(path);
    }

    /**
     * Reads the file at the path given in filter and takes the first line that starts with
     * #EXT-X-KEY, trimmed, as the ECM. If the read fails, or no line matches, null goes to
     * native_queryinfo. The session argument is only stored.
     */
    public String queryInfo(Session session, String filter) {
        this.session = session;
        String ecm = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(filter);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            if (buffer != null) {
                // Splitting on "\n" leaves a trailing "\r" on CRLF files; the trim above removes
                // it from the chosen line.
                String[] lines = new String(buffer).split("\n");

                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("#EXT-X-KEY")) {
                        ecm = lines[i].trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "get ECM failed", e);
            }
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "queryInfo with ECM: " + ecm);
        }
        return native_queryinfo(ecm);
    }

    @Override
    public void forceQuit() {
        // Asynchronous; the quit runs on the handler thread as message 1.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void errorNotification(int errorLevel, int errorCode, int errorSource, String info) {
        if (listener != null) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "errorNotification:" + info);
            }
            // The listener receives event type 1 with the info text; the description and detail
            // strings are empty.
            listener.onEvent(1, info, "", "");
        }
    }

    public String drmAgentRequest(String url, String content) {
        String rep = "";
        HttpNetTool.HttpWrapper wrapper;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri != null ? uri.getHost() : null;
                String hostIp = CloudConfigWrapper.getConfigValue("drm_license_agent_host", host);
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(hostIp) && !host.equals(hostIp)) {
                    url = url.replace(host, hostIp);
                }
            }
            String method = "POST";
            wrapper = HttpNetTool.postHttpRequestIP(url, content, method);
            wrapper.setRequestUrl(url);
            // Stored before the response is read, so a force quit posted during the read can
            // cancel this request.
            mCurrWrapper = wrapper;
            if (HttpNetTool.connIsSuccessful(wrapper)) {
                // The china_drm_gzip_open key defaults to 1, which reads through
                // getResponseContent. A value of 0 or less decodes the raw bytes with the platform
                // default charset.
                if (CloudConfigWrapper.getConfigIntValue("china_drm_gzip_open", 1) > 0) {
                    rep = HttpNetTool.getResponseContent(wrapper);
                } else {
                    byte[] bytes = HttpNetTool.getByteData(wrapper);
                    rep = rep + new String(bytes);
                }
            }
        } catch (Exception e) {
        }
        if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "drmAgentRequest url:" + (url == null ? " null " : url) + " data : " + (content == null ? " null " : content));
            PLg.i(TAG, "drmAgentRequest Response:" + rep);
        }
        return rep;
    }

    /**
     * Same flow as drmAgentRequest, but the host is remapped through the drm_license_request_host
     * key. The debug logging here depends only on the DRM debug switch, not on the print level.
     */
    public String drmRequest(String url, String content) {
        String rep = "";
        HttpNetTool.HttpWrapper wrapper;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri != null ? uri.getHost() : null;
                String hostIp = CloudConfigWrapper.getConfigValue("drm_license_request_host", host);
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(hostIp) && !host.equals(hostIp)) {
                    url = url.replace(host, hostIp);
                }
            }
            String method = "POST";
            wrapper = HttpNetTool.postHttpRequestIP(url, content, method);
            wrapper.setRequestUrl(url);
            mCurrWrapper = wrapper;
            if (HttpNetTool.connIsSuccessful(wrapper)) {
                if (CloudConfigWrapper.getConfigIntValue("china_drm_gzip_open", 1) > 0) {
                    rep = HttpNetTool.getResponseContent(wrapper);
                } else {
                    byte[] bytes = HttpNetTool.getByteData(wrapper);
                    rep = rep + new String(bytes);
                }
            }
        } catch (Exception e) {
        }
        if (ProxyInnerConfig.isDebugDrm()) {
            PLg.i(TAG, "drmRequest url:" + (url == null ? " null " : url) + " data : " + (content == null ? " null " : content));
            PLg.i(TAG, "drmRequest Response:" + rep);
        }
        return rep;
    }

    /**
     * Extracts the ECM the same way as queryInfo. The key argument passed to native is always
     * null, and the native result is returned unchanged.
     */
    public int acquireLicense(Session session, final String filter) {
        this.session = session;
        String ecm = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(filter);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            if (buffer != null) {
                String[] lines = new String(buffer).split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("#EXT-X-KEY")) {
                        ecm = lines[i].trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "acquireLicense get ECM failed", e);
            }
        }

        String keyId = null;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "acquireLicense with ECM: " + ecm);
        }
        return native_acquireLicense(ecm, keyId);
    }

    /**
     * The URL goes to native unchanged, without the host rewrite used by the HTTP helpers.
     */
    public int acquireLicenseByUrl(Session session, String url) {
        this.session = session;
        String keyId = null;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "acquireLicense by URL: " + url);
        }
        return native_acquireLicenseByUrl(url, keyId);
    }

    @Override
    public void updateListener(EventListener lis) {
        // Passing null stops errorNotification from forwarding anything.
        listener = lis;
    }

    /**
     * Each native call that returns an int is treated by its callers as successful when it returns
     * 0.
     */
    public native int native_startup(String drmLib, String securePath, String deviceJson, Context context, int isCheckRoot);

    public native int native_shutdown();

    public native int native_setForceQuit(long handle);

    /**
     * Receives the session object itself; the Java side afterwards relies on getNativeHandle to
     * tell live (nonzero) sessions from stale ones.
     */
    public native int native_createSession(String ecmData, DrmSession session);

    public native int native_destroySession(long handle);

    public native int native_updateSession(String ecmData, long handle);

    public native int native_acquireLicenseByUrl(String url, String keyId);

    public native int native_acquireLicense(String ecm, String sharedKey);

    public native String native_queryinfo(String info);

    @Override
    public int decryptBuffer(String ecmData, byte[] buf, int off, int len, Integer zero) {
        synchronized (this) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV()) {
                PLg.i(TAG, "decryptBuffer ecmData mIsStartUp : " + mIsStartUp);
            }
            if (!mIsStartUp || mIsForceQuit) {
                return 0;
            }
            int result = 0;
            if (TextUtils.isEmpty(ecmData)) {
                result = 0;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "decryptBuffer ecmData is null fail ");
                }
                return result;
            } else {
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintV()) {
                    PLg.i(TAG, "decryptBuffer ecmData is : " + ecmData);
                }
            }

            // An empty buffer returns 0 without calling native code.
            if (buf == null || buf.length == 0) {
                result = 0;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "decryptBuffer buffer is empty");
                }
                return result;
            }

            DrmSession session = null;
            if (mDrmSessions == null) {
                session = null;
            } else {
                session = mDrmSessions.get(ecmData);
            }
            if (session == null && mFirstDrmSessions != null) {
                String ecd = mFirstDrmSessions.getEcmData();
                if (!TextUtils.isEmpty(ecd) && ecd.equals(ecmData)) {
                    session = mFirstDrmSessions;
                }
            }
            if (session == null) {
                return result;
            }

            // Makes this ECM the current one, so a force quit or destroyCurrDrmSessionAsync
            // targets the session that was last decrypted.
            mCurrDcmData = ecmData;
            if (ProxyInnerConfig.isDebugDrm() &&  ShuttleLog.isPrintV()) {
                PLg.i(TAG, "decryptBuffer ecmData handle : " + session.getNativeHandle());
            }
            // The native call takes the handle between the offset and the length.
            return native_decryptBuffer(buf, off, session.getNativeHandle(), len);
        }
    }

    @Override
    public void destroyCurrDrmSessionAsync() {
        // Reads mCurrDcmData now, not when the message runs. If nothing is current, the null
        // becomes "" below and every mapped session is destroyed.
        destroyDrmSessionAsync(mCurrDcmData);
    }

    @Override
    public void destroyDrmSessionAsync(String ecmData) {
        Message mDestroyMessage = Message.obtain();
        mDestroyMessage.what = 3;
        // A null ECM becomes an empty string, which chinaDestroySession treats as destroying every
        // mapped session.
        mDestroyMessage.obj = ecmData == null ? "" : ecmData;
        mHandler.sendMessage(mDestroyMessage);
    }

    @Override
    public String getCurrEcmData() {
        // The ECM most recently created, updated or decrypted; it is null until one of those
        // happens.
        return mCurrDcmData;
    }

    /**
     * Argument order differs from decryptBuffer: the handle comes before the length.
     */
    public native int native_decryptBuffer(byte[] buf, int off, long handle, int len);
}
