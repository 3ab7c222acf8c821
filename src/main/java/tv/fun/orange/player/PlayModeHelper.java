/*
 * Process-wide singleton that owns the P2P kernel object, starts the local lite proxy and chooses
 * how playback is served: P2P kernel, lite proxy or plain CDN. startP2p creates or adopts the P2P
 * instance and then starts the lite service. The kernel answers asynchronously through
 * onP2PResponse, which records the init state, configures preload and polling, reapplies the saved
 * log setting and queries the kernel version. Play mode is shared state changed by setPlayMode, by
 * switchPlayMode after repeated failures and by a fallback when kernel init fails; the first
 * getPlayMode call can override it.
 */
package tv.fun.orange.player;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.proxy.FsProxyUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.DeviceUtils;
import tv.fun.p2p.P2P;

public class PlayModeHelper implements P2P.P2PCallback {
    private static PlayModeHelper instance = null;
    /**
     * Becomes true once the lite proxy starts with result 0, which stops later attempts; a failed
     * start leaves it false so the next call retries.
     */
    private boolean p2pInitialized;
    private P2P p2p;
    /**
     * Kept until a caller supplies a version or the kernel reports a non-empty one.
     */
    private String p2pVersion = "unknow";
    /**
     * Set to 1 after the kernel reports a successful initialise; otherwise it stays 0.
     */
    private int initState;

    /**
     * Passed to setDownloadInterval only on a successful init, so a change takes effect only for
     * inits that come after it.
     */
    public static int pollIntervalMs = 1000;
    /**
     * Log wish remembered even before P2P exists; it is passed to start() and applied again after
     * init.
     */
    private boolean p2pLogOn = false;

    public enum PlayMode {
        P2P,        // 使用 P2P 内核
        P2P_LITE,   // 使用 P2P Lite 本地代理
        CDN         // 不使用 P2P，直接播放 CDN 地址
    }

    private PlayMode playMode = PlayMode.P2P;
    /**
     * Counts play failures for switchPlayMode, using atomic increment and reset.
     */
    private AtomicInteger failCount = new AtomicInteger(0);


    private PlayModeHelper() {
        if ("cqyx_orange".equals("dangbei") || "scyd_orange".equals("dangbei")) {
            playMode = PlayMode.P2P_LITE;
        }
    }


    /**
     * Double-checked lazy creation under the class lock.
     */
    public static PlayModeHelper getInstance() {
        if (null == instance) {
            synchronized (PlayModeHelper.class) {
                if (null == instance) {
                    instance = new PlayModeHelper();
                }
            }
        }

        return instance;
    }

    /**
     * initP2p runs only when needInit is true, but the lite service is attempted on every call.
     */
    public void startP2p(boolean needInit, P2P p2p, String p2pVersion) {
        if (needInit) {
            initP2p(p2p, p2pVersion);
        }
        initLiteService();
    }

    /**
     * Takes effect only while no P2P instance is held; later calls do nothing. A supplied instance
     * is adopted with its version and not started here; otherwise a new one is built and started
     * unless the device is not restricted.
     */
    public void initP2p(P2P p2p, String p2pVersion) {
	    Log.i("PlayModeHelper", "" + this.p2p);
        if (this.p2p == null) {
	        //如果是商显通则强制设置为运行p2p内核
	        if (DevicesStrategy.isSxbctvGroup()){
		        setPlayMode(PlayModeHelper.PlayMode.P2P);
	        }

            if (p2p != null) {
                this.p2p = p2p;
                this.p2pVersion = p2pVersion;
            } else {
                this.p2p = new P2P(GlobalApplication.getApplication());
                if (!DevicesStrategy.isNotRestrictedDevice()) {
                    // Passing this routes init results to onP2PResponse, and p2pLogOn carries any
                    // log setting requested before this point.
                    this.p2p.start(this, p2pLogOn, DeviceUtil2.getChipType(), "tv_app_orange", DevicesStrategy.getChannelPathPrefix());
                }

                if (DevicesStrategy.isAnhuiOrJsydGroup()){
                    // 50 << 20 equals 50 × 1,048,576 = 52,428,800.
                    this.p2p.setClientTimeout(50 << 20);
                }

                if("jlgd_orange".equals("dangbei")){
                    this.p2p.setClientTimeout(150 << 20);
                }

                if ("ffalcon_orange".equals("dangbei")) {
                    this.p2p.setClientTimeout(400 << 20);
                }
            }
        }
    }

    /**
     * Devices that are not restricted are forced to P2P_LITE first, and the proxy itself is
     * skipped for the Sxbctv group.
     */
    private void initLiteService() {
        if (DevicesStrategy.isNotRestrictedDevice()) {
            setPlayMode(PlayModeHelper.PlayMode.P2P_LITE);
        }

	    //商显通不开启代理
        if (!p2pInitialized && !DevicesStrategy.isSxbctvGroup()) {
            // The proxy cache lives in a ".p2p_dump" storage directory.
            String cacheDir = DeviceUtils.getStorageDir(GlobalApplication.getApplication(), ".p2p_dump").getPath();
	        // Only a return code of 0 counts as success; any other value leaves the flag false.
	        p2pInitialized = FsProxyUtil.getInstance().initialLiteService(cacheDir,DevicesStrategy.getChannelPathPrefix()) == 0;
            Log.i("PlayModeHelper", "initialLiteService, mP2pHasInitSuc:" + p2pInitialized);

            if (p2pInitialized) {
                // Proxy constants are set up only after the service has started.
                PlayerConstants.initProxy();
            }
        }
    }


