/*
 * Runs a bound service that tracks whether the app's main process is alive and, when it is not,
 * starts P2P work in this process. The main process registers its binder with transaction code 1,
 * and the service links to that binder's death. On death, or when a delayed check finds no main
 * process, tryStartBackgroundP2p schedules startup ten seconds later. Startup calls initContext on
 * a player class loaded by name, loads config pairs from shared preferences into
 * CloudConfigWrapper and P2pManager, polls for location info and starts P2PFetchTimer; a later
 * main-process connection stops the timer. The static MAIN_PROCESS and BACKGROUND_P2P_STARTED
 * fields are read and written from binder, handler and pool threads.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.P2pManager;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.p2p.MediaPlayerWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * consider main process has been started or not,
 * update the status of main process
 */
public class BackgroundProxyService extends Service{
    private static final String TAG = "BackgroundProxyService";
    /**
     * Read once from a system property; when it is "1", background P2P starts whatever the main
     * process's state, and a main-process connection does not stop it.
     */
    private static final boolean DEBUG = "1".equals(SysProp.get("debug.p2p.accs", "0"));

    /**
     * Binder of the connected main process; null before the first connection and after that
     * process dies.
     */
    private static IBinder MAIN_PROCESS = null;
    /**
     * Set when background startup runs and cleared when a main process connects;
     * tryStartBackgroundP2p checks it so startup runs only once until the next clear.
     */
    private static boolean BACKGROUND_P2P_STARTED = false;

