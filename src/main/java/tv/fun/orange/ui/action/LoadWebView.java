/*
 * Shows an ad landing page in a WebView borrowed from PreloadWebView, keeps a loading bar up until
 * the page reaches 100 percent, then reports click monitors once and schedules a delayed
 * orange-point reward request. One Handler carries both the optional auto-close message and the
 * reward task, so onKeyDown, onStop and onDestroy each cancel some of that pending work. Load
 * errors and loading-bar timeouts hide the view, show a timeout toast and finish the activity.
 * onDestroy hands the WebView back through release so a later landing page can reuse it.
 */
package tv.fun.orange.ui.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import tv.fun.advert.bean.MonitorBean;
import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.R;
import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.commonres.widget.RoundDrawable;
import tv.fun.orange.event.AdvertOrangePointEventFactory;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.ui.growth.dialog.GrowthToastDialog;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.utils.ProxyUtils2;

public class LoadWebView extends FragmentActivity {
    /**
     * Intent extra keys read in onCreate: the URL is required, the duration is in seconds,
     * backhome picks the back behaviour, and the monitor and ad type feed reporting and the reward
     * request.
     */
    public static final String WEBVIEW_URL = "webviewUrl";
    public static final String SHOW_DURATION = "duration";
    public static final String KEY_BACK_HOME = "backhome";
    public static final String WEBVIEW_MONITOR = "webview_monitor";
    public static final String WEBVIEW_ADVERT_TYPE = "adType";

    /**
     * What-code of the delayed message that closes the page when the display duration runs out.
     */
    public static final int WEBVIEW_FINISH = 1;

