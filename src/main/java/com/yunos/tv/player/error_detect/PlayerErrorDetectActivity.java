/*
 * Runs a staged network diagnosis screen for playback errors, covering the local network, name
 * resolution and the playback server. After each resume it checks connectivity and pings a fixed
 * host on a background executor. If that answers, it asks one of two URL providers, chosen by the
 * saved video type, for a stream URL. The stream host is resolved through HTTP DNS and the system
 * resolver and then pinged; the playlist is downloaded, its http lines give a CDN host that is
 * pinged, and a segment URL from it is downloaded to settle the server stage. Each stage updates
 * its own icon, text and indicator, and findings collect as strings in one JSONObject written from
 * several threads.
 */
package com.yunos.tv.player.error_detect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelin.httpdns.HttpDns;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.dna.TaotvUrlProvider;
import com.yunos.tv.player.media.dna.YoukuUrlProvider;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.top.PlaybackInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放错误诊断之网络链接诊断
 */
public class PlayerErrorDetectActivity extends Activity {

    private static final String TAG = PlayerErrorDetectActivity.class.getSimpleName();

    /**
     * Each of the three stages has a path icon, a status text, a dot shown only while detecting,
     * and an index image that shows either the animated detect drawable or the ok/fail drawable;
     * initViews binds all of them.
     */
    private ImageView deviceIcon = null;
    private ImageView dnsIcon = null;
    private ImageView routerToServerIcon = null;

    private TextView networkStatusText = null;
    private TextView playerServerStatusText = null;
    private TextView dnsStatusText = null;

    private TextView errorTipAction = null;
    private ImageView networkStatusDot = null;

    private ImageView dnsDiagnoseDot = null;
    private ImageView playerServerDot = null;

    private ImageView networkStatusIndex = null;
    private ImageView dnsDiagnoseIndex = null;
    private ImageView playerServerIndex = null;

    /**
     * These defaults equal the fallbacks used in loadSavedInfo; videoType picks the provider, and
     * any value without the checked literal takes the URL-loader path.
     */
    private String videoType = "youku";
    private String videoId = "XMzA5NzkxNTYzMg==";
    /**
     * Built in loadSavedInfo as the subclass whenever videoType lacks the literal, which is what
     * lets checkNetworkAndDetect cast it back for the URL-loader path.
     */
    private PlaybackInfo playbackInfo = null;

    /**
     * Read from preferences and copied into diagnosisInfo so they appear in the final report.
     */
    private String basicInfo = null;
    private String errorMsg = null;

    /**
     * Shared pinger; each ping reports once through pingResult with a timeout flag, and the
     * per-line pingResponse output is ignored everywhere here.
     */
    private UserCommand userCommand = UserCommand.getInstance();

    /**
     * Created on first use in detectYoukuPlayback and dropped in onDestroy.
     */
    private YoukuUrlProvider upsRequester;
    private TaotvUrlProvider videoUrlLoader = null;

    /**
     * Counts center-key releases that each come within 500 ms of the previous one; a slower
     * release resets it to 0. The first release always resets, because lastEnterTime starts at 0,
     * so releases at t, t+300, t+600 and t+900 ms give 0, 1, 2 and 3.
     */
    private int enterPressCount = 0;
    private long lastEnterTime = 0;

    /**
     * Created in loadSavedInfo, so addInfo must not be called before that; afterwards it is
     * written from executor and callback threads and read by showDiagnosisInfo.
     */
    private JSONObject diagnosisInfo = null;

    /**
     * Host part of the http lines in the downloaded playlist; each such line overwrites it, so the
     * last one wins, and it stays null when there are none.
     */
    private String cdnHost = null;
    /**
     * Despite the name, this holds the first http line of the playlist (a segment URL), not the
     * playlist URL; it is set only while null, so later lines and later runs in the same instance
     * keep the first value.
     */
    private String m3u8Url = null;

    /**
     * Receives Downloader callbacks for the segment download; it never aborts, an error marks the
     * server stage failed and completion marks it ok.
     */
    private Downloader.DownloadListener downloadListener = new Downloader.DownloadListener() {
        @Override
        public boolean shouldAbort(String url) {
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
            // The error code is recorded before the status change so it is present if the report
            // is shown later.
            addInfo("DownloadError: ", String.valueOf(errCode));
            // 当前已经获取到可用的cdn服务器，但下载失败，则说明服务器网速异常
            updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);

            SLog.i(TAG, "小主：网络下载失败啦，网速堪忧！T_T");
        }