    /**
     * Code 1 registers the main-process binder, code 2 passes a location string and code 3 asks
     * for a config reload. Each code checks the interface token first, and a caller that wrote a
     * different descriptor gets a SecurityException; any other code goes to the default Binder
     * handling.
     */
    private Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.shuttle.bgservice");
                IBinder binder = data.readStrongBinder();
                onMainProcessConnected(binder);
                reply.writeNoException();
            } else if (code == 2) {
                data.enforceInterface("com.shuttle.bgservice");
                String location = data.readString();
                onLocationInfoReceived(location);
                reply.writeNoException();
            } else if (code == 3) {
                data.enforceInterface("com.shuttle.bgservice");
                asyncUpdateConfigs();
                reply.writeNoException();
            } else {
                return super.onTransact(code, data, reply, flags);
            }

            return true;
        }
    };

    @Override
    public void onCreate() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "onCreate()");
        }
        super.onCreate();

        // Stores the application context for other proxy code before any background work starts.
        ProxyConfig.sContext = getApplicationContext();

        // re-check the main process after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMainProcessExist();
            }
        }, 30 * 1000);

        // Finds this process's name in the running-process list. If the name differs from the
        // package name, the process is renamed through the hidden setArgV0 method with a name
        // built from the pid: pid 4321 becomes "yk_sht_4321". Failures are only logged.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int pid = Process.myPid();
                String pName = getPackageName();
                String processName = "";
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo process : list) {
                        if (process.pid == pid) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
                if (!pName.equals(processName)) {
                    try {
                        Method setArgV0 = Process.class.getDeclaredMethod("setArgV0", String.class);
                        setArgV0.setAccessible(true);
                        String name = "yk_sht_" + pid;
                        setArgV0.invoke(null, name);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "change name successfully");
                        }
                    } catch (Throwable e) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "error change name", e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Accepts the binder only from a caller with this app's uid; binders from any other uid are
     * ignored. It stores the binder and links to its death so that onMainProcessDied can restart
     * background P2P. Then, on the pool, it stops the fetch timer and clears the started flag if
     * background P2P was running, unless DEBUG is set.
     */
    private void onMainProcessConnected(IBinder binder) {
        int uid = Binder.getCallingUid();
        int pid = Binder.getCallingPid();
        int myUid = Process.myUid();

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "get calling uid=" + uid + "; pid=" + pid + "; myuid=" + myUid);
        }
        if (uid == myUid) {
            MAIN_PROCESS = binder;
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "onMainProcessConnected, main=" + MAIN_PROCESS);
            }
            try {
                // If the remote process has already died, linkToDeath throws; that is only logged,
                // and MAIN_PROCESS stays set.
                MAIN_PROCESS.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        onMainProcessDied();
                    }
                }, 0);
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error linkToDeath", e);
                }
            }

            P2PThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "debuging background p2p, do not exit");
                        }
                    } else {
                        if (!BACKGROUND_P2P_STARTED) {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "background proxy is already stopped");
                            }
                        } else {
                            BACKGROUND_P2P_STARTED = false;
                            P2PFetchTimer.getInstance().stopRemind();
                        }
                    }
                }
            });
        }
    }

    private void onLocationInfoReceived(String data) {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "onLocationInfoReceived=" + data);
        }

        // The location goes straight to the surface holder; tryStartBackgroundP2p later reads it
        // there to decide whether to poll.
        MediaPlayerWrapper.getSurfaceHolder().setLocationInfo(data);
    }

    private void onMainProcessDied() {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "onMainProcessDied");
        }
        // Cleared first, so that the scheduled start check sees no live main process.
        MAIN_PROCESS = null;
        tryStartBackgroundP2p();
    }

    private void checkMainProcessExist() {
        // The process scan runs only in debug mode or when no live main binder is known. It
        // returns without starting if this service runs in the main process itself, or, outside
        // debug mode, if the main process is running but has not registered a binder. Otherwise it
        // starts P2P in debug mode, or when no process has the package's name.
        if (DEBUG || MAIN_PROCESS == null || !MAIN_PROCESS.isBinderAlive()) {
            String pkg = getPackageName();
            int myPid = Process.myPid();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> lst = am.getRunningAppProcesses();
            boolean mainProcessExist = false;
            if (lst != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : lst) {
                    if (pkg.equals(processInfo.processName)) {
                        mainProcessExist = true;
                        if (myPid == processInfo.pid) {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "skip initialization in main process");
                            }
                            return;
                        } else if (!DEBUG) {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "main process existed, but not set binder");
                            }
                            return;
                        }
                    }
                }
            }
            if (DEBUG) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "debuging background p2p, always start backgroud p2p");
                }
                tryStartBackgroundP2p();
            } else if (!mainProcessExist) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "main process is not existed. background is started by other process");
                }
                tryStartBackgroundP2p();
            }
        } else {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "main process existed");
            }
        }
    }

    private void tryStartBackgroundP2p() {
        // After 10 seconds this check runs again: it skips if P2P has already started or, outside
        // debug mode, if a main process has connected in the meantime. Errors are swallowed, and
        // the flag is set before the steps run, so a failing step still leaves P2P marked as
        // started.
        P2PThreadPool.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    if (BACKGROUND_P2P_STARTED) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "background proxy is already started");
                        }
                    } else if (!DEBUG && MAIN_PROCESS != null && MAIN_PROCESS.isBinderAlive()) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "main process started again");
                        }
                    } else {
                        BACKGROUND_P2P_STARTED = true;
                        initOttplayer();
                        updateConfigs();
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "start background service successfully");
                        }
                        // Schedules the location poller to run 5 seconds later, only when no
                        // location is known and no poller exists yet; mGetLocationInfo stays
                        // non-null, so later starts add no second poller.
                        if (TextUtils.isEmpty(MediaPlayerWrapper.getSurfaceHolder().getLocationInfo()) && mGetLocationInfo == null) {
                            mGetLocationInfo = new GetLocationInfo();
                            P2PThreadPool.schedule(mGetLocationInfo, 5, TimeUnit.SECONDS);
                        }
                        P2PFetchTimer.getInstance().onReceiveActionStartUp();
                    }
                } catch (Throwable ignore) {
                }
                return null;
            }
        }, 10, TimeUnit.SECONDS);
    }

    private void initOttplayer() {
        try {
            // Any missing class or method, or an exception from the call, is logged and ignored.
            Class<?> cls = Class.forName("com.yunos.tv.player.OTTPlayer");
            Method method = cls.getDeclaredMethod("initContext", Context.class);
            method.invoke(null, getApplicationContext());
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "init ottplayer successfully");
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error init ottplayer", e);
            }
        }
    }

    // -------- p2p config relate methods
    private void asyncUpdateConfigs() {
        // Used for binder code 3, so the binder thread replies at once while the reload runs on
        // the pool.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateConfigs();
            }
        });
    }

    private void updateConfigs() {
        // Each top-level key of the stored JSON object is copied with its value as text, so
        // {"a":1} puts a -> "1". The map, which may be empty, goes to CloudConfigWrapper, and
        // P2pManager gets its own copy. If the JSON is invalid, the error is logged and nothing is
        // pushed.
        Map<String, String> map = new HashMap<>();
        long t1 = SystemClock.elapsedRealtime();
        SharedPreferences sharedPreferences = getSharedPreferences("orange_key_video_data_params", 0);
        if (sharedPreferences != null) {
            try {
                String params = sharedPreferences.getString("orange_key_video_data_values", "");
                if (!TextUtils.isEmpty(params)) {
                    JSONObject entry = new JSONObject(params);
                    Iterator it = entry.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = entry.optString(key);
                        map.put(key, value);
                    }
                }
                CloudConfigWrapper.updatePropertys(map);
                P2pManager.getInstance().setConfigs(new HashMap<String, String>(map));
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateConfigs : " + map + " cost time : " + (SystemClock.elapsedRealtime() - t1));
                }
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error updateConfigs", e);
                }
            }
        }
    }

    // -------- location relate methods
    GetLocationInfo mGetLocationInfo = null;

    /**
     * Calls P2PLocationInfo.getLocal every 10 seconds until it returns a non-empty value, then
     * stores that value in the surface holder; rescheduling the same mGetLocationInfo instance
     * keeps a single chain of polls.
     */
    private class GetLocationInfo implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            String location = P2PLocationInfo.getLocal();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "location info=" + location);
            }
            if (TextUtils.isEmpty(location)) {
                P2PThreadPool.schedule(mGetLocationInfo, 10, TimeUnit.SECONDS);
            } else {
                MediaPlayerWrapper.getSurfaceHolder().setLocationInfo(location);
            }
            return null;
        }
    }
}