    public final P2P getP2p() {
        return p2p;
    }

    public String getP2pVersion() {
        return p2pVersion;
    }

    public boolean isP2pReady() {
        // Returns false until a P2P instance exists.
        return p2p != null ? p2p.isReady() : false;
    }

    /**
     * Sends the request only when a kernel exists; onP2PResponse calls this after a successful
     * init when P2P upload is configured as closed.
     */
    public void queryP2pStatus() {
        if (p2p != null) {
            p2p.sendIntPairRequest(1,
                    -1,
                    null);
        }
    }

    public void setP2pConfig(int networkType) {
        if (p2p != null) {
            p2p.setNetworkType(networkType);
        }
    }

    /**
     * On devices that are not restricted, any requested mode is replaced by P2P_LITE, so callers
     * cannot select P2P or CDN there.
     */
    public void setPlayMode(PlayMode playMode) {
        if (DevicesStrategy.isNotRestrictedDevice()) {
            this.playMode = PlayMode.P2P_LITE;
        } else {
            this.playMode = playMode;
        }
    }

    /**
     * Outside the Jsyx channel, the first call returns CDN if config asks for CDN on first play,
     * else P2P_LITE unless the device is in the Sxbctv group. That call clears firstCheck without
     * changing the stored mode; every other call returns playMode.
     */
    public PlayMode getPlayMode() {
        if (firstCheck && !DevicesStrategy.isJsyxChannel()) {
	        firstCheck = false;

	    	if (CommonConfig.isFirstPlayUseCdn()){
			    return PlayMode.CDN;
		    }

            if (!DevicesStrategy.isSxbctvGroup()){
                return PlayMode.P2P_LITE;
            }
        }

        return playMode;
    }


    /**
     * Cleared by the first getPlayMode call that passes the channel check.
     */
    private boolean firstCheck = true;

    /**
     * Every fifth call toggles the mode and resets the count. Calls 1–4 only count, call 5 turns
     * P2P into P2P_LITE and call 10 turns it back; a CDN mode becomes P2P.
     */
    public void switchPlayMode() {
        //失败 5 次后切换模式
        if (failCount.incrementAndGet() >= 5) {
            failCount.set(0);
            playMode = (playMode == PlayMode.P2P) ? PlayMode.P2P_LITE : PlayMode.P2P;
        }
    }

    /**
     * Stores the wish in every case; returns -2 when no kernel exists yet, otherwise the kernel's
     * own result.
     */
    public int setP2pLogEnabled(boolean enabled) {
        if (p2p == null) {
	        //保存状态
	        p2pLogOn = enabled;
	        Log.i("PlayModeHelper", "" + p2pLogOn);
	        return -2;
        }

	    //保存状态
	    p2pLogOn = enabled;
        return p2p.setKernelLogEnabled(enabled);
    }

    /**
     * Single entry point for kernel replies: cmd 0 carries the init result and cmd 2 carries query
     * replies, told apart by subCmd.
     */
    @Override
    public void onP2PResponse(int cmd, int status, int subCmd, JSONObject response) {
        switch (cmd) {
            // A non-zero status reports the failure, enables the device override and falls back to
            // P2P_LITE. Zero configures reporting, preload (3 and 5000 as given) and polling.
            case 0:
                Log.i("PlayModeHelper", "p2p initialize end, command:" + cmd + " status:" + status);
	            if (0 != status) {
		            Log.i("PlayModeHelper", "initialize p2p error, report");
		            //report initialize p2p result
		            ReportUtil.reportProxyCommunicate(status);

		            //开启兼容策略，使用 Lite 模式播放
		            DevicesStrategy.enableOverride();
		            // Writes the field directly, bypassing setPlayMode.
		            playMode = PlayMode.P2P_LITE;
	            } else {
		            Log.i("PlayModeHelper", "initialize p2p suc, report");
		            //report initialize p2p result
		            ReportUtil.reportProxyCommunicate(status);

		            if (DevicesStrategy.isProvider338()) {
			            p2p.setReportFlag(true);
		            }

		            p2p.setPreloadEnabled(true);
		            p2p.setPreloadConfig(3, 5000L);
		            // initState 1 is what getInitState exposes as a successful init.
		            initState = 1;
		            p2p.setDownloadInterval(pollIntervalMs);
		            if (GlobalDataManager.getInstance().isCloseP2pUpload()) {
			            queryP2pStatus();
		            }




			Log.i("P2P_PlayModeHelper", "" + p2pLogOn);
			// The log setting is applied again on a common task, so a wish stored while p2p was
			// null now reaches the kernel, and kernel debug logging is switched on.
			GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
	                //设置 P2P 连接日志
	                int eventOpen = setP2pLogEnabled(p2pLogOn);
	                Log.i("PlayModeHelper", "" + p2pLogOn + ", result:" + eventOpen);

	                //启动该日志
	                p2p.setDebugLog(true);
                }
            });
            Log.i("P2P_PlayModeHelper", "queryTask, version");

