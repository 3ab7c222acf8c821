/*
 * Wraps a WebView that loads one page at a time and reports events to a LandWebCallBack, adding a
 * completion signal of its own. After init, loadWebUrl skips a repeat of the last URL, applies a
 * proxy when enabled, loads the page and arms a 10 second timeout. Reaching 100% progress cancels
 * the timeout and reports onPageFinished(false) 500 ms later through a handler, while the timeout
 * reports onPageFinished(true). clearWebUrl cancels pending reports and clears state so the same
 * URL can load again, and init must run before loadWebUrl because it creates that handler.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.ui.action.JavascriptBridge;
import tv.fun.orange.utils.ProxyUtils2;

public class LandWebView extends WebView {
    private static final String TAG = "LandWebView";
    /**
     * Last URL passed to loadWebUrl; a later call with an equal URL returns without loading until
     * clearWebUrl resets it.
     */
    private String preUrl;

    public static final int MSG_CALL_FINISH = 1;
    /**
     * Created once in init and bound weakly to this view, so pending messages do not keep the view
     * reachable.
     */
    private LoadFinishHandler webHandler;

    public LandWebCallBack getLandWebCallBack(){
        return landWebCallBack;
    }

    public void setLandWebCallBack(LandWebCallBack landWebCallBack){
        this.landWebCallBack = landWebCallBack;
    }

    /**
     * Read when init builds the web client and again whenever a completion or timeout report
     * fires; a callback set after init still gets those two reports, but not page start, error or
     * page-finished events.
     */
    public LandWebCallBack landWebCallBack;

    public LandWebView(Context context) {
        this(context, null);
    }

    public LandWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(){
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);

        setBackgroundColor(Color.argb(0,0,0,0));
        // The bridge object is exposed only on API 17 and above; below that, the three named
        // built-in interfaces are removed instead.
        if(Build.VERSION.SDK_INT >= 17){
            addJavascriptInterface(new JavascriptBridge(getContext()), "myObj");
        }
        try{
            if(Build.VERSION.SDK_INT < 17){
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        setWebViewClient(new CallbackWebViewClient(landWebCallBack));
        // Progress goes to this internal callback rather than landWebCallBack, so only the derived
        // onPageFinished(boolean) reaches the outside, and the chrome client's onJsTimeout goes to
        // the empty default.
        CallbackChromeClient mmLandChromeClient = new CallbackChromeClient(new EmptyLandWebCallBack(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 cancels the 10 second timeout, and any earlier finish message is
                // dropped, so progress reaching 100 twice yields one report 500 ms after the last.
                if(newProgress == 100) {
                    // 加载完成后延迟500ms再通知
                    webHandler.removeCallbacks(loadTimeoutRunnable);
                    if(null != webHandler && webHandler.hasMessages(MSG_CALL_FINISH )){
                        webHandler.removeMessages(MSG_CALL_FINISH);
                    }
                    webHandler.sendEmptyMessageDelayed(MSG_CALL_FINISH, 500L);
                }
            }
        });

        setWebChromeClient(mmLandChromeClient);

        if (null == webHandler) {
            webHandler = new LoadFinishHandler();
        }

        webHandler.bindView(this);
    }

    public void loadWebUrl(String url) {
        String newUrl = url;
        // 避免重复加载同一个网页
        if (preUrl != null && preUrl.equals(url)) {
            return;
        }

        preUrl = newUrl;
        Log.d(TAG, "==开始加载web==" + newUrl);
        try {
            // Takes the first proxy entry for the page's host and applies it on port 80; if any
            // step throws, such as get(0) on an empty list, the error is logged and the load still
            // goes ahead.
            if(ProxyHost.getProxyEnabled()) {
                String host = BackUpHostUrl.getHost(newUrl);
                String ip = ProxyHost.getProxyHosts(host).get(0);
                String proxyIp = BackUpHostUrl.getHost(ip);
                ProxyUtils2.applyProxy(this, proxyIp, 80, "tv.fun.orange.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the load starts, the timeout runnable is posted, so if progress never reaches 100
        // within 10 seconds the callback gets onPageFinished(true).
        loadUrl(newUrl);
        //发一条延时消息，10s之内页面没有完全ready
        webHandler.postDelayed(loadTimeoutRunnable, 10000L);
    }

    public void clearWebUrl() {
        preUrl = null;
        if (null != webHandler) {
            // A null token removes every pending runnable and message, so neither the timeout nor
            // the delayed finish fires after clearing.
            webHandler.removeCallbacksAndMessages(null);
        }

        stopLoading();
        // Script stays off until init turns it on again, so call init before reusing the view for
        // pages that need script.
        getSettings().setJavaScriptEnabled(false);
        clearCache(true);
        clearHistory();
        freeMemory();
        removeAllViews();
        try {
            if(ProxyHost.getProxyEnabled()) {
                ProxyUtils2.clearProxy(this, "tv.fun.orange.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if(landWebCallBack!=null){
                landWebCallBack.onPageFinished(true);
            }
        }
    };

    public static class CallbackChromeClient extends WebChromeClient{

        public LandWebCallBack callback;

        public CallbackChromeClient(LandWebCallBack callback){
            this.callback = callback;
        }

        @Override
        public boolean onJsTimeout() {
            Log.d(TAG, "MyWebChromeClient onJsTimeout");
            if(callback!=null){
                callback.onJsTimeout();
            }
            // Returns true whatever the callback returns.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TAG, "MyWebChromeClient onProgressChanged:" + newProgress);
            if(callback!=null){
                callback.onProgressChanged(view,newProgress);
            }
        }
    }
    public static class CallbackWebViewClient extends WebViewClient{

        public LandWebCallBack callback;

        public CallbackWebViewClient(LandWebCallBack callback){
            this.callback = callback;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(callback!=null){
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "MyWebViewClient, onReceivedError");
            if(callback!=null){
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "==MyWebViewClient onPageFinished");
            if (callback != null){
                callback.onPageFinished(view, url);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * calls init.
     */
    private static class LoadFinishHandler extends Handler{

        private WeakReference<LandWebView> viewRef;

        public void bindView(LandWebView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view has been collected are dropped.
            if (viewRef != null && viewRef.get() != null) {
                switch (msg.what) {
                    case MSG_CALL_FINISH:
                        LandWebView landWebView = viewRef.get();
                        if(landWebView.landWebCallBack!=null){
                            landWebView.landWebCallBack.onPageFinished(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Four events come straight from the web clients; onPageFinished(boolean) comes only from this
     * view, with true for the 10 second timeout and false for the delayed report after full
     * progress.
     */
    public static interface LandWebCallBack{

        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void onPageFinished(WebView view, String url);
        boolean onJsTimeout();

        /**
         * 见WebChromeClient def
         */
        void onProgressChanged(WebView view, int newProgress);

        /**
         * 加载超时action
         * @param isTimeout true time out
         */
        public void onPageFinished(boolean isTimeout);

    }


    /**
     * A no-op implementation to extend when only some events matter; onJsTimeout returns false.
     */
    public static class EmptyLandWebCallBack implements LandWebCallBack{

        public EmptyLandWebCallBack(){
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageFinished(WebView view,String url) {
        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onPageFinished(boolean isTimeout) {

        }
    }
}
