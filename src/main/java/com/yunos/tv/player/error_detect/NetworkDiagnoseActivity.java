/*
 * Runs a step-by-step network check and shows three links as DETECT, AVAILABLE or UN_AVAILABLE:
 * device to router, DNS, and playback server. On resume it checks local connectivity and pings a
 * fixed host. It then fetches a play URL from one of two providers, chosen by the stored video
 * type, resolves and pings that URL's host, and downloads the playlist to find a segment URL. Last
 * it pings the segment host and times a download of the segment. Each step starts the next only on
 * success, and a failed step posts UN_AVAILABLE and stops. Most work runs on a shared background
 * executor, and diagnostic lines are collected in StringBuilders until a final playback-server
 * status shows them.
 */
package com.yunos.tv.player.error_detect;

import android.app.Activity;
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
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class NetworkDiagnoseActivity extends Activity {
    private final static String logTag = PlayerErrorDetectActivity.class.getSimpleName();

    /**
     * Connector images between the diagram's nodes; each update method switches its image between
     * the connecting, ok and error drawables.
     */
    private ImageView deviceToRouterImage = null;
    private ImageView serverToDnsImage = null;
    private ImageView routerToServerImage = null;
    private TextView networkStatusText = null;
    private TextView playerServerStatusText = null;
    private TextView dnsStatusText = null;
    private TextView errorTipAction = null;

    /**
     * Each status row has a dot, visible only during DETECT, and an index icon that spins during
     * DETECT and shows the ok or fail drawable afterwards.
     */
    private ImageView networkStatusDot = null;
    private ImageView dnsDiagnoseDot = null;
    private ImageView playerServerDot = null;
    private ImageView networkStatusIndex = null;
    private ImageView dnsDiagnoseIndex = null;
    private ImageView playerServerIndex = null;

    /**
     * Fallback values only: initData overwrites both from shared preferences, using the same
     * literals as defaults.
     */
    private String videoType = "youku";
    private String videoId = "XMzA5NzkxNTYzMg==";

    /**
     * Built in initData. It becomes a TaoTvPlaybackInfo when videoType does not contain "youku",
     * and the cast in checkNetwork depends on that.
     */
    private PlaybackInfo playbackInfo = null;
    private String basicInfo = null;
    private String errorMessage = null;
    /**
     * Shared ping runner; pingCdnUrl installs a ping-time listener on it and removes it after a
     * successful CDN ping.
     */
    private UserCommand userCommand = UserCommand.getInstance();
    /**
     * videoUrlLoader is created in onCreate; upsPlayRequester is created on the first UPS request
     * and set to null in onDestroy.
     */
    private TaotvUrlProvider videoUrlLoader = null;
    private YoukuUrlProvider upsPlayRequester = null;

    // counts quick successive center key presses
    private int clickCount = 0;
    /**
     * Wall-clock time of the last center-key release. It starts at 0, so the first press always
     * falls outside the 500 ms window and resets the count.
     */
    private long lastClickTime = 0;

    /**
     * errorInfoBuilder feeds errorTipAction, extraInfoBuilder feeds error_tip_action1 and
     * basicInfoBuilder feeds error_tip_action2. None of them is shown until
     * updatePlayerServerStatus posts a final status.
     */
    private StringBuilder errorInfoBuilder = null;
    private StringBuilder extraInfoBuilder = null;
    private StringBuilder basicInfoBuilder = null;

    /**
     * Filled by parseM3u8 (segment host and segment URL) and by the ping-time listener in
     * pingCdnUrl (largest time seen for that host).
     */
    private String cdnDomain = null;
    private String cdnUrl = null;
    private long cdnPingTime = 0;
    /**
     * Receives events from the speed-test download in testDownloadSpeed; onError and onComplete
     * each end the diagnosis with a final playback-server status.
     */
    private Downloader.DownloadListener downloadListener = new Downloader.DownloadListener() {
        @Override
        public boolean shouldAbort(String data) {
            // Returns false so this listener never stops the download early.
            return false;
        }

        @Override
        public void onStart(String url) {
            Log.i(logTag, " detectPublicNetwork download");
        }

        @Override
        public void onProgress(String url, int stage, long progress) {
            Log.i(logTag, " current download process: " + stage + " download size: " + progress);
        }

        @Override
        public void onError(String url, long errorInfo) {
            // updatePlayerServerStatus posts itself to the UI thread, so calling it from the
            // download's thread is allowed.
            appendInfo("DownloadError", String.valueOf(errorInfo));
            updatePlayerServerStatus("下载播放内容失败", Status.UN_AVAILABLE);
            SLog.i(logTag, "小主：网络下载失败啦，网速堪忧！T_T");
        }

        @Override
        public void onComplete(String url) {
            // The hijack check reads the response code and Server header that Downloader kept from
            // this download. That check decides whether a finished download counts as a failure.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTa = isHijacked();
                    if (isTa) {
                        updatePlayerServerStatus("播放切片地址可能被劫持", Status.UN_AVAILABLE);
                    }
                    else {
                        updatePlayerServerStatus(getPlayerServerOkText(), Status.AVAILABLE);
                    }
                }
            });
        }

        @Override
        public void onSpeed(int speed, long downloadSize) {
            Log.i(logTag, " speed: " + speed);
            // Integer division drops the remainder: a downloadSize of 5,500,000 bytes becomes
            // 5,500,000/1024/1024 = 5 M.
            appendInfo("Download File Size: ", String.valueOf(downloadSize / 1024 / 1024) + "M");
            appendInfo("Download Speed: ", String.valueOf(speed) + "MB/s");
        }
    };

    /**
     * Background executor for pings, playlist parsing and the speed-test download, which keeps
     * this network and file work off the UI thread.
     */
    private Executor executor = BackgroundExecutor.getExecutor();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById, and videoUrlLoader must
        // exist before checkNetwork can reach loadTaoTvPlayUrl.
        setContentView(R.layout.error_detect_activity_main);

        videoUrlLoader = new TaotvUrlProvider(OTTPlayer.getAppContext());

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posts checkNetwork to the decor view's handler 500 ms later, so it runs on the UI
        // thread. Every resume starts a new pass of the whole diagnosis.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetwork();
            }
        }, 500);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only center-key releases count. A release within 500 ms of the previous one adds one,
        // and a slower one resets to 0, so four quick releases bring clickCount to 3.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    clickCount++;
                }
                else {
                    clickCount = 0;
                }

                if (clickCount >= 3) {
                }

                // Updated after the comparison so the next release is measured from this one.
                lastClickTime = System.currentTimeMillis();
            }
        }

        // The event always reaches the default dispatch, so the counting never consumes a key.
        return super.dispatchKeyEvent(keyEvent);
    }

    private void initData() {
        // Reads the values stored under the "err_msg" preferences file; each key falls back to a
        // default when absent.
        SharedPreferences share = getSharedPreferences("err_msg", MODE_PRIVATE);
        basicInfo = share.getString("basic_info", "");
        errorMessage = share.getString("err_msg", "");
        videoType = share.getString("video_type", "youku");
        videoId = share.getString("video_id", "XMzA5NzkxNTYzMg==");

        SLog.i(logTag, " current video id: " + videoId);

        try {
            // Any exception is only logged. If the constructor throws, playbackInfo stays null,
            // and loadUpsPlayUrl checks for that case.
            playbackInfo = new PlaybackInfo();
            if (!videoType.contains("youku")) {
                playbackInfo = new TaoTvPlaybackInfo();
            }
            playbackInfo.putValue("filed_id", videoId);
        }
        catch (Exception e) {
            SLog.e(logTag, e.toString());
        }

        // Must be created before the first appendInfo call, which happens in the JSON loop just
        // below.
        errorInfoBuilder = new StringBuilder();
        JSONObject jsonObject = null;
        try {
            // Each top-level key of the stored error JSON becomes one "key: value" line. If
            // errorMessage is not a JSON object, the exception is caught and no lines are added.
            jsonObject = new JSONObject(errorMessage);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                appendInfo(key, value);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Both builders must exist before parseBasicInfo appends to them.
        extraInfoBuilder = new StringBuilder();
        basicInfoBuilder = new StringBuilder();
        parseBasicInfo(basicInfo);

        // Added after the JSON keys, so these two lines come after the stored error fields in the
        // text.
        appendInfo("VideoId", videoId);
        appendInfo("VideoType", videoType);
    }

    /**
     * Adds one "name: value" line. String concatenation turns a null value into the text "null",
     * so failed lookups still leave a line.
     */
    private void appendInfo(String name, String value) {
        try {
            errorInfoBuilder.append(name + ": " + value + "\n");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the text on newlines and counts each non-empty line, including lines that are
     * skipped. Only lines that split into exactly two parts on '=' are kept. The first seven
     * counted lines go to basicInfoBuilder and the rest to extraInfoBuilder.
     */
    private void parseBasicInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            String[] keyValues = info.split("\n");
            int validCount = 0;
            for (int i = 0; i < keyValues.length; i++) {
                String keyValue = keyValues[i];
                if (!TextUtils.isEmpty(keyValue)) {
                    validCount++;
                    // String.split drops trailing empty parts, so "k=" gives one part and is
                    // skipped, and "k=v=w" gives three and is skipped too.
                    String[] values = keyValue.split("=");
                    if (values.length == 2) {
                        // validCount reaches 8 on the eighth non-empty line. With "a=1\n\nb=2" the
                        // blank line is not counted, so a is 1 and b is 2, and both go to
                        // basicInfoBuilder.
                        if (validCount >= 8) {
                            extraInfoBuilder.append(values[0] + ": " + values[1] + "\n");
                        }
                        else {
                            basicInfoBuilder.append(values[0] + ": " + values[1] + "\n");
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds every view the update methods use, so it must run before any status update.
     */
    private void initViews() {
        deviceToRouterImage = (ImageView) findViewById(R.id.device_to_router);
        routerToServerImage = (ImageView) findViewById(R.id.router_to_server);
        serverToDnsImage = (ImageView) findViewById(R.id.server_to_dns);
        dnsStatusText = (TextView) findViewById(R.id.dns_status_txt);
        networkStatusText = (TextView) findViewById(R.id.network_status_txt);
        playerServerStatusText = (TextView) findViewById(R.id.player_server_status_txt);
        errorTipAction = (TextView) findViewById(R.id.error_tip_action);

        networkStatusDot = (ImageView) findViewById(R.id.network_status_dot);
        dnsDiagnoseDot = (ImageView) findViewById(R.id.dns_diagnose_dot);
        playerServerDot = (ImageView) findViewById(R.id.player_server_dot);

        deviceToRouterImage.setImageResource(R.drawable.network_diagnos_connecting);
        networkStatusIndex = (ImageView) findViewById(R.id.network_status_index);
        dnsDiagnoseIndex = (ImageView) findViewById(R.id.dns_diagnose_index);
        playerServerIndex = (ImageView) findViewById(R.id.player_server_index);

        // Starts the first row spinning in DETECT until checkNetwork posts its result.
        updateNetworkStatus(Status.DETECT);
    }

    /**
     * Does nothing for an empty URL. Otherwise it resolves the URL's host in two ways on the
     * executor, logs both addresses, and pings the host. Only a ping that does not time out moves
     * on to detectCdn with the full URL.
     */
    private void detectPlayerServer(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final String domain = extractDomain(url);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Both lookups can return null (resolveIp returns null on
                    // UnknownHostException); the values are logged and appended, and the chain
                    // continues either way.
                    String ipViaHttpDns = HttpDns.getInstance()
                            .getIpByHttpDns(domain);
                    String ipViaDns = resolveIp(domain);
                    appendInfo("m3u8_IP", ipViaHttpDns);
                    appendInfo("m3u8_IP_From_Local", ipViaDns);
                    SLog.i(logTag, " detect m3u8: " + domain + " ip: " + ipViaHttpDns + " system ip: " + ipViaDns + " local dns: " + getLocalDnsAddress());

                    userCommand.ping(domain, UserCommand.PING_COUNT,
                            new UserCommand.PingCallback() {

                                @Override
                                public void pingResponse(String output) {
                                }

                                @Override
                                public void pingResult(boolean timeout, String output) {
                                    if (timeout) {
                                        // playback host ping failed
                                        updatePlayerServerStatus("播放服务器连接异常", Status.UN_AVAILABLE);
                                        return;
                                    }
                                    else {
                                        // Passes the full playlist URL, not the domain, because
                                        // detectCdn downloads and parses it.
                                        detectCdn(url);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 检测本地连接
     */
    private void checkNetwork() {
        // Only the connectivity check runs here; the ping and everything after it run on the
        // executor and in ping callbacks.
        if (NetworkManager.isNetworkAvailable(this)) {
            updateNetworkStatus(Status.AVAILABLE);
            updateDnsStatus("DNS状态检查中", Status.DETECT);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // Pings a fixed public host name. A timeout is reported as a DNS failure and
                    // stops the chain, and success sends the diagnosis on to fetch a play URL.
                    userCommand.ping("www.alibaba.com", UserCommand.PING_COUNT,
                            new UserCommand.PingCallback() {

                                @Override
                                public void pingResponse(String output) {
                                }

                                @Override
                                public void pingResult(boolean timeout, String output) {
                                    if (timeout) {
                                        updateDnsStatus("DNS解析异常", Status.UN_AVAILABLE);
                                        return;
                                    }
                                    updateDnsStatus("DNS解析正常", Status.AVAILABLE);
                                    updatePlayerServerStatus("播放服务器连接检查中", Status.DETECT);
                                    // The same "youku" test as initData, so the cast on the other
                                    // branch matches the type built there.
                                    if (videoType.contains("youku")) {
                                        loadUpsPlayUrl(playbackInfo);
                                    }
                                    else {
                                        loadTaoTvPlayUrl((TaoTvPlaybackInfo) playbackInfo);
                                    }
                                }
                            });
                }
            });
        }
        else {
            updateNetworkStatus(Status.UN_AVAILABLE);
        }
    }

    /**
     * Hides the dot and shows the index, then cancels any running spinner so a final state does
     * not keep rotating. DETECT restarts the spinner and shows the dot again.
     */
    private void updateNetworkStatus(Status status) {
        networkStatusDot.setVisibility(View.GONE);
        networkStatusIndex.setVisibility(View.VISIBLE);

        Animation animation = networkStatusIndex.getAnimation();
        if (animation != null) {
            animation.cancel();
            networkStatusIndex.clearAnimation();
        }

        if (status == Status.AVAILABLE) {
            deviceToRouterImage.setImageResource(R.drawable.network_diagnos_ok);
            networkStatusText.setText("内网连接正常");
            networkStatusIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_ok));
        }
        else if (Status.UN_AVAILABLE == status) {
            deviceToRouterImage.setImageResource(R.drawable.network_diagnos_error);
            networkStatusText.setText("内网连接异常");
            networkStatusIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_fail));
            // Shows a hint for the failure. If a later playback-server status is posted, it
            // replaces this text with the collected diagnostic lines.
            errorTipAction.setText(getResources().getText(R.string.network_error_action_tip));
        }
        else {
            deviceToRouterImage.setImageResource(R.drawable.network_diagnos_connecting);
            networkStatusText.setText("内网连接状态检测中");
            networkStatusIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_detect));
            networkStatusIndex.startAnimation(createConnectingAnimation());

            networkStatusDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the connecting animation and sets a linear interpolator, so the spin keeps an even
     * speed.
     */
    private Animation createConnectingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.connecting);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Same pattern as updateNetworkStatus for the DNS row; it also sets the row text from the
     * caller.
     */
    private void updateDnsStatus(String text, Status status) {
        dnsDiagnoseDot.setVisibility(View.GONE);
        dnsStatusText.setText(text);

        dnsDiagnoseIndex.setVisibility(View.VISIBLE);
        Animation animation = dnsDiagnoseIndex.getAnimation();
        if (animation != null) {
            animation.cancel();
            dnsDiagnoseIndex.clearAnimation();
        }

        if (status == Status.AVAILABLE) {
            serverToDnsImage.setImageResource(R.drawable.network_diagnos_ok);
            dnsDiagnoseIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_ok));
        }
        else if (status == Status.UN_AVAILABLE) {
            serverToDnsImage.setImageResource(R.drawable.network_diagnos_error);
            dnsDiagnoseIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_fail));
            errorTipAction.setText(getResources().getText(R.string.dns_error_action_tip));
        }
        else {
            serverToDnsImage.setImageResource(R.drawable.network_diagnos_connecting);
            dnsDiagnoseIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_detect));
            dnsDiagnoseIndex.startAnimation(createConnectingAnimation());
            dnsDiagnoseDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps all view work in runOnUiThread, so it may be called from the executor, ping callbacks
     * or download callbacks.
     */
    private void updatePlayerServerStatus(final String statusText, final Status status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerServerStatusText.setText(statusText);
                playerServerDot.setVisibility(View.INVISIBLE);
                playerServerIndex.setVisibility(View.VISIBLE);

                Animation animation = playerServerIndex.getAnimation();
                if (animation != null) {
                    animation.cancel();
                    playerServerIndex.clearAnimation();
                }

                if (status == Status.AVAILABLE) {
                    playerServerIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_ok));
                    routerToServerImage.setImageResource(R.drawable.network_diagnos_ok);
                }
                else if (status == Status.UN_AVAILABLE) {
                    playerServerIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_connect_fail));
                    routerToServerImage.setImageResource(R.drawable.network_diagnos_error);
                    errorTipAction.setText(getResources().getText(
                            R.string.player_server_error_action_tip));
                }
                else {
                    routerToServerImage.setImageResource(R.drawable.network_diagnos_connecting);
                    playerServerIndex.setImageDrawable(loadStatusDrawable(R.drawable.network_diagnos_detect));
                    playerServerIndex.startAnimation(createConnectingAnimation());
                    playerServerDot.setVisibility(View.VISIBLE);
                }

                // Only final states fill the three detail views. A DETECT call leaves them as they
                // were, so the collected lines appear once, when the chain ends.
                if (status == Status.AVAILABLE || status == Status.UN_AVAILABLE) {
                    errorTipAction.setText(errorInfoBuilder.toString());

                    TextView hardwareAction = (TextView) findViewById(R.id.error_tip_action1);
                    hardwareAction.setText(extraInfoBuilder.toString());

                    TextView basicAction = (TextView) findViewById(R.id.error_tip_action2);
                    basicAction.setText(basicInfoBuilder.toString());
                }
            }
        });
    }

    /**
     * Uses Downloader's last response code and Server header. It returns true only for a 301 or
     * 302 whose Server header is non-empty and lacks the expected server name. A 200, or a 302
     * with an empty Server header, returns false.
     */
    private boolean isHijacked() {
        int httpCode = Downloader.getResponseCode();
        boolean isTa = false;
        // http code is not 301 or 302
        if (!(httpCode == 301 || httpCode == 302)) {
            return isTa;
        }

        String server = Downloader.getServerHeader();
        if (!TextUtils.isEmpty(server)) {
            if (!server.contains("Tengine")) {
                isTa = true;
            }
        }

        return isTa;
    }

    /**
     * Sets fixed pixel bounds from dimension resources on the ok and fail drawables; the detect
     * drawable is returned with its own bounds.
     */
    private Drawable loadStatusDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        if (drawable != null) {
            if (id == R.drawable.network_diagnos_connect_ok) {
                drawable.setBounds(0, 0,
                        getResources().getDimensionPixelSize(R.dimen.network_detect_drawable_width),
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.network_detect_drawable_height));
            }
            else if (id == R.drawable.network_diagnos_connect_fail) {
                drawable.setBounds(0, 0,
                        getResources().getDimensionPixelSize(R.dimen.network_detect_failed_drawable_height),
                        getResources().getDimensionPixelSize(R.dimen.network_detect_failed_drawable_width));
            }
            else if (id == R.drawable.network_diagnos_detect) {
            }
        }

        return drawable;
    }

    /**
     *
     * @param url, example: http://video.cdn.example/path/m.m3u8
     * @return, video.cdn.example
     */
    private String extractDomain(String url) {
        String domain = null;
        if (!(TextUtils.isEmpty(url) || !url.startsWith("http"))) {
            String[] splits = url.split("/");
            if (splits.length >= 3) {
                domain = splits[2];
                SLog.i(logTag, " retrieve domain: " + domain);
            }
        }

        return domain;
    }

    /**
     * Downloads the playlist into a file under the app's files directory and reads it line by
     * line. The first line starting with "http" sets cdnDomain, gets resolved both ways, and,
     * while cdnUrl is still null, becomes cdnUrl and ends the scan. The method returns true when
     * cdnDomain is non-empty.
     */
    private boolean parseM3u8(String m3u8) {
        SLog.i(logTag, " m3u8 url: " + m3u8);
        appendInfo("M3U8_Domain", extractDomain(m3u8));
        boolean isParser = false;
        // Despite the variable name, this is a file path, and the same file is opened for reading
        // below.
        String dir = getFilesDir().getAbsolutePath() + File.separator + "m3u8";
        long size = Downloader.download(m3u8, dir, null);
        // A negative size is treated as a failed download: the file is deleted and false is
        // returned. detectCdn then checks for hijacking.
        if (size >= 0) {
            FileInputStream fretInputStream = null;
            BufferedReader reader = null;
            try {
                File fret = new File(dir);
                fretInputStream = new FileInputStream(fret);
                reader = new BufferedReader(new InputStreamReader(fretInputStream));
                String line = null;
                String systemIp = null;
                String appIp = null;
                while ((line = reader.readLine()) != null) {
                    // Every http line updates cdnDomain. cdnUrl is set only while null, so a
                    // second pass in the same activity keeps the first URL, scans every http line,
                    // and leaves cdnDomain from the last one.
                    if (line.startsWith("http")) {
                        String[] splits = line.split("/");
                        cdnDomain = splits[2];
                        SLog.i(logTag, " cdn url: " + cdnDomain);

                        if (isIpAddress(cdnDomain)) {
                            SLog.i(logTag, " cnd url already is IP");
                            appIp = cdnDomain;
                            systemIp = cdnDomain;
                        }
                        else {
                            appIp = HttpDns.getInstance().getIpByHttpDns(cdnDomain);
                            systemIp = resolveIp(cdnDomain);
                        }

                        SLog.i(logTag, " current cdn IP: " + appIp + " local cdn IP: " + systemIp);
                    }

                    // In an ordinary pass the http line that set cdnDomain above also lands here,
                    // so the loop stops at the first absolute segment URL. A playlist with only
                    // relative segment paths never sets cdnDomain.
                    if (!line.startsWith("#EXTINF") && cdnUrl == null) {
                        if (line.startsWith("http")) {
                            cdnUrl = line;
                            isParser = true;
                            break;
                        }
                    }
                }

                // appIp and systemIp remain null if no http line was found, and appendInfo records
                // them as "null".
                appendInfo("CDN_IP", appIp);
                appendInfo("CDN_IP_From_Local", systemIp);
                appendInfo("CDN_Domain", cdnDomain);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            finally {
                try {
                    if (fretInputStream != null) {
                        fretInputStream.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The result comes from cdnDomain rather than from whether a URL was found on this
            // pass.
            new File(dir).delete();
            isParser = !TextUtils.isEmpty(cdnDomain);
        }
        else {
            new File(dir).delete();
            return isParser;
        }

        return isParser;
    }

    private boolean isIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }


        String ipRegex = "\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}";
        return ip.matches(ipRegex);
    }

    /**
     * Uses the system resolver through InetAddress; returns null when the host cannot be resolved.
     */
    private String resolveIp(String domain) {
        String ip = null;
        try {
            ip = InetAddress.getByName(domain).getHostAddress();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Logs the name of every system property, then returns the address of
     * InetAddress.getLocalHost(), or null if that lookup fails.
     */
    private String getLocalDnsAddress() {
        String dns = null;

        try {
            Properties properties = System.getProperties();
            for (String key : properties.stringPropertyNames()) {
                SLog.i(logTag, " properties: " + key);
            }

            InetAddress address = InetAddress.getLocalHost();
            dns = address.getHostAddress();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return dns;
    }

    /**
     * DETECT means a check is in progress (spinner and dot shown); the other two are final states
     * for a row.
     */
    enum Status {
        DETECT,
        AVAILABLE,
        UN_AVAILABLE;
    }


    /**
     * Runs parseM3u8 on the executor because it downloads and reads a file. On failure the hijack
     * check uses the response Downloader kept from the playlist download, and either way the chain
     * ends there.
     */
    private void detectCdn(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isParserM3u8 = parseM3u8(url);
                if (!isParserM3u8) {
                    boolean isTa = isHijacked();
                    SLog.i(logTag, " parser and retrieve cdn url failed ! hijacked: " + isTa);

                    if (isTa) {
                        updatePlayerServerStatus("播放地址可能被劫持", Status.UN_AVAILABLE);
                    }
                    else {
                        updatePlayerServerStatus("获取播放地址异常",
                                Status.UN_AVAILABLE);
                    }

                    return;
                }

                // Reached only when cdnDomain is non-empty, which pingCdnUrl needs before it does
                // anything.
                pingCdnUrl(cdnDomain);
            }
        });
    }

    /**
     * Does nothing for an empty domain. It installs a listener that keeps the largest ping time
     * reported for this host, then pings the host. A timeout ends the chain, and success starts
     * the speed test on cdnUrl.
     */
    private void pingCdnUrl(final String domain) {
        if (!TextUtils.isEmpty(domain)) {
            userCommand.setPingTimeListener(new UserCommand.PingTime() {

                @Override
                public void postTime(long time, String host) {
                    if (host == domain) {
                        if (time > cdnPingTime) {
                            cdnPingTime = time;
                        }
                    }
                }
            });

            userCommand.ping(domain, UserCommand.PING_COUNT,
                    new UserCommand.PingCallback() {

                        @Override
                        public void pingResponse(String msg) {
                        }

                        @Override
                        public void pingResult(boolean timeout, String msg) {
                            if (timeout) {
                                SLog.i(logTag, " ping cdn url time out!!!");
                                updatePlayerServerStatus("CDN播放地址连接异常", Status.UN_AVAILABLE);
                                return;
                            }

                            // testDownloadSpeed only queues work on the executor, so the lines
                            // below run before the download ends.
                            testDownloadSpeed(cdnUrl);

                            // Integer division by 1000: a largest reported time of 2500 is
                            // recorded as 2.
                            appendInfo("PingCDN_Time", String.valueOf(cdnPingTime / 1000));
                            userCommand.setPingTimeListener(null);
                        }
                    });
        }
    }

    /**
     * Downloads the segment into a temporary file so downloadListener can report speed, size and
     * completion. The file is deleted after Downloader.download returns.
     */
    private void testDownloadSpeed(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String dir = getFilesDir().getAbsolutePath() + File.separator + "download.tmp";
                Downloader.download(url, dir, downloadListener);
                new File(dir).delete();
            }
        });
    }

    /**
     * Stops early for a null playbackInfo. Otherwise it sends a UPS request built from the
     * playback fields. A valid reply passes the first stream's playlist URL to detectPlayerServer,
     * and any failure ends the chain.
     */
    private void loadUpsPlayUrl(PlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            SLog.d(logTag, "playbackInfo is null");
            return;
        }
        if (upsPlayRequester == null) {
            upsPlayRequester = new YoukuUrlProvider(OTTPlayer.getAppContext());
        }

        final String vidEncode = playbackInfo.getFiledId();
        String ms_codes = null;
        // The "yktk=" code is sent only when the token is non-empty; otherwise ms_codes stays
        // null.
        if (!TextUtils.isEmpty(playbackInfo.getYktk())) {
            ms_codes = "yktk" + "=" + playbackInfo.getYktk();
        }

        upsPlayRequester.requestUps(playbackInfo, vidEncode, ms_codes, playbackInfo.getPToken(), playbackInfo.getSToken(), playbackInfo.getClientId(),
                playbackInfo.getAToken(), playbackInfo.getRetryCount(),playbackInfo.getUpsRetryCount(),   new IVideoAdContract.UpsView() {
                    @Override
                    public void setPresenter(IBasePresenter presenter) {
                        attachPresenter((IVideoAdContract.UpsPresenter) presenter);
                    }

                    /**
                     * Called when the UPS request succeeds.
                     * @param result success param
                     */
                    @Override
                    public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException {

                        SLog.d(logTag, "onUpsOk curr thread is: " + Thread.currentThread().getId());
                        YoukuVideoInfo ykData = null;
                        // Walks the reply one step at a time so that a null result, missing data,
                        // missing metadata or an empty stream list all lead to the same failure
                        // status.
                        if (result != null) {
                            ykData = result.data;
                        }
                        UpsInfoHelper upsInfoHelper = null;
                        if (ykData != null) {
                            upsInfoHelper = ykData.getVideoMeta();
                        }

                        if (upsInfoHelper == null || upsInfoHelper.getUpsInfoDelegate() == null
                                || upsInfoHelper.getUpsInfoDelegate().getStreamInfo() == null
                                || upsInfoHelper.getUpsInfoDelegate().getStreamInfo().size() <= 0)  {
                            // video data invalid
                            updatePlayerServerStatus("鉴权获取播放地址失败", Status.UN_AVAILABLE);
                            return;
                        }

                        // Only the first stream entry is checked; its playlist URL can still be
                        // empty, and detectPlayerServer ignores an empty URL.
                        String url = upsInfoHelper.getUpsInfoDelegate()
                                .getStreamInfo().get(0).getM3u8Url();
                        detectPlayerServer(url);
                    }

                    /**
                     * Called when the UPS request fails.
                     * @param failMessage
                     */
                    @Override
                    public void onUpsFail(Throwable failMessage) {
                        // Posts the final failure before logging; the log line reads the
                        // throwable's message.
                        updatePlayerServerStatus("鉴权失败", Status.UN_AVAILABLE);
                        SLog.w(logTag, "preparePlayYkVideo: play failed." + failMessage.getMessage());
                    }

                    // Both flags return false.
                    @Override
                    public boolean isNeedUpdate() {
                        return false;
                    }

                    @Override
                    public boolean isPreload() {
                        return false;
                    }

                    public void attachPresenter(IVideoAdContract.UpsPresenter presenter) {

                    }


                });
    }

    /**
     * Asks videoUrlLoader for the play URL and checks the first definition. A non-empty URL goes
     * to detectPlayerServer, and a null info, an empty definition list, an empty URL or a load
     * failure each post a final UN_AVAILABLE status.
     */
    private void loadTaoTvPlayUrl(TaoTvPlaybackInfo videoData) {
        videoUrlLoader.loadVideoUrl(videoData, new LoadUrlCallback() {

            @Override
            public void onLoadUrlSuccess(OttVideoInfo videoInfo) {
                // The null check comes first, so getDefinitions is called only on a non-null
                // videoInfo.
                if (videoInfo == null || videoInfo.getDefinitions().size() <= 0) {
                    SLog.e(logTag, " ta bao m3u8 url get ups failed!");
                    updatePlayerServerStatus("鉴权失败", Status.UN_AVAILABLE);
                    return;
                }
                String url = videoInfo.getDefinitions().get(0)
                        .getUrl();
                boolean isTaUrlExist = !TextUtils.isEmpty(url);
                if (isTaUrlExist) {
                    SLog.i(logTag, "current sourceInfo: " + url);
                    detectPlayerServer(url);
                }
                else {
                    SLog.e(logTag, " ta bao m3u8 url get failed!");
                    updatePlayerServerStatus("鉴权获取播放地址失败", Status.UN_AVAILABLE);
                }
            }

            @Override
            public void onLoadUrlFail(int errorCode, String errMsg) {
                SLog.i(logTag, " TaoTv verify onLoadUrlFail "
                        + errorCode + ":" + errMsg);
                updatePlayerServerStatus("鉴权出现异常", Status.UN_AVAILABLE);
            }

            @Override
            public boolean isPreload() {
                return false;
            }
        });

    }

    /**
     * Reads the success text from resources; only the download-complete path uses it.
     */
    private String getPlayerServerOkText() {
        return getResources().getString(R.string.player_server_connect_ok);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the UPS requester reference when the activity is destroyed.
        upsPlayRequester = null;
    }
}
