/*
 * Keeps a single shared handle to a remote P2P engine and forwards calls to it once that engine is
 * bound. Callers pass work to runOrEnqueue: it runs at once if the engine is present, or is queued
 * while the remote service is started. When the service calls setEngine, the queue drains in
 * insertion order. Most forwarding methods do nothing, or return a fixed fallback, while no engine
 * is set.
 */
package com.calbetra.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P2pManager {

    /**
     * Stays null until setEngine is called; every forwarding method checks it before use.
     */
    private IRemoteP2pEngine engine = null;

    /**
     * Collects tasks submitted while no engine is bound; the contains check keeps the same
     * Runnable instance from being queued twice.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

    private String tag = null;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static P2pManager instance = new P2pManager();
    }

    private P2pManager() {
    }

    public static P2pManager getInstance() {
        return SingletonHolder.instance;
    }

    // Runs the task right away when the engine is bound; otherwise queues it and starts the remote service.
    public boolean runOrEnqueue(Context context, Runnable runnable) {
        // The decision is made under the lock, but the task runs after the lock is released, so a
        // task that calls back into the manager does not hold its monitor.
        boolean isConnected = false;
        synchronized (this) {
            if (engine != null) {
                isConnected = true;
            } else {
                if (runnable != null && pendingTasks != null && !pendingTasks.contains(runnable)) {
                    pendingTasks.add(runnable);
                }
            }
        }

        if (isConnected) {
            if (runnable != null) {
                runnable.run();
            }
        }

        if (!isConnected) {
            // Every call made while unbound asks to start the service again; false tells the
            // caller the task was queued rather than run.
            startRemoteService(context, "");
        }

        return isConnected;
    }

    // The remote service hands its engine here once it runs; the tasks queued until then run.
    public void setEngine(IRemoteP2pEngine engine) {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            this.engine = engine;
            // Copying and clearing under the lock lets the tasks run outside it. A task that calls
            // runOrEnqueue then sees the engine already set and runs directly.
            tasks = new ArrayList<Runnable>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public static void startRemoteService(Context context, String logTag) {
        try {
            // Starts the two background services only when running in the process named
            // "<package>:background"; any other process, including an unknown name, starts
            // RemoteP2pService instead.
            String processName = context.getPackageName() + ":background";
            String curProcess = getCurrentProcessName(context);
            if (processName.equals(curProcess)) {
                Intent accsinit = new Intent();
                accsinit.setClassName(context.getPackageName(), "com.calbetra.p2p.BackgroundAccsInitService");
                context.startService(accsinit);

                Log.d(logTag, "start Remote BackgroundAccsInitService");

                Intent intent = new Intent("com.calbetra.p2p.remote.action.background");
                intent.setClassName(context.getPackageName(), "com.calbetra.p2p.RemoteBackgroundService");
                context.startService(intent);

                Log.d(logTag, "start RemoteBackgroundService");
            } else {
                Intent intent = new Intent("com.calbetra.p2p.remote.action");
                intent.setClassName(context.getPackageName(), "com.calbetra.p2p.RemoteP2pService");
                context.startService(intent);

                Log.d(logTag, "start RemoteP2pService");
            }
        } catch (Throwable throwable) {
            Log.e(logTag, "error start RemoteP2pService", throwable);
        }
    }

    /**
     * Matches this process's pid against the running app processes; returns an empty string when
     * the list is null or nothing matches.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();

        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }

        return "";
    }

    public IP2p getPeerMgr() {
        return engine != null ? engine.createPeerMgr() : null;
    }

    public int startEngine(Context context, String logTag) {
        // Returns a fixed -10000 instead of calling start when no engine is bound.
        return engine != null ? engine.start(context, logTag) : -10000;
    }

    /**
     * Like setConfigs, setAppInfoCallback and setValue, this is ignored rather than queued while
     * unbound.
     */
    public void setMonitorCallback(IP2p.IMonitorCallback callback) {
        if (engine != null) {
            engine.setMonitorCallback(callback);
        }
    }

    public void setConfigs(HashMap<String, String> configs) {
        if (engine != null) {
            engine.setConfigs(configs);
        }
    }

    public String getValue(String key) {
        // Yields an empty string when no engine is bound.
        return engine != null ? engine.getValue(key) : "";
    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {
        if (engine != null) {
            engine.setAppInfoCallback(callback);
        }
    }

    public void setValue(String key, String value) {
        if (engine != null) {
            engine.setValue(key, value);
        }
    }
}
