/*
 * Times the stages of one playback per instance and keeps running totals across all instances in
 * static fields. setMediaId starts a new playback by clearing the per-play values. The mark
 * methods then run in stage order, and each stage is stored as the time since markPlayStart minus
 * the stages before it. The P2P and prepare stages are timed from their own start marks and record
 * only once each. printSummary logs whether or not DEBUG is on, showing the per-play costs plus
 * averages over every prepare and loading recorded in the process.
 */
package tv.fun.orange.utils;

import android.os.SystemClock;
import android.util.Log;

import tv.fun.orange.common.utils.TestLogUtil;
import tv.fun.orange.player.PlayModeHelper;

public class PlayTimePrinter {
    private static final boolean DEBUG = TestLogUtil.isPlayTimeEnabled();

    private String mediaId;
    private long playStartTime;
    public long loadPlayInfoCost;
    public long playAuthCost;
    public long preAdCost;
    private long p2pStartTime;
    public long p2pUrlCost;
    public String playUrl;
    public long playerOnPrepareCost;
    private long urlSetTime;
    public long prepareCost;
    public long loadingTotal;

    /**
     * Static totals and counts shared by all instances that only ever grow; printSummary divides
     * them with integer division to get averages.
     */
    public static long totalPrepareTime;
    public static int prepareCount;
    public static long totalLoadingTime;
    public static int loadingCount;

    /**
     * Clears every per-play value but keeps the static totals, so the once-only marks can record
     * again for the next playback.
     */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
        playStartTime=0;
        loadPlayInfoCost=0;
        playAuthCost=0;
        preAdCost=0;
        p2pStartTime=0;
        playUrl="";
        p2pUrlCost=0;
        playerOnPrepareCost=0;
        urlSetTime=0;
        prepareCost=0;
        loadingTotal=0;
    }

    public void markPlayStart() {
        if (DEBUG)
            Log.d("PlayTimePrinter", "[" + mediaId + "]" + "setPlayStartTime");
        playStartTime = SystemClock.elapsedRealtime();
    }
    public void markLoadPlayInfoEnd() {
        loadPlayInfoCost = SystemClock.elapsedRealtime() - playStartTime;
        if (DEBUG)
            Log.d("PlayTimePrinter", "[" + mediaId + "]" +
                    "setLoadPlayinfoEndTime load_playinfo_cost_time:" + loadPlayInfoCost);
    }
    public void markPlayAuthEnd() {
        // Subtracts the earlier stages, so the marks must run in order. For example, a start at
        // 1000 and a play-info end at 1300 give 300; an auth end at 1500 gives 1500-1000-300=200;
        // a pre-ad end at 2000 then gives 500.
        playAuthCost =  SystemClock.elapsedRealtime() - playStartTime- loadPlayInfoCost;
        if (DEBUG)
            Log.d("PlayTimePrinter", "[" + mediaId + "]" + "setPlayAuthEndTime play_auth_cost_time:" + playAuthCost );
    }
    public void markPreAdEnd() {
        preAdCost = SystemClock.elapsedRealtime() - playStartTime - loadPlayInfoCost - playAuthCost ;
        if (DEBUG)
            Log.d("PlayTimePrinter", "[" + mediaId + "]" + "setLoadPreAdEndTime load_preAd_cost_time:" + preAdCost);
    }
    /**
     * Only the first call after setMediaId sets the start; later calls keep the original time.
     */
    public void markFspUrlTime() {
        if (p2pStartTime<=0)
            p2pStartTime = SystemClock.elapsedRealtime();
    }
    public void printPlayUrl(String url) {
        // Needs markFspUrlTime first and records only the first return.
        if (p2pStartTime <=0 || p2pUrlCost>0 )
            return;
        p2pUrlCost = SystemClock.elapsedRealtime() - p2pStartTime;
        playUrl=url;
        if (DEBUG) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]" + "setP2pReturnPlayUrlTime p2p_retrun_playurl_cost_time:" + p2pUrlCost);
            Log.d("PlayTimePrinter", "[" + mediaId + "]"+"setP2pReturnPlayUrlTime playUrl:" + url);
        }

    }
    /**
     * Skipped until markFspUrlTime has run, and after the first recorded call. loadingTotal runs
     * from markPlayStart, while playerOnPrepareCost is the time since the P2P start minus the URL
     * wait. For example, a P2P start at 2000, a URL cost of 150 and a current time of 2600 give
     * 450.
     */
    public void markPlayerOnPrepare(boolean is308) {
        if (p2pStartTime<=0 || loadingTotal>0 )
            return;
        loadingTotal = SystemClock.elapsedRealtime() - playStartTime;
        totalLoadingTime +=loadingTotal;
        loadingCount++;
        playerOnPrepareCost= SystemClock.elapsedRealtime()-p2pStartTime-p2pUrlCost;
        if (DEBUG){
            Log.d("PlayTimePrinter", "[" + mediaId + "]"+"setPlayerOnprepareTime play_buffer_total_time:" + loadingTotal);
        }
    }
    public void markPlayerDataTime() {
        if (DEBUG){
            Log.d("PlayTimePrinter", "[" + mediaId + "]"+"setPlayerSetUrlStartTime");
        }
        if (urlSetTime<=0)
            urlSetTime = SystemClock.elapsedRealtime();
    }

    /**
     * Needs markPlayerDataTime first and records only once per playback, adding the result to the
     * static prepare totals.
     */
    public void markPlayerPrepared() {
        if (urlSetTime<=0 || prepareCost>0)
            return;
        prepareCost = SystemClock.elapsedRealtime() - urlSetTime;
        totalPrepareTime +=prepareCost;
        prepareCount++;
        if (DEBUG){
            Log.d("PlayTimePrinter", "[" + mediaId + "]"+"setPlayerPreparedTime cost_time:" + prepareCost );
        }
    }

    public void printSummary(PlayModeHelper.PlayMode playMode) {
        // Any mode other than P2P or CDN, including null, is labeled P2PLite.
        String modeStr=playMode== PlayModeHelper.PlayMode.P2P?"P2P":playMode== PlayModeHelper.PlayMode.CDN?"CDN":"P2PLite";
        Log.d("PlayTimePrinter","[" + mediaId + "] cost time: ["+ loadPlayInfoCost +"\t"+ playAuthCost +"\t"
                + preAdCost +"\t"+ p2pUrlCost +"\t"+ prepareCost +"\t"+ loadingTotal+"]");
        StringBuilder sb=new StringBuilder();
        sb.append("PlayCostTime(").append(modeStr).append(") ");
        sb.append("[MediaId:").append(mediaId);
        sb.append(", LoadPlayInfo:").append(loadPlayInfoCost);
        sb.append(", PlayAuth:").append(playAuthCost);
        sb.append(", PreAd:").append(preAdCost);
        sb.append(", GetP2pUrl:").append(p2pUrlCost);
        sb.append(", OnPrepare:").append(prepareCost);
        sb.append(", LoadingTotal:").append(loadingTotal);
        if (prepareCount>0){
            sb.append(", PlayerBufferAvg:").append(totalPrepareTime/prepareCount);
        }
        if (loadingCount>0){
            sb.append(", LoadingTotalAvg:").append(totalLoadingTime/loadingCount);
        }
        sb.append("]");
        Log.d("PlayTimePrinter",sb.toString());
    }
}