    /**
     * Set in onCreate and passed to LoadingBar and JavascriptBridge, so those receive this
     * activity through a weak reference.
     */
    private static WeakReference<LoadWebView> activityRef = null;
    private Handler handler;
    /**
     * Set by the int-code onReceivedError overload and read in onPageFinished; nothing resets it,
     * so once any page fails, later pages in this activity take the error path.
     */
    public boolean loadError = false;
    private long duration;
    private boolean backHome;
    private PreloadWebView.FunWebView webView;
    private String url;
    private MonitorBean monitorBean;
    /**
     * Together with orangePointRequested, keeps click reporting and reward scheduling to once per
     * completed load; onStop clears both.
     */
    private volatile boolean monitorReported;
    private volatile boolean orangePointRequested;
    private String adType;
    private FragmentManager fragmentManager;
    /**
     * Callbacks from the loading bar: cancelling it aborts the load and closes the page, and a
     * timeout closes it only if the page is still incomplete.
     */
    private LoadingBar.LoadingDataObserver loadingObserver = new LoadingBar.LoadingDataObserver() {
        @Override
        public void onCancelListener() {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onTimeoutListener() {
            // Runs the timeout work through runOnUiThread because it touches views; a page already
            // at progress 100 is left open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.getProgress() < 100) {
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        if(DevicesStrategy.isProvider3148()){
                            GlobalApplication.getInstance().showToast(getResources().getString(R.string.app_connecttimeout_sxbc));
                        } else {
                            GlobalApplication.getInstance().showToast(getResources().getString(R.string.app_connecttimeout));
                        }

                        finish();
                    }
                }
            });
        }
    };
    ViewGroup rootView;
    private LinearLayout loadToast;

    // 落地页停留3s
    private Runnable orangePointTask = new Runnable() {
        @Override
        public void run() {
            GrowthUtils.giveOrangePoint(adType, new GrowthUtils.ReqGiveOPointCall() {
                @Override
                public void giveOrangePointResult(final ResponseSendPointBean dataBean) {
                    Log.d("LoadWebView", "==落地页停留3s，送橙豆==");
                    if (dataBean != null && dataBean.getData() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting this global flag makes onProgressChanged skip the reward
                                // on later landing pages.
                                AdvertOrangePointEventFactory.setHasRequestOrangePoint(true);
                                // A return code of 623 sets the today-max flag, which also blocks
                                // later requests.
                                if ("623".equals(dataBean.getRetCode())) {
                                    AdvertOrangePointEventFactory.setIsTodayMax(true);
                                }
                                // showAllowingStateLoss lets the dialog be shown even if the
                                // activity state was already saved when the callback arrives.
                                GrowthToastDialog.newInstance(dataBean).showAllowingStateLoss(fragmentManager, "landPageSendOrangePoint");
                            }
                        });
                    }
                }
            });
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the view setup so the later activityRef.get() calls return this
        // activity.
        activityRef = new WeakReference<>(this);
        setContentView(R.layout.app_webview_load);
        rootView = (ViewGroup) findViewById(R.id.root);
        loadToast = (LinearLayout) findViewById(R.id.load_toast);
        RoundDrawable drawable = new RoundDrawable(RoundDrawable.Type.ALL_CORNER, 8);
        drawable.setColor(GlobalApplication.getApplication().getResources().getColor(R.color.dialog_area_color));
        loadToast.setBackgroundDrawable(drawable);
        Intent intent = getIntent();
        // A missing intent or an empty URL closes the activity before any WebView is borrowed,
        // which leaves webView null for the rest of its life.
        if(intent == null){
            finish();
            return;
        }
        url = getIntent().getStringExtra(WEBVIEW_URL);
        monitorBean = (MonitorBean) getIntent().getSerializableExtra(WEBVIEW_MONITOR);
        if (StringUtil.isEmptyString(url)) {
            finish();
            return;
        }
        fragmentManager = getSupportFragmentManager();

        LoginManager.getInstance().autoLogin();

        // 展现时长/s
        this.duration = getIntent().getLongExtra(SHOW_DURATION, -1);
        this.backHome = getIntent().getBooleanExtra(KEY_BACK_HOME, false);
        this.adType = intent.getStringExtra(WEBVIEW_ADVERT_TYPE);
        Log.d("LoadWebView","==广告跳转落地页=="+adType);
        /**
         * 定时关闭落地页
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WEBVIEW_FINISH) {
                    finish();
                }
            }
        };
        // 无限时间展现，不用延时
        if(handler != null && duration > 0) {
            handler.sendEmptyMessageDelayed(WEBVIEW_FINISH, 1000 * duration);
        }

        /**
         * 先直接使用预加载的webview来加载
         */
        webView = PreloadWebView.getInstance().getWebView(this);
        if (webView.getParent() != null) {
            Log.d("LoadWebView", "mWebView.getParent():" + webView.getParent());
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Kept invisible while it is added and configured, and made visible just after loadUrl is
        // called.
        webView.setVisibility(View.INVISIBLE);
        rootView.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d("LoadWebView", "loadedUrl:" + webView.getLoadedUrl());

        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is registered under the JavaScript name myObj only on API 17 and above.
            webView.addJavascriptInterface(new JavascriptBridge(activityRef.get()), "myObj");
        }
        // 低版本系统移除WebView自带的JS接口
        try {
            if (Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }


        try {
            // When the proxy is enabled, the first backup host for the page's host is used as the
            // WebView proxy on port 80; any exception, such as an empty host list, is printed and
            // the page loads without the proxy.
            if (ProxyHost.getProxyEnabled()) {
                String bak_host = ProxyHost.getProxyHosts(BackUpHostUrl.getHost(this.url)).get(0);
                ProxyUtils2.setProxy(webView, BackUpHostUrl.getHost(bak_host), 80, "tv.fun.orange.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces whatever clients the shared view had, including the preload client that would
        // otherwise release the view when a page finishes.
        webView.setWebViewClient(new LoadViewClient());
        webView.setWebChromeClient(new LoadChromeClient());
        Log.d("LoadWebView", "loadUrl:" + url);
        webView.loadUrl(url);

        // The same observer is passed on every show, so cancel and timeout behave the same for the
        // first page and for later page starts.
        LoadingBar.getInstance().showWithOptions(activityRef.get(), true, loadingObserver);
        webView.setVisibility(View.VISIBLE);
        /**
         * 记录落地页展示时间
         */
        PreferenceStore.getInstance().putLong("action_show_time", FunDateTimer.getCurrentTimeMillis());
    }

    public class LoadChromeClient extends WebChromeClient {
        @Override
        public boolean onJsTimeout() {
            Log.d("LoadWebView", "MyWebChromeClient onJsTimeout");
            LoadingBar.getInstance().hide();
            loadToast.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("LoadWebView", "MyWebChromeClient onProgressChanged:" + newProgress);
            // Only acts on a visible view at progress 100; since 100 can be reported more than
            // once per load, the two volatile flags stop repeat reports and repeat scheduling.
            if (newProgress == 100 && webView != null && webView.getVisibility() == View.VISIBLE) {
                LoadingBar.getInstance().hide();
                if (!monitorReported && monitorBean != null) {
                    monitorReported = true;
                    AdFormat.reportClickMonitors(monitorBean.getClick());
                }
                // 落地页停留3s，送橙豆
                if (!orangePointRequested && !AdvertOrangePointEventFactory.isIsTodayMax() && !AdvertOrangePointEventFactory.isHasRequestOrangePoint()) {
                    orangePointRequested = true;
                    scheduleOrangePoint();
                }
                // Posted on the application's main handler rather than this activity's handler, so
                // onStop does not cancel hiding the toast.
                GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadToast.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Extends PreloadViewClient and calls super in each override, so the view's loadSuccess
     * bookkeeping still runs.
     */
    public class LoadViewClient extends PreloadWebView.PreloadViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("LoadWebView", "MyWebViewClient onPageStarted url:" + url);
            // Each page start, including links followed inside the page, shows the loading bar
            // again with the same observer.
            webView.setVisibility(View.VISIBLE);
            LoadingBar.getInstance().showWithOptions(activityRef.get(), true, loadingObserver);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the int-code overload; PreloadViewClient overrides the request-based
            // overload and calls its super, which on newer platforms passes main-frame errors on
            // to this one.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("LoadWebView", "MyWebViewClient, onReceivedError");
            loadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("LoadWebView", "MyWebViewClient onPageFinished, mIsLoadError:" + loadError + ", url:" + url);
            if (loadError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the toast and the second finish if the activity is already
                        // finishing, for example after a loading-bar timeout.
                        if(!isFinishing()) {
                            LoadingBar.getInstance().hide();
                            if(webView != null && webView.getVisibility() == View.VISIBLE) {
                                webView.stopLoading();
                                webView.setVisibility(View.GONE);
                            }
                            if(DevicesStrategy.isProvider3148()){
                                GlobalApplication.getInstance().showToast(getResources().getString(R.string.app_connecttimeout_sxbc));
                            } else {
                                GlobalApplication.getInstance().showToast(getResources().getString(R.string.app_connecttimeout));
                            }
                            finish();
                        }
                    }
                });
            } else {
                // A successful page hides the load toast at once, without the 1 s delay used in
                // onProgressChanged.
                loadToast.setVisibility(View.GONE);
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d("LoadWebView","shouldInterceptRequest url:"+url);
            return super.shouldInterceptRequest(view, url);
        }

        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d("LoadWebView","shouldInterceptRequest request url:"+request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending auto-close so the handler cannot call finish on a destroyed
            // activity.
            handler.removeMessages(WEBVIEW_FINISH);
            handler = null;
        }
        if (webView != null) {
            // release clears the clients and history, blanks the page and points the view's
            // context back to the application, so the shared instance can be reused later.
            webView.removeAllViews();
            webView.release();
            // The view is detached from this layout and the proxy, if enabled, is then reverted on
            // it.
            rootView.removeView(webView);
            try {
                if (ProxyHost.getProxyEnabled()) {
                    ProxyUtils2.revertProxy(webView, "tv.fun.orange.tinker.OrangeTinkerApplication");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With history, going back from the first URL leaves the activity; for example, after
        // following one link, the first back returns to the landing URL and the second back exits.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(url)) {
                // 回到当前落地页第一个页面，直接退出
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            // With no history and backhome set, HomeActivity is started with key_reset instead of
            // finishing; the landing page is not finished here.
            if (backHome) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("key_reset", true);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击键盘，取消自动关闭落地页
        if (handler != null) {
            handler.removeMessages(WEBVIEW_FINISH);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void scheduleOrangePoint() {
        // Needs a non-empty ad type; removing the task first means only one reward request stays
        // pending at a time.
        if (handler != null && !TextUtils.isEmpty(adType)) {
            handler.removeCallbacks(orangePointTask);
            handler.postDelayed(orangePointTask, 3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flags are reset and every handler callback and message is removed, which cancels
        // both a pending auto-close and a pending reward task, so another completed load can
        // report and schedule again.
        monitorReported = false;
        orangePointRequested = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