            // Version query; the reply comes back here as cmd 2 with subCmd 512.
            p2p.sendTaskRequest("0","0",512, this);
        }
        break;
            // subCmd 512 holds the version, 2048 the p2m status and 3 the preload task progress;
            // other subCmds are ignored.
            case 2:
                if (subCmd == 512) {
                    Log.i("P2P_PlayModeHelper", "p2p query version end");

                    if (response == null) {
                        Log.i("P2P_PlayModeHelper", "p2p query version, result is null");
                        break;
                    }
                    if (status != 0) {
                        Log.i("P2P_PlayModeHelper", "p2p query version, status:" + status);
                        break;
                    }

                    // Only a non-empty version replaces the stored one, so a missing field keeps
                    // "unknow" or the earlier value.
                    String version = response.optString("version", "");
                    Log.i("P2P_PlayModeHelper", "p2p version:" + version);
                    if (!TextUtils.isEmpty(version)) {
                        p2pVersion = version;
                    }
                } else if (subCmd == 2048) {
                    Log.i("P2P_PlayModeHelper", "p2p query p2m status end");
                    if (response == null) {
                        Log.i("P2P_PlayModeHelper", "p2p query p2m status, result is null");
                        // A null reply or a non-zero status is broadcast as status "2"; otherwise
                        // the reported value is sent as-is.
                        sendP2mStatus("2");
                        break;
                    }
                    if (status != 0) {
                        Log.i("P2P_PlayModeHelper", "p2p query p2m status, status:" + status);
                        sendP2mStatus("2");
                        break;
                    }

                    String p2mStatus = response.optString("p2m_status", "");
                    Log.i("P2P_PlayModeHelper", "p2p p2m status:" + p2mStatus);
                    sendP2mStatus(p2mStatus);
                }else if(subCmd == 3){
                    try {
                        Log.d("PlayModeHelper", "P2P onQueryPreloadTask reulst:"+response.toString());
                        // Logs infohash, speed and progress of each preload task; missing numbers
                        // default to 0.
                        JSONArray taskInfoList = response.optJSONArray("taskinfo_list");
                        if(null != taskInfoList && taskInfoList.length() > 0){
                            for(int i=0; i< taskInfoList.length(); i++){
                                JSONObject taskInfo = taskInfoList.optJSONObject(i);
                                if(null != taskInfo){
                                    Log.d("PlayModeHelper", "P2P onQueryPreloadTask["+(i+1)+"]"+" infohash:"+taskInfo.optString("infohash") +", download_speed:"+taskInfo.optInt("download_speed", 0)
                                    +", download_progress:"+taskInfo.optInt("download_progress",0));
                                }
                            }
                        }
                    } catch(Exception e){
                    e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts the p2m status as an intent extra named "p2m_status".
     */
    private void sendP2mStatus(String status) {
        Log.i("PlayModeHelper", "sendP2mStatus, status:" + status);

        Intent intent = new Intent("");
        intent.putExtra("p2m_status", status);
        GlobalApplication.getApplication().sendBroadcast(intent);
    }

    public int getInitState() {
        return initState;
    }

    /**
     * Preloads only when no switch is pending, nothing is playing and the mode is P2P. Calling
     * getPlayMode here can use up its first-call override.
     */
    public void startPreload(String infoHash) {
        if (!PlaybackState.isPendingSwitch() && !PlaybackState.isPlaying()) {
            if (getInstance().getPlayMode() == PlayMode.P2P) {
                Log.i("PlayModeHelper", "" + infoHash);
                if (!TextUtils.isEmpty(infoHash)) {
                    if (infoHash.startsWith("")) {
                        if (p2p != null) {
                            // The hash is completed through PlayUtil, and a cid is derived from
                            // the completed form; both go to the kernel together with a URL.
                            String sha1 = PlayUtil.addMissingFspFields(infoHash);
                            String cid = PlayUtil.getMnValue(sha1);
                            String url = "";
                            if (DevicesStrategy.isLenovoChannel() && infoHash.contains("")) {
                                url = "";
                            }
                            p2p.addPreloadTask(sha1, cid, url);
                            // Each added task also starts the preload query, whose replies arrive
                            // as cmd 2 with subCmd 3.
                            startPreloadQuery();
                        }
                    }
                }
            }
        }
    }

    private void startPreloadQuery(){
        Log.i("PlayModeHelper", "P2P startPreloadQuery");
        if(null != p2p){
            p2p.startPreDownloadQuery(this);
        }
    }

    /**
     * Logs and returns when no kernel exists; an exception while clearing is printed, not
     * rethrown.
     */
    public void clearPreloadTask() {
        Log.i("PlayModeHelper", "P2P clearPreloadTask");
        if (p2p == null) {
            Log.e("PlayModeHelper", "clearPreloadTask p2p object is null");
            return;
        }
        try {
            p2p.clearPreloadTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