        @Override
        public void onComplete(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayerServerStatus(getServerOkText(), Status.AVAILABLE);
                }
            });
        }

        @Override
        public void onSpeed(int nowSpeed, long totalOffset) {
            Log.i(TAG, " speed: " + nowSpeed);
            // Integer division to whole megabytes, e.g. 5,500,000 bytes / 1024 / 1024 = 5, so
            // anything under 1 MiB is reported as 0M.
            addInfo("Download File Size: ", String.valueOf(totalOffset / 1024 / 1024) + "M");
            addInfo("Download Speed: ", String.valueOf(nowSpeed) + "MB/s");
        }
    };
    /**
     * May be null; checkNetworkAndDetect falls back to BackgroundExecutor.execute and caches the
     * executor afterwards.
     */
    private Executor executor = BackgroundExecutor.getExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_diagnosis_activity_main);
        // The loader exists before any detection starts, so detectTaoTvPlayback can use it without
        // a null check.
        videoUrlLoader = new TaotvUrlProvider(OTTPlayer.getAppContext());
        // Must precede initViews and all detection, since it creates diagnosisInfo and
        // playbackInfo, which every later step uses.
        loadSavedInfo();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting on the decor view delays the check by 500 ms until the view is attached; because
        // this runs on every resume, returning to the screen repeats the whole diagnosis.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkAndDetect();
            }
        }, 500);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Time since the previous release decides whether the run continues or restarts;
                // lastEnterTime is updated after the comparison so the gap is measured from the
                // previous press.
                if (System.currentTimeMillis() - lastEnterTime < 500) {
                    enterPressCount++;
                } else {
                    enterPressCount = 0;
                }
                if (enterPressCount >= 3) {
                }
                lastEnterTime = System.currentTimeMillis();
            }
        }
        // The event is always passed on, so counting never consumes key presses.
        return super.dispatchKeyEvent(event);
    }

    private void loadSavedInfo() {
        // Missing keys fall back to empty strings or the same defaults as the field initializers.
        SharedPreferences preferences = getSharedPreferences("err_msg", Context.MODE_PRIVATE);
        basicInfo = preferences.getString("basic_info", "");
        errorMsg = preferences.getString("err_msg", "");
        videoType = preferences.getString("video_type", "youku");
        videoId = preferences.getString("video_id", "XMzA5NzkxNTYzMg==");

        SLog.i(TAG, " current video id: " + videoId);
        // A failure while building or filling playbackInfo is only logged; if construction itself
        // failed, playbackInfo stays null and detectYoukuPlayback returns early.
        try {
            playbackInfo = new PlaybackInfo();
            if (!videoType.contains("youku")) {
                playbackInfo = new TaoTvPlaybackInfo();
            }
            playbackInfo.putValue("filed_id", videoId);
        } catch (Exception e) {
            SLog.e(TAG, e.toString());
        }
        // Recreated on each call, so earlier report entries are discarded.
        diagnosisInfo = new JSONObject();
        addInfo("BasicInfo:", basicInfo);
        addInfo("ErrorMsg: ", errorMsg);
        addInfo("VideoId: ", videoId);
        addInfo("VideoType: ", videoType);
    }

    /**
     * Both the stored key and the value are strings; org.json drops the key when value is null, so
     * a failed lookup leaves no entry rather than a null one, and reusing a key overwrites it.
     */
    private void addInfo(String key, String value) {
        try {
            diagnosisInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        deviceIcon = findViewById(R.id.device_to_router);
        routerToServerIcon = findViewById(R.id.router_to_server);
        dnsIcon = findViewById(R.id.server_to_dns);

        dnsStatusText = findViewById(R.id.dns_status_txt);
        networkStatusText = findViewById(R.id.network_status_txt);
        playerServerStatusText = findViewById(R.id.player_server_status_txt);

        errorTipAction = findViewById(R.id.error_tip_action);

        networkStatusDot = findViewById(R.id.network_status_dot);
        dnsDiagnoseDot = findViewById(R.id.dns_diagnose_dot);
        playerServerDot = findViewById(R.id.player_server_dot);

        deviceIcon.setImageResource(R.drawable.network_diagnos_connecting);

        networkStatusIndex = findViewById(R.id.network_status_index);
        dnsDiagnoseIndex = findViewById(R.id.dns_diagnose_index);
        playerServerIndex = findViewById(R.id.player_server_index);

        // Starts the network stage in its animated detecting state until onResume's delayed check
        // runs.
        updateNetworkStatus(Status.DETECT);
    }

    private void detectStreamHost(final String url) {
        // An empty URL returns silently, leaving the server stage in its detecting state.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // May be null when the URL does not start with http; that null is passed to both resolvers
        // below.
        final String domain = extractDomain(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 先通过httpDns获取播放地址IP
                String streamHostIp = HttpDns.getInstance().getIpByHttpDns(domain);
                // 检测当前域名解析IP
                String ipFromLocal = resolveLocalIp(domain);
                addInfo("m3u8_IP: ", streamHostIp);
                addInfo("m3u8_IP_From_Local: ", ipFromLocal);
                SLog.i(TAG, " detect m3u8: " + domain + " ip: "
                                + streamHostIp + " system ip: " + ipFromLocal
                                + " local dns: " + getLocalHostAddress());
                // The stream host is pinged by name; a timeout fails the server stage, otherwise
                // the full URL (not just the host) goes on to playlist parsing.
                userCommand.ping(domain, UserCommand.DEFAULT_PING_OPTION, new UserCommand.PingCallback() {
                    @Override
                    public void pingResponse(String output) {

                    }

                    @Override
                    public void pingResult(boolean timeout, String output) {
                        if (timeout) {
                            updatePlayerServerStatus("播放服务器连接异常"
                                    , Status.UN_AVAILABLE);
                        } else {
                            detectCdnUrl(url);
                        }
                    }
                });
            }
        });
    }

    private void checkNetworkAndDetect() {
        // Runs on the UI thread from onResume; without a network it marks only the first stage
        // failed, and the DNS and server stages keep their initial look.
        if (NetworkManager.isNetworkAvailable(this)) {
            updateNetworkStatus(Status.AVAILABLE);

            // 1)先检查是否可以ping通DNS
            updateDnsStatus("DNS状态检查中", Status.DETECT);
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    // A timeout marks the DNS stage failed and ends the run; success marks it ok,
                    // sets the server stage to detecting and picks a provider by videoType.
                    userCommand.ping("www.portal.example", UserCommand.DEFAULT_PING_OPTION, new UserCommand.PingCallback() {
                        @Override
                        public void pingResponse(String output) {

                        }

                        @Override
                        public void pingResult(boolean timeout, String output) {
                            if (timeout) {
                                updateDnsStatus("DNS解析异常", Status.UN_AVAILABLE);
                            } else {
                                updateDnsStatus("DNS解析正常", Status.AVAILABLE);
                                updatePlayerServerStatus("播放服务器连接检查中", Status.DETECT);
                                // 2) 检查服务器是否正常
                                // 2.1) 首先通过ups接口获取cdn地址
                                if (videoType.contains("youku")) {
                                    detectYoukuPlayback(playbackInfo);
                                } else {
                                    // Relies on loadSavedInfo having built the subclass for every
                                    // type that does not contain the literal.
                                    detectTaoTvPlayback((TaoTvPlaybackInfo) playbackInfo);
                                }
                            }
                        }
                    });
                }
            };
            // With no cached executor, the ping is run through the static helper and the executor
            // is then fetched for later steps such as detectStreamHost.
            if (null == executor) {
                BackgroundExecutor.execute(command);
                executor = BackgroundExecutor.getExecutor();
            } else {
                executor.execute(command);
            }
        } else {
            // 当前网络异常
            updateNetworkStatus(Status.UN_AVAILABLE);
        }
    }

    private void updateNetworkStatus(Status status) {
        // The dot is hidden and any running spinner is cancelled before the new state is drawn, so
        // only DETECT restarts the animation.
        networkStatusDot.setVisibility(View.GONE);
        networkStatusIndex.setVisibility(View.VISIBLE);
        Animation currAnim = networkStatusIndex.getAnimation();
        if (null != currAnim) {
            currAnim.cancel();
            networkStatusIndex.clearAnimation();
        }
        if (status == Status.AVAILABLE) {
            // 当前网络正常
            deviceIcon.setImageResource(R.drawable.network_diagnos_ok);
            networkStatusText.setText("内网连接正常");
            networkStatusIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_ok));
        } else if (Status.UN_AVAILABLE == status) {
            // 当前网络异常
            deviceIcon.setImageResource(R.drawable.network_diagnos_error);
            networkStatusText.setText("内网连接异常");
            networkStatusIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_fail));
            // Only the failure branch sets the tip; the other stages also write it on failure, so
            // the tip shows the last failing stage.
            errorTipAction.setText(getResources().getText(R.string.network_error_action_tip));
        } else {
            // 开始检测当前网络
            deviceIcon.setImageResource(R.drawable.network_diagnos_connecting);
            networkStatusText.setText("内网连接状态检测中");
            networkStatusIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_detect));
            networkStatusIndex.startAnimation(createConnectingAnimation());
            networkStatusDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fresh animation is loaded on each call and given a linear interpolator so the detecting
     * indicator moves at a constant rate.
     */
    private Animation createConnectingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.connecting);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Follows the same steps as updateNetworkStatus, but the caller supplies the status text.
     */
    private void updateDnsStatus(String text, Status status) {
        dnsDiagnoseDot.setVisibility(View.GONE);

        dnsStatusText.setText(text);
        dnsDiagnoseIndex.setVisibility(View.VISIBLE);
        Animation currAnim = dnsDiagnoseIndex.getAnimation();
        if (null != currAnim) {
            currAnim.cancel();
            dnsDiagnoseIndex.clearAnimation();
        }

        if (status == Status.AVAILABLE) {
            dnsIcon.setImageResource(R.drawable.network_diagnos_ok);
            dnsDiagnoseIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_ok));
        } else if (status == Status.UN_AVAILABLE) {
            dnsIcon.setImageResource(R.drawable.network_diagnos_error);
            dnsDiagnoseIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_fail));
            errorTipAction.setText(getResources().getText(R.string.dns_error_action_tip));
        } else {
            dnsIcon.setImageResource(R.drawable.network_diagnos_connecting);
            dnsDiagnoseIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_detect));
            dnsDiagnoseIndex.startAnimation(createConnectingAnimation());
            dnsDiagnoseDot.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayerServerStatus(final String text, final Status status) {
        // Posts to the UI thread, so the many worker-thread and callback paths can all call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerServerStatusText.setText(text);
                // INVISIBLE rather than GONE keeps the dot's layout space, unlike the other two
                // stages.
                playerServerDot.setVisibility(View.INVISIBLE);
                playerServerIndex.setVisibility(View.VISIBLE);
                Animation currAnimation = playerServerIndex.getAnimation();
                if (null != currAnimation) {
                    currAnimation.cancel();
                    playerServerIndex.clearAnimation();
                }
                if (status == Status.AVAILABLE) {
                    playerServerIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_ok));
                    routerToServerIcon.setImageResource(R.drawable.network_diagnos_ok);
                } else if (status == Status.UN_AVAILABLE) {
                    playerServerIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_connect_fail));
                    routerToServerIcon.setImageResource(R.drawable.network_diagnos_error);
                    errorTipAction.setText(getResources().getText(R.string.player_server_error_action_tip));
                } else {
                    routerToServerIcon.setImageResource(R.drawable.network_diagnos_connecting);
                    playerServerIndex.setImageDrawable(getScaledDrawable(R.drawable.network_diagnos_detect));
                    playerServerIndex.startAnimation(createConnectingAnimation());
                    playerServerDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets explicit bounds from dimension resources only for the ok and fail images; any other
     * resource, including the detect image, keeps its default bounds.
     */
    private Drawable getScaledDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (null != drawable) {
            if (resId == R.drawable.network_diagnos_connect_ok) {
                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.network_detect_drawable_width),
                        getResources().getDimensionPixelSize(R.dimen.network_detect_drawable_height));
            } else if (resId == R.drawable.network_diagnos_connect_fail) {
                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.network_detect_failed_drawable_height),
                        getResources().getDimensionPixelSize(R.dimen.network_detect_failed_drawable_width));
            } else if (resId == R.drawable.network_diagnos_detect) {

            }
        }
        return drawable;
    }

    private String extractDomain(String streamUrl) {
        String streamDomain = null;
        if (!TextUtils.isEmpty(streamUrl)) {
            if (streamUrl.startsWith("http")) {
                String[] splitUrl = streamUrl.split("/");
                if (splitUrl.length >= 3) {
                    streamDomain = splitUrl[2];
                    SLog.i(TAG, " retrieve domain: " + streamDomain);
                }
            }
        }
        return streamDomain;
    }

    /**
     * 本机方式下载m3u8文件，并解析其内容得到cdn域名
     */
    private boolean parseM3u8(String m3u8Url) {
        // 先通过Downloader获取当前cdn列表
        String dstPath = getFilesDir().getAbsolutePath() + File.separator + "m3u8";
        // With no listener the call gives only a result code; a negative code means failure, after
        // which the file is deleted and false is returned.
        long code = Downloader.download(m3u8Url, dstPath, null);
        if (code >= 0) {
            FileInputStream fileInputStream = null;
            BufferedReader reader = null;
            try {
                fileInputStream = new FileInputStream(new File(dstPath));
                reader = new BufferedReader(new InputStreamReader(fileInputStream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("http")) {
                        // 通过http开头的行获取cdn域名
                        String[] domain = line.split("/");
                        Log.i(TAG, "cdn url: " + domain[2]);
                        cdnHost = domain[2];
                        // 检测当前cdn域名解析IP及使用httpDns的情况
                        String currIp = null;
                        String ipFromLocal = null;
                        // A literal address skips both lookups, so CDN_IP_From_Local is null and
                        // addInfo leaves no entry for it.
                        if (isIpAddress(cdnHost)) {
                            currIp = cdnHost;
                        } else {
                            currIp = HttpDns.getInstance().getIpByHttpDns(cdnHost);
                            ipFromLocal = resolveLocalIp(cdnHost);
                        }
                        SLog.i(TAG, " current cdn IP: " + currIp + " local cdn IP: " + ipFromLocal);
                        addInfo("CDN_IP: ", currIp);
                        addInfo("CDN_IP_From_Local: ", ipFromLocal);
                    }
                    // 尝试追load第一个ts流进行下载，检测当前网速
                    if (!line.startsWith("#EXTINF")) {
                        // this.m3u8Url is the field, not the parameter of the same name; only the
                        // first http line is kept for the speed download.
                        if (this.m3u8Url == null && line.startsWith("http")) {
                            this.m3u8Url = line;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 删除m3u8文件
            new File(dstPath).delete();
            return true;
        }
        new File(dstPath).delete();
        return false;
    }

    private boolean isIpAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.matches("\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}");
    }

    /**
     * Uses the system resolver and returns the first address as text, or null when the name cannot
     * be resolved.
     */
    private String resolveLocalIp(String domain) {
        // 通过InetAddress检测
        InetAddress address = null;
        String result = null;
        try {
            address = InetAddress.getByName(domain);
            result = address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs every system property name, then returns the local host's address or null on failure;
     * it is used only in a log line.
     */
    private String getLocalHostAddress() {
        String address = null;
        try {
            Properties properties = System.getProperties();
            Set<String> keys = properties.stringPropertyNames();
            for (String key : keys) {
                SLog.i(TAG, " properties: " + key);
            }
            address = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Parsing downloads the playlist, so it runs on the executor; the CDN ping that follows is
     * also started from that thread.
     */
    private void detectCdnUrl(final String domainUrl) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = parseM3u8(domainUrl);
                if (success) {
                    // 针对成功，ping当前cdn是否可用
                    pingCdnUrl(cdnHost);
                } else {
                    SLog.i(TAG, " parser and retrieve cdn url failed !");
                    updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                }
            }
        });
    }

    private void pingCdnUrl(String cdnUrl) {
        // An empty host means the playlist gave no usable URL, so the collected report is shown in
        // the tip instead of a status.
        if (!TextUtils.isEmpty(cdnUrl)) {
            userCommand.ping(cdnUrl, UserCommand.DEFAULT_PING_OPTION, new UserCommand.PingCallback() {
                @Override
                public void pingResponse(String output) {

                }

                @Override
                public void pingResult(boolean timeout, String output) {
                    if (timeout) {
                        SLog.i(TAG, " ping cdn url time out!!!");
                        updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                    } else {
                        // 开始下载当前的ts文件，此时如果下载失败，则认为网络异常
                        downloadFile(m3u8Url);
                    }
                }
            });
        } else {
            // 未获取到cdn域名，展示当前诊断信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDiagnosisInfo();
                }
            });
        }
    }

    private void downloadFile(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A fixed temp path is reused, and the file is deleted once download returns.
                String dstPath = getFilesDir().getAbsolutePath() + File.separator + "download.tmp";
                Downloader.download(url, dstPath, downloadListener);
                new File(dstPath).delete();
            }
        });
    }

    private void showDiagnosisInfo() {
        // The report is posted to the UI thread, replacing whatever tip a failing stage had set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorTipAction.setText(diagnosisInfo.toString());
            }
        });
        SLog.i(TAG, " current Info: " + diagnosisInfo.toString());
    }

    private void detectYoukuPlayback(PlaybackInfo playbackInfo) {
        // With no playback info the server stage is left in its detecting state.
        if (playbackInfo == null) {
            SLog.d(TAG, "playbackInfo is null");
            return;
        }
        if (upsRequester == null) {
            upsRequester = new YoukuUrlProvider(OTTPlayer.getAppContext());
        }
        String filedId = playbackInfo.getFiledId();
        // 优酷的鉴权参数
        String newYktk = playbackInfo.getYktk();
        if (!TextUtils.isEmpty(newYktk)) {
            newYktk = "yktk=" + playbackInfo.getYktk();
        } else {
            newYktk = null;
        }

        upsRequester.requestUps(playbackInfo, filedId, newYktk, playbackInfo.getPToken(),
                playbackInfo.getSToken(), playbackInfo.getClientId(), playbackInfo.getAToken(),
                playbackInfo.getRetryCount(), playbackInfo.getUpsRetryCount(),
                new IVideoAdContract.UpsView() {

                    @Override
                    public void setPresenter(IBasePresenter basePresenter) {
                        bindPresenter((IVideoAdContract.UpsPresenter) basePresenter);
                    }

                    public void bindPresenter(IVideoAdContract.UpsPresenter presenter) {

                    }

                    @Override
                    public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException {
                        SLog.d(TAG, "onUpsOk curr thread is: " + Thread.currentThread().getId());
                        YoukuVideoInfo videoInfo = null;
                        if (result != null) {
                            videoInfo = result.data;
                        }
                        UpsInfoHelper videoMeta = videoInfo != null ? videoInfo.getVideoMeta() : null;
                        // Each link of the chain is checked, and only the first stream entry's URL
                        // is used; a missing link marks the server stage failed.
                        if (videoMeta != null && videoMeta.getUpsInfoDelegate() != null
                                && videoMeta.getUpsInfoDelegate().getStreamInfo() != null
                                && videoMeta.getUpsInfoDelegate().getStreamInfo().size() > 0) {
                            String m3u8Url = videoMeta.getUpsInfoDelegate().getStreamInfo().get(0).getM3u8Url();
                            addInfo("M3U8_URL: ", m3u8Url);

                            detectStreamHost(m3u8Url);
                        } else {
                            updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                        }
                    }

                    @Override
                    public void onUpsFail(Throwable error) {
                        updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                        SLog.w(TAG, "preparePlayYkVideo: play failed." + error.getMessage());
                    }

                    @Override
                    public boolean isPreload() {
                        return false;
                    }

                    @Override
                    public boolean isNeedUpdate() {
                        return false;
                    }
                });
    }

    private void detectTaoTvPlayback(TaoTvPlaybackInfo playbackInfo) {
        videoUrlLoader.loadVideoUrl(playbackInfo, new LoadUrlCallback() {
            @Override
            public void onLoadUrlSuccess(final OttVideoInfo videoInfo) {
                // A null result or an empty definition list fails the stage; otherwise only the
                // first definition's URL is checked and used.
                boolean loadResult = videoInfo != null && videoInfo.getDefinitions().size() > 0;
                if (loadResult) {

                    String sourceInfo = videoInfo.getDefinitions().get(0).getUrl();
                    loadResult = (!TextUtils.isEmpty(sourceInfo));
                    if (loadResult) {
                        SLog.i(TAG, "current sourceInfo: " + sourceInfo);
                        detectStreamHost(sourceInfo);
                    } else {
                        SLog.e(TAG, " ta bao m3u8 url get failed!");
                        updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                    }
                } else {
                    SLog.e(TAG, " ta bao m3u8 url get ups failed!");
                    updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
                }
            }

            @Override
            public void onLoadUrlFail(int state, String msg) {
                SLog.i(TAG, " TaoTv verify onLoadUrlFail " + state + ":" + msg);
                updatePlayerServerStatus(getServerErrorText(), Status.UN_AVAILABLE);
            }

            @Override
            public boolean isPreload() {
                return false;
            }
        });
    }

    private String getServerErrorText() {
        return getResources().getString(R.string.player_server_connect_error);
    }

    private String getServerOkText() {
        return getResources().getString(R.string.player_server_connect_ok);
    }

    /**
     * Only the lazily created requester is released; a later detectYoukuPlayback would create a
     * new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        upsRequester = null;
    }

    /**
     * DETECT shows the spinning indicator and dot, while AVAILABLE and UN_AVAILABLE show the ok or
     * fail images.
     */
    enum Status {
        DETECT, AVAILABLE, UN_AVAILABLE
    }
}
