// Stand-in for the P2P kernel's remote service com.calbetra.p2p.RemoteP2pService (the peer-to-peer
// kernel is outside code and not here). Once started it hands this process's P2pManager the
// engine, and the P2P starts queued until then run. The engine has no peers: it keeps the values
// and configs it is given, nothing it loads or publishes reaches another device, and no segment
// ever comes from a peer.
package com.calbetra.p2p;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteP2pService extends Service {
    private static final Engine ENGINE = new Engine();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        P2pManager.getInstance().setEngine(ENGINE);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The engine and its peer manager in one: a kernel that finds no peers. */
    private static class Engine implements IRemoteP2pEngine, IP2p {
        private final Map<String, String> values = new HashMap<String, String>();

        @Override
        public IP2p createPeerMgr() {
            return this;
        }

        /** Nothing to connect to: the engine is up at once. */
        @Override
        public int start(Context context, String logTag) {
            return 0;
        }

        @Override
        public void setMonitorCallback(IMonitorCallback callback) {
        }

        @Override
        public void setAppInfoCallback(IAppInfoCallback callback) {
        }

        @Override
        public void setUploadCallback(IUploadCallback cb) {
        }

        @Override
        public synchronized void setConfigs(HashMap<String, String> configs) {
            if (configs != null) {
                values.putAll(configs);
            }
        }

        @Override
        public synchronized String getValue(String key) {
            String value = values.get(key);
            return value != null ? value : "";
        }

        @Override
        public synchronized void setValue(String key, String value) {
            values.put(key, value);
        }

        // No peers: a load finds no one to fetch from, a publish no one to announce to.
        @Override
        public void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip, boolean isLive) {
        }

        @Override
        public void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip,
                              boolean isLive, boolean isCompleted, boolean needLookup) {
        }

        @Override
        public void publish() {
        }

        @Override
        public void publish(List<HashMap<String, String>> params, HashMap<String, String> self_urls) {
        }

        @Override
        public void unpublish() {
        }

        @Override
        public void updateLiveTsList(ArrayList<String> tsUrlList, int startTsIndex) {
        }

        @Override
        public void updateCacheTsList(ArrayList<String> tsUrlList) {
        }

        @Override
        public void seekTo(int position, int tsIndex) {
        }

        @Override
        public void stopLoad() {
        }

        @Override
        public void broadcastFinishedTs(ArrayList<Integer> canUpload) {
        }

        @Override
        public void startTest(String testUrlkey) {
        }

        @Override
        public void stopRemoteCopy() {
        }

        /** No peer holds a segment. */
        @Override
        public ITsData getTsData(int tsIndex, String tsUrl) {
            return null;
        }

        @Override
        public ITsData getTsData(int tsIndex, String tsUrl, int type) {
            return null;
        }

        /** No lookup is scheduled: there is no peer server to ask. */
        @Override
        public long getNextLookupTime() {
            return 0;
        }
    }
}
