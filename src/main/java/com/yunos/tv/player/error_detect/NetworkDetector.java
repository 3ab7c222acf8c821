/*
 * Runs a chained network diagnosis for video playback and collects what it finds into a text
 * report. startDetect loads the last saved video and error info, then the steps run in the order
 * of the STEP constants: local network check, ping of a public host, play-URL request through the
 * UPS client, DNS lookups and a ping of the m3u8 host, m3u8 download and parse for one segment
 * URL, a ping of the segment host, and a segment download with speed measurement. Each step hands
 * off to the next from a ping, UPS or download callback or from a BackgroundExecutor task, and
 * reports to the NetworkDetectListener through onStepBegin, onStepUpdate and onStepEnd. Findings
 * accumulate in shared StringBuilders. A failing step ends the run through endDetect, which
 * delivers the report and clears the per-run state.
 */
package com.yunos.tv.player.error_detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zenrelin.httpdns.HttpDns;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.ups.response.StreamInfo;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.common.utils.DebugLog;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.manager.UpsManager;
import com.yunos.tv.player.top.PlaybackInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class NetworkDetector {

    private static final String TAG = "NetworkDetector";

    /**
     * Result codes passed to onStepEnd: zero means the step passed and each negative value marks
     * one kind of failure. The UPS failure path passes the client's own errorCode instead, so
     * listeners can also receive values outside this set.
     */
    public static final int E_CODE_NONE = 0;
    public static final int E_CODE_UNKOWN = -1;
    public static final int E_CODE_NETWORK_UNAVAILABLE = -2;
    public static final int E_CODE_NETWORK_TIMEOUT = -3;
    public static final int E_CODE_INVALID_PARAM = -4;
    public static final int E_CODE_DOWNLOAD_M3U8_FAIL = -5;
    public static final int E_CODE_PARSE_M3U8_FAIL = -6;
    public static final int E_CODE_DOWNLOAD_TS_FAIL = -7;

    /**
     * Step ids in the order the chain runs them; every onStepBegin, onStepUpdate and onStepEnd
     * call names one of these.
     */
    public static final int STEP_LOCAL_NETWORK = 1;
    public static final int STEP_INTERNET_NETWORK = 2;
    public static final int STEP_GET_PLAY_URL = 3;
    public static final int STEP_PING_M3U8_DOMAIN = 4;
    public static final int STEP_DOWNLOAD_M3U8 = 5;
    public static final int STEP_PING_TS_DOMAIN = 6;
    public static final int STEP_DOWNLOAD_TS = 7;

    /**
     * Host pinged in step STEP_INTERNET_NETWORK to tell a working local link apart from a working
     * route to the internet.
     */
    private static final String PING_PUBLIC_URL = "www.alibaba.com";

    /**
     * Fallbacks used when the preferences hold no video_type or video_id; getLastVideoInfo repeats
     * the same literals as its defaults.
     */
    private static final String DEFAULT_VIDEO_TYPE = "youku";
    private static final String DEFAULT_VIDEO_ID = "XMzA5NzkxNTYzMg==";

    private String mVideoType = DEFAULT_VIDEO_TYPE;
    private String mVideoId = DEFAULT_VIDEO_ID;

    /**
     * Built in getLastVideoInfo; its concrete class follows mVideoType, and the cast in
     * detectPublicNetwork relies on that choice.
     */
    private PlaybackInfo mPlaybackInfo = null;

    private String mBasicInfo = null;
    private String mErrMsg = null;

    /**
     * Report buffers: mNetworkJSO holds key/value lines from every step, mBasicInfoS and
     * mBasicLeft hold the saved basic info split by line position, and mUrlDetail holds the play
     * and segment URLs. endDetect sets all of them except mNetworkJSO back to null.
     */
    private StringBuilder mNetworkJSO = null;
    private StringBuilder mBasicInfoS = null;
    private StringBuilder mBasicLeft = null;
    private StringBuilder mUrlDetail = null;

    private UserCommand mUserCommand = UserCommand.getInstance();
    /**
     * Host and full URL of the first media segment found in the m3u8; set by retrieveCDNUrl and
     * read later by pingCDN and detectDownloadSpeed.
     */
    private String mCDNDomain = null;
    private String mTsUrl = null;

    /**
     * Receives the events of the final segment download started in detectDownloadSpeed; onError
     * and onComplete both end the run.
     */
    private Downloader.DownloadListener mDownloaderListener = new Downloader.DownloadListener() {
        @Override
        public boolean shouldAbort(String url) {
            // Returning false lets every download run to completion or error.
            return false;
        }

        @Override
        public void onStart(String url) {
            Log.i(TAG, " detectPublicNetwork download");
        }

        @Override
        public void onProgress(String url, int progress, long downloadSize) {
            Log.i(TAG, " current download process: " + progress + " download size: " + downloadSize);
        }

        @Override
        public void onError(String url, long errCode) {
            // Records the failure, then asks isHijacked, which reads the response code and Server
            // header the Downloader kept from this download.
            putNetworkInfo("DownloadTs", "error:" + String.valueOf(errCode));

            if (mNetworkDetectListener != null) {
                String msg = "download ts fail! errCode=" + errCode + " isHijacked="+isHijacked();
                mNetworkDetectListener.onStepEnd(STEP_DOWNLOAD_TS, E_CODE_DOWNLOAD_TS_FAIL, msg);
            }
            endDetect();
        }

        @Override
        public void onComplete(String url) {
            putNetworkInfo("DownloadTs", "OK");

            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_DOWNLOAD_TS, E_CODE_NONE, "download ts ok! ");
            }
            endDetect();
        }

        @Override
        public void onSpeed(int speed, long contentLength) {
            Log.i(TAG, " speed: " + speed);
            // contentLength is in bytes and is divided twice by 1024, so 2097152 bytes is recorded
            // as 2.0M.
            putNetworkInfo("Download Ts File Size: ", String.valueOf(contentLength/1024.0/1024.0)+"M");
            putNetworkInfo("Download TS Speed: ", String.valueOf(speed)+"kbps");

            if (mNetworkDetectListener != null) {
                String msg = "download size="+contentLength+" speed="+speed + "kbps";
            	mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_TS, msg);
            }

        }
    };

    /**
     * Set per run by startDetect and cleared by endDetect; every callback checks it for null, so
     * events that arrive after the run ended update only the report.
     */
    private NetworkDetectListener mNetworkDetectListener;
    private AliPlayerUpsClient mAliPlayerUpsClient;

    /**
     * Handles the answer to the play-URL request made in verifyAuthorityWithYouKu; success moves
     * the chain on to detectM3u8.
     */
    AliPlayerUpsClient.Callback upsCallback = new AliPlayerUpsClient.Callback() {

        @Override
        public void onUpsOk(UpsInfoHelper videoMeta) throws IOException {
        	if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_GET_PLAY_URL, E_CODE_NONE, "ups get play url ok");
            }

            // Only the first stream entry is tested; its URL becomes the m3u8 address for the next
            // step.
            StreamInfo streamInfo = videoMeta.getUpsInfoDelegate().getStreamInfo().get(0);
            String mUrl = streamInfo.getUrl();
            detectM3u8(mUrl);

        }

        @Override
        public void onUpsFailed(RequestError aliUpsClientErrorInfo) {

        	// Defaults cover a null error object; otherwise the client's code and its info and
        	// detail joined by "||" are reported.
        	int errCode = E_CODE_UNKOWN;
            String errMsg = "onUpsFailed, AliUpsClientErrorInfo is null";
            if (aliUpsClientErrorInfo != null) {
                errCode = aliUpsClientErrorInfo.errorCode;
                errMsg = aliUpsClientErrorInfo.errorInfo + "||" + aliUpsClientErrorInfo.errorDetail;
            }
            putNetworkInfo("ups_error_code", String.valueOf(errCode));
            putNetworkInfo("ups_error_msg", String.valueOf(errMsg));
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_GET_PLAY_URL, errCode, errMsg);
            }
            endDetect();
        }
    };

    /**
     * Holds no setup; all per-run state is created in startDetect and getLastVideoInfo.
     */
    public NetworkDetector() {

    }

    /**
     * Entry point for one diagnosis run. The two report buffers and mUrlDetail must exist before
     * getLastVideoInfo, because basicInfoToJsonAndStore appends to them, and the listener is
     * stored first so onDetectBegin fires before any step. detectPublicNetwork then starts the
     * chain, whose later steps run asynchronously.
     */
    public void startDetect(NetworkDetectListener listener) {
        Logger.info(TAG, "startDetect");

        mBasicInfoS = new StringBuilder();
        mBasicLeft = new StringBuilder();
        mUrlDetail = new StringBuilder();

        mNetworkDetectListener = listener;
        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onDetectBegin();
        }
        getLastVideoInfo();
        detectPublicNetwork();
    }

    /**
     * Ends a run. The report is built and handed to onDetectEnd on a background thread, and only
     * afterwards are the listener, the UPS client and the buffers set to null. A later startDetect
     * therefore creates a fresh UPS client through initUpsClient.
     */
    private void endDetect() {
        Logger.info(TAG, "endDetect");

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
            	if (mNetworkDetectListener != null) {
                    mNetworkDetectListener.onDetectEnd(getDetectReport());
                }
                mNetworkDetectListener = null;
                mAliPlayerUpsClient = null;

                mBasicInfoS = null;
                mBasicLeft = null;
                mUrlDetail = null;
            }
        });
    }

    /**
     * Joins mBasicInfoS, mNetworkJSO and mUrlDetail, each followed by CRLF. It dereferences all
     * three buffers, so it needs a run to have started and its cleanup in endDetect not to have
     * run yet.
     */
    public String getDetectReport() {
        if(OTTPlayer.isDebug()){
            DebugLog.info(TAG, "getDetectReport mBasicInfoS=" + mBasicInfoS.toString());
            DebugLog.info(TAG, "getDetectReport mNetworkJSO=" + mNetworkJSO.toString());
            DebugLog.info(TAG, "getDetectReport mUrlDetail=" + mUrlDetail.toString());
        }

        String report = mBasicInfoS.toString() + "\r\n";
        report = report + mNetworkJSO.toString() + "\r\n";
        report = report + mUrlDetail.toString() + "\r\n";

    	return  report;
    }

    /**
     * Loads the state saved under the "err_msg" preferences file and seeds the report with it.
     * Missing keys fall back to empty strings or the default video type and id.
     */
    private void getLastVideoInfo() {
        SharedPreferences sp = OTTPlayer.getAppContext().getSharedPreferences("err_msg", Context.MODE_PRIVATE);
        mBasicInfo = sp.getString("basic_info", "");
        mErrMsg = sp.getString("err_msg", "");

        mVideoType = sp.getString("video_type", "youku");
        mVideoId = sp.getString("video_id", "XMzA5NzkxNTYzMg==");
        Logger.info(TAG, " current video id: "+mVideoId);
        try {
            mPlaybackInfo = new PlaybackInfo();
            // Any video type not containing the default type string gets a TaoTvPlaybackInfo,
            // which the non-default branch of detectPublicNetwork later casts to.
            if (!mVideoType.contains("youku")) {
                mPlaybackInfo = new TaoTvPlaybackInfo();
            }
            mPlaybackInfo.putValue("filed_id", mVideoId);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        // Created here rather than in startDetect, so every putNetworkInfo call must come after
        // this line.
        mNetworkJSO = new StringBuilder();

        try {
            // The saved error message is expected to be a JSON object whose entries are copied
            // line by line into the report. An empty or malformed string throws JSONException,
            // which is caught, so the report then gets no saved error entries.
            JSONObject errJsonObject = new JSONObject(mErrMsg);
            Iterator<?> keys = errJsonObject.keys();
            while (keys.hasNext()) {
                //通过Iterator来遍历JSonObject,获取key
                String key = (String) keys.next();
                // 通过getString(key)的方式获取JsonObject中的value
                String value = errJsonObject.getString(key);
                putNetworkInfo(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        basicInfoToJsonAndStore(mBasicInfo);
        putNetworkInfo("VideoId",mVideoId);
        putNetworkInfo("VideoType",mVideoType);
    }



    /**
     * Appends a "key: value" line to mNetworkJSO. A null value is written as the text null, and
     * any exception is printed rather than thrown, so the chain keeps going.
     */
    private void putNetworkInfo(String key, String value) {
        try {
            mNetworkJSO.append(key + ": " + value+"\n");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putDetailUrlInfo(String key, String value) {
        try {
            mUrlDetail.append(key + ": " + value + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the saved basic info into lines of the form name=value. Empty lines are skipped and
     * not counted. The first seven counted lines go to mBasicLeft, and the eighth onward go to
     * mBasicInfoS.
     */
    private void basicInfoToJsonAndStore(String basic_info) {
        if (!TextUtils.isEmpty(basic_info)) {
            //mediasource=nbtv_phone
            String[] basicArray = basic_info.split("\n");
            int count = 0;
            for (int i = 0; i < basicArray.length; i++) {
                String basic = basicArray[i];
                if (TextUtils.isEmpty(basic)) continue;
                count++;
                String[] split = basic.split("=");
                // Only lines with exactly one non-empty value part are kept: "a=b" is kept,
                // "a=b=c" splits into three parts and "a=" into one part after String.split drops
                // the trailing empty string, so both are dropped, though they still count towards
                // the eight.
                if (split.length == 2) {
                    if(count >= 8 ) {
                        mBasicInfoS.append(split[0]+": "+split[1]+"\n");
                    } else {
                        mBasicLeft.append(split[0]+": "+ split[1]+"\n");
                    }
                }
            }
        }
    }

    /**
     * Step STEP_PING_M3U8_DOMAIN. The m3u8 host is resolved through HttpDns and through the system
     * resolver, both answers are recorded, and the HttpDns address is pinged. A ping without
     * timeout continues with detectCDN.
     */
    private void detectM3u8(String m3u8_url) {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_PING_M3U8_DOMAIN, "try ping m3u8 domain:");
        }

        putDetailUrlInfo("m3u8_url", m3u8_url);

        if (!TextUtils.isEmpty(m3u8_url)) {

            // getDomain returns everything between the second and third slash, so a port stays
            // attached, as in "host:8080".
            final String domain = getDomain(m3u8_url);
            putNetworkInfo("m3u8 domain", domain);
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepUpdate(STEP_PING_M3U8_DOMAIN, "m3u8 domain="+domain);
            }
            // The DNS lookups and the ping block, so they run on a background thread.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String ip = HttpDns.getInstance().getIpByHttpDns(domain);
                    String system_ip = getIPFromSystem(domain);

                    putNetworkInfo("m3u8_IP", ip);
                    putNetworkInfo("m3u8_IP_From_Local", system_ip);

                    if (mNetworkDetectListener != null) {
                    	mNetworkDetectListener.onStepUpdate(STEP_PING_M3U8_DOMAIN, "m3u8 ip from hdns:"+ip);
                    	mNetworkDetectListener.onStepUpdate(STEP_PING_M3U8_DOMAIN, "m3u8 ip from local dns:"+system_ip);
                    }

                    Logger.info(TAG, " detect m3u8: " + domain + " ip: " + ip + " system ip: " + system_ip);

                    mUserCommand.ping(ip, UserCommand.DEFAULT_PING_COUNT, new UserCommand.PingCallback() {
                        @Override
                        public void pingResponse(String result) {
                        	if(result!=null) {
                                result = result.trim();
                            }

                            putNetworkInfo("ping "+domain, result);
                            if (mNetworkDetectListener != null) {
                                mNetworkDetectListener.onStepUpdate(STEP_PING_M3U8_DOMAIN, result);
                            }
                        }

                        @Override
                        public void pingResult(boolean timeOut, String errorInfo) {
                            if (timeOut) {
                                putNetworkInfo("ping_m3u8_domain", "timeout");
                                if (mNetworkDetectListener != null) {
                                    mNetworkDetectListener.onStepEnd(STEP_PING_M3U8_DOMAIN, E_CODE_NETWORK_TIMEOUT, "ping m3u8 domain timeout");
                                }
                                endDetect();
                            } else {
                                putNetworkInfo("ping_m3u8_domain", "ok");
                                if (mNetworkDetectListener != null) {
                                    mNetworkDetectListener.onStepEnd(STEP_PING_M3U8_DOMAIN, E_CODE_NONE, "ping m3u8 domain ok");
                                }

                                detectCDN(m3u8_url);
                            }
                        }
                    });
                }
            });
        } else {
            putNetworkInfo("m3u8_url", "");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_PING_M3U8_DOMAIN, E_CODE_INVALID_PARAM, "m3u8 url is empty");
            }
            endDetect();
        }
    }

    /**
     * Steps STEP_LOCAL_NETWORK and STEP_INTERNET_NETWORK. An unavailable network ends the run at
     * once. Otherwise the public host is pinged in the background, and a ping that does not time
     * out leads to the play-URL step chosen by video type.
     */
    private void detectPublicNetwork() {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_LOCAL_NETWORK, "check local network available:");
        }

        if (NetworkManager.isNetworkAvailable(OTTPlayer.getAppContext())) {
            putNetworkInfo("local_network", "ok");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_LOCAL_NETWORK, E_CODE_NONE, "network available");
                mNetworkDetectListener.onStepBegin(STEP_INTERNET_NETWORK, "check internet connected:");
            }

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mUserCommand.ping(PING_PUBLIC_URL, UserCommand.DEFAULT_PING_COUNT, new UserCommand.PingCallback() {
                        @Override
                        public void pingResponse(String result) {
                        	// pingResponse may fire once per output chunk; each trimmed chunk is
                        	// both recorded and forwarded as a step update.
                        	if(result!=null) {
                                result = result.trim();
                            }
                            putNetworkInfo("ping "+PING_PUBLIC_URL, result);

                            if (mNetworkDetectListener != null) {
                                mNetworkDetectListener.onStepUpdate(STEP_INTERNET_NETWORK, result);
                            }
                        }

                        @Override
                        public void pingResult(boolean timeOut, String errorInfo) {
                            if (timeOut) {
                                putNetworkInfo("ping_public_domain", "timeout");
                                if (mNetworkDetectListener != null) {
                                    mNetworkDetectListener.onStepEnd(STEP_INTERNET_NETWORK, E_CODE_NETWORK_TIMEOUT, "ping public network timeout");
                                }
                                endDetect();
                            } else {
                                putNetworkInfo("ping_public_domain", "ok");
                                if (mNetworkDetectListener != null) {
                                    mNetworkDetectListener.onStepEnd(STEP_INTERNET_NETWORK, E_CODE_NONE, "ping public ok");
                                }
                                // Same type test as in getLastVideoInfo, so the else branch only
                                // sees a TaoTvPlaybackInfo and the cast holds.
                                if (mVideoType.contains("youku")) {
                                    verifyAuthorityWithYouKu(mPlaybackInfo);
                                } else {
                                    verifyAuthorityWithWas((TaoTvPlaybackInfo) mPlaybackInfo);
                                }
                            }
                        }
                    });
                }
            });

        } else {
            putNetworkInfo("local_network", "unavailable");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_LOCAL_NETWORK, E_CODE_NETWORK_UNAVAILABLE, "network unavailable");
            }
            endDetect();
        }
    }

    /**
     * Reports a redirect as hijacked using the status and Server header kept by the Downloader
     * from its latest request. It returns true only for a 301 or 302 whose Server header is
     * non-empty and lacks the literal below; for example 302 with an empty header is false and 200
     * is always false.
     */
    private boolean isHijacked() {
        int code = Downloader.getResponseCode();
        if (code == 301 || code == 302) {
            String header = Downloader.getServerHeader();
            if (!TextUtils.isEmpty(header) && !header.contains("Tengine")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private String getDomain(String mUrl) {
        String[] temp = null;
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")) {
            temp = mUrl.split("/");
            if (temp.length >= 3) {
                Logger.info(TAG, " retrieve domain: " + temp[2]);
                return temp[2];
            }
        }
        return null;
    }

    /**
     * Step STEP_DOWNLOAD_M3U8 work on the caller's thread: downloads the playlist into a file
     * named m3u8 in the app files dir and scans it for the first segment line. That line sets
     * mCDNDomain and mTsUrl and records both host resolutions. It returns the Downloader result, a
     * negative download error, or E_CODE_PARSE_M3U8_FAIL when reading or URL building throws.
     */
    private long retrieveCDNUrl(String mUrl) {
        long result = 0;
        Logger.info(TAG, " m3u8 url: " + mUrl);

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "m3u8 url="+mUrl);
        }
        String destFile = OTTPlayer.getAppContext().getFilesDir()
                        .getAbsolutePath()
                + File.separator + "m3u8";

        result = Downloader.download(mUrl, destFile, null);
        Logger.info(TAG, "download m3u8 result " + result + " destFile=" + destFile);
        if (result >= 0) {
            Logger.info(TAG, "download m3u8 ok ");
            putNetworkInfo("download_m3u8", "ok");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "m3u8 download ok");
            }

        } else {
            putNetworkInfo("download_m3u8", "error:" + result);
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "download m3u8 failed, error code=" + result);
            }

            // A failed download leaves no partial playlist behind for the next run.
            File file = new File(destFile);
            file.delete();
            return result;
        }

        FileInputStream is = null;
        BufferedReader reader = null;
        try {
            is = new FileInputStream(new File(destFile));
            reader = new BufferedReader(new InputStreamReader(is));
            String contentLine = null;
            String[] temp;
            while ((contentLine = reader.readLine()) != null) {
                // An absolute segment URL takes its host straight from the line, at index 2 of the
                // slash split, the same way getDomain does.
                if (contentLine.startsWith("http")) {
                    temp = contentLine.split("/");
                    mCDNDomain = temp[2];
                    Logger.info(TAG, " cdn domain: " + mCDNDomain);
                    String cnd_ip;
                    String current_cnd_ip;
                    // When the host is already an address, it is used for both lookups instead of
                    // resolving it.
                    if (isIP(mCDNDomain)) {
                        Logger.info(TAG, " cnd url already is IP");
                        current_cnd_ip = mCDNDomain;
                        cnd_ip = mCDNDomain;
                    } else {
                        current_cnd_ip = HttpDns.getInstance().getIpByHttpDns(mCDNDomain);
                        cnd_ip = getIPFromSystem(mCDNDomain);
                    }
                    Logger.info(TAG, " current cdn IP: " + current_cnd_ip + " local cdn IP: " + cnd_ip);

                    mTsUrl = contentLine;
                    Logger.info(TAG, "ts url: " + mTsUrl);

                    putNetworkInfo("TS domain", mCDNDomain);
                    putNetworkInfo("TS IP", current_cnd_ip);
                    putNetworkInfo("TS_IP_From_Local", cnd_ip);
                    putDetailUrlInfo("ts_url", mTsUrl);

                    if (mNetworkDetectListener != null) {
                    	mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "parse ts from m3u8, ts_url=" + mTsUrl);
                    }

                    // Only the first segment is needed, so the scan stops here.
                    break;
                } else {
                    // Empty lines and #EXT tag lines are not segment entries; the first other line
                    // is taken as a segment path relative to the playlist.
                    if (TextUtils.isEmpty(contentLine)
                        || contentLine.startsWith("#EXT")) continue;

                   // relative segment path: resolve against the m3u8 url
                   temp = mUrl.split("/");
                   mCDNDomain = temp[2];
                   Logger.info(TAG, " cdn url: " + mCDNDomain);

                    String cnd_ip;
                    String current_cnd_ip;
                    if (isIP(mCDNDomain)) {
                        Logger.info(TAG, " cnd url already is IP");
                        current_cnd_ip = mCDNDomain;
                        cnd_ip = mCDNDomain;
                    } else {
                        current_cnd_ip = HttpDns.getInstance().getIpByHttpDns(mCDNDomain);
                        cnd_ip = getIPFromSystem(mCDNDomain);
                    }
                    mTsUrl = new URL(new URL(mUrl), contentLine).toString();

                    putNetworkInfo("TS domain", mCDNDomain);
                    putNetworkInfo("TS IP", current_cnd_ip);
                    putNetworkInfo("TS_IP_From_Local", cnd_ip);
                    putDetailUrlInfo("ts_url", mTsUrl);

                    if (mNetworkDetectListener != null) {
                    	mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "parse ts from m3u8, ts_url=" + mTsUrl);
                    }

                    Logger.info(TAG, "ts url: " + mTsUrl);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = E_CODE_PARSE_M3U8_FAIL;

            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepUpdate(STEP_DOWNLOAD_M3U8, "parse m3u8 failed");
            }
            return result;

        } finally {
            // The stream and the reader are closed in separate null checks, since either may be
            // missing if opening failed.
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If no segment line was found, mCDNDomain and mTsUrl keep their earlier values and the
        // download result is still returned.
        File file = new File(destFile);
        file.delete();
        return result;
    }

    /**
     * Tests whether a host string is already a dotted address, to skip DNS lookups; empty or null
     * input returns false.
     */
    private boolean isIP(String IP) {
        if(TextUtils.isEmpty(IP)) {
            return false;
        } else {
            String rexp = "\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}";
            return  IP.matches(rexp);
        }

    }

    /**
     * Resolves a host through the platform resolver and returns its textual address. An unknown
     * host yields null, which is then recorded as the text null.
     */
    private String getIPFromSystem(String domain) {
        String ip = null;
        try {
            InetAddress address = InetAddress.getByName(domain);
            ip = address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Starts step STEP_DOWNLOAD_M3U8 on a background thread, since retrieveCDNUrl downloads and
     * reads a file. Only a positive result moves on to pingCDN; zero or a negative value ends the
     * run with the parse or download failure code.
     */
    private void detectCDN(String m3u8_url) {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_DOWNLOAD_M3U8, "try download m3u8:");
        }

        final String m3u8Url = m3u8_url;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long result = retrieveCDNUrl(m3u8Url);
                Log.i(TAG, "retrieveCDNUrl result=" + result);
                if (result > 0) {
                    putNetworkInfo("download_m3u8", "ok");

                    if (mNetworkDetectListener != null) {
                        mNetworkDetectListener.onStepEnd(STEP_DOWNLOAD_M3U8, E_CODE_NONE, "download m3u8 ok");
                    }
                    pingCDN(mCDNDomain);
                } else {
                    // The hijack check reads the Downloader's state from the m3u8 request just
                    // made, so it must run before any other download.
                    boolean isHijacked = isHijacked();
                    Logger.info(TAG, " parser and retrieve cdn url failed ! hijacked: " + isHijacked);
                    putNetworkInfo("parse_ts_hijack", isHijacked + "");
                    if(result == E_CODE_PARSE_M3U8_FAIL) {
                        putNetworkInfo("parse ts url fail", "isHijacked="+isHijacked);
                    } else {
                        putNetworkInfo("download m3u8 fail", "result="+result+" isHijacked="+isHijacked);
                    }

                    if (mNetworkDetectListener != null) {
                        int code = E_CODE_DOWNLOAD_M3U8_FAIL;
                        String msg = "";
                        // E_CODE_PARSE_M3U8_FAIL comes only from the exception path in
                        // retrieveCDNUrl; every other non-positive result is reported as a
                        // download failure with the raw value in the message.
                        if(result == E_CODE_PARSE_M3U8_FAIL) {
                            code = E_CODE_PARSE_M3U8_FAIL;
                            msg = "parse ts url failed, isHijacked="+isHijacked;
                        } else {
                            code = E_CODE_DOWNLOAD_M3U8_FAIL;
                            msg = "download m3u8 failed, code=" + result+" isHijacked="+isHijacked;
                        }
                        mNetworkDetectListener.onStepEnd(STEP_DOWNLOAD_M3U8, code, msg);
                    }
                    endDetect();
                }
            }
        });

    }

    /**
     * Step STEP_PING_TS_DOMAIN, called on detectCDN's background thread. It pings the segment host
     * and, when the ping does not time out, starts the segment download. An empty host ends the
     * run with E_CODE_INVALID_PARAM.
     */
    private void pingCDN(String cdnUrl) {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_PING_TS_DOMAIN, "try ping ts domain:");
        }

        final String cdnDomain = cdnUrl;
        if (!TextUtils.isEmpty(cdnUrl)) {
            mUserCommand.ping(cdnUrl, UserCommand.DEFAULT_PING_COUNT, new UserCommand.PingCallback() {
                @Override
                public void pingResponse(String result) {
                	if(result!=null) {
                        result = result.trim();
                    }
                    putNetworkInfo("ping "+cdnDomain, result);

                    if (mNetworkDetectListener != null) {
                        mNetworkDetectListener.onStepUpdate(STEP_PING_TS_DOMAIN, result);
                    }
                }

                @Override
                public void pingResult(boolean timeOut, String errorInfo) {
                    Log.e(TAG, "ping pingResult timeout " + timeOut + " msg" + errorInfo);
                    if (timeOut) {
                        Logger.info(TAG, " ping cdn domain time out!!!");
                        putNetworkInfo("PingCDN_Time", "timeout");
                        if (mNetworkDetectListener != null) {
                            String msg = "ping ts domain timeout:" + cdnDomain;
                            mNetworkDetectListener.onStepEnd(STEP_PING_TS_DOMAIN, E_CODE_NETWORK_TIMEOUT, msg);
                        }
                        endDetect();
                    } else {
                        if (mNetworkDetectListener != null) {
                            String msg = "ping ts domain ok:" + cdnDomain;
                            mNetworkDetectListener.onStepEnd(STEP_PING_TS_DOMAIN, E_CODE_NONE, msg);
                        }
                        // The download is queued first and only then is the ping callback detached
                        // from mUserCommand.
                        detectDownloadSpeed(mTsUrl);
                        mUserCommand.setPingCallback(null);
                    }
                }
            });
        } else {
            putNetworkInfo("PingCDN_Time", "ts url is empty");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_PING_TS_DOMAIN, E_CODE_INVALID_PARAM, "ts url is empty");
            }
            endDetect();
        }
    }

    /**
     * Step STEP_DOWNLOAD_TS: downloads the segment at mTsUrl in the background without a
     * destination file. Progress, speed and the final outcome reach mDownloaderListener, whose
     * onError or onComplete ends the run.
     */
    private void detectDownloadSpeed(String downloadUrl) {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_DOWNLOAD_TS, "try download ts:");
        }

        final String downloadUri = downloadUrl;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Downloader.download(downloadUri, null, mDownloaderListener);
           }
        });
    }

    /**
     * Creates the UPS client once and reuses it until endDetect clears it. It returns true only
     * when UpsManager has no request params yet, which the caller treats as failure. A creation
     * error is logged and leaves the client null, which the caller also treats as failure.
     */
    private boolean initUpsClient() {
        boolean flag = false;
        try {
        	if (mAliPlayerUpsClient != null) {
                Logger.debug(TAG, "initUpsClient: inited.");
        	} else {
	            RequestParams2 requestParams = UpsManager.getInstance().getRequestParams();
	            if (requestParams == null) {
	                Logger.debug(TAG, "initUpsClient: Initializing.return.");
	                return true;
	            }
	            mAliPlayerUpsClient = AliPlayerFactory.createAliPlayerUps(OTTPlayer.getAppContext(),
	                    requestParams);
        	}
        } catch (Throwable tr) {
            Log.e(TAG, "createAliPlayerUps error", tr);
        }
        return flag;
    }


    /**
     * Step STEP_GET_PLAY_URL. A null playback info or a missing client ends the run. Otherwise
     * UpsParams are filled from the saved playback info and device config and sent asynchronously,
     * with upsCallback continuing the chain.
     */
    private void verifyAuthorityWithYouKu(PlaybackInfo playbackInfo) {

        if (mNetworkDetectListener != null) {
            mNetworkDetectListener.onStepBegin(STEP_GET_PLAY_URL, "try get play url:");
        }

        if (playbackInfo == null) {
            Logger.debug(TAG, "playbackInfo is null");
            putNetworkInfo("playback_info", "null");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_GET_PLAY_URL, E_CODE_INVALID_PARAM, "playbackInfo is null");
            }
            endDetect();
            return;
        }

        boolean error_upsclient = initUpsClient();

        if (mAliPlayerUpsClient == null || error_upsclient) {
            Logger.warn(TAG, "verifyAuthorityWithYouKu: play failed.");
            putNetworkInfo("ups_client", "null");
            if (mNetworkDetectListener != null) {
                mNetworkDetectListener.onStepEnd(STEP_GET_PLAY_URL, E_CODE_UNKOWN, "init ups client failed");
            }
            endDetect();
            return;
        }

        String yktk = playbackInfo.getYktk();

        String cookie = null;
        // The cookie is only set when the token is non-empty, so a missing token sends a null
        // cookie rather than an empty "yktk=".
        if (!TextUtils.isEmpty(yktk)) {
            cookie = "yktk=" + yktk;
        }

        UpsParams mUpsParams = new UpsParams();
        mUpsParams.vid = playbackInfo.getFiledId();
        mUpsParams.cookie = cookie;
        mUpsParams.sToken = playbackInfo.getSToken();
        mUpsParams.pToken = playbackInfo.getPToken();
        mUpsParams.clientId = playbackInfo.getClientId();
        mUpsParams.aToken = playbackInfo.getAToken();

        if (OTTPlayer.getCurAppInfo() != null) {
            mUpsParams.appId  = String.valueOf(OTTPlayer.getCurAppInfo().appId);
        }

        if (OTTPlayer.isThirdParty) {
            mUpsParams.playMode = 0;
        }

        mUpsParams.mac = OttSystemConfig.getMacAddress(OttSystemConfig.walnmac);
        if (mUpsParams.extParams == null) {
            mUpsParams.extParams = new HashMap<String, String>();
        }

        mUpsParams.extParams.put("uuid", OttSystemConfig.getUUID());


        // The request parameters are written into the URL detail section of the report.
        String info = "vid="+mUpsParams.vid+"&yktk="+mUpsParams.cookie+"&ptoken="
        		+mUpsParams.pToken+"&stoken="+mUpsParams.sToken
        		+ "&client_id="+mUpsParams.clientId+"&atoken="+mUpsParams.aToken;
        putDetailUrlInfo("playback_info", info);
        Logger.debug(TAG, "verifyAuthorityWithYouKu() getVideoMetaByUpsParams called with: " + "playbackInfo = [" + playbackInfo + "]");

        mAliPlayerUpsClient.getVideoMetaByUpsParams(mUpsParams, upsCallback);
    }

    private void verifyAuthorityWithWas(PlaybackInfo playbackInfo) {

    }
}
