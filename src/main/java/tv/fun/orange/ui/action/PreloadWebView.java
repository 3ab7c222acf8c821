/*
 * Keeps one process-wide WebView that can be warmed up by loading a URL when a looper goes idle,
 * and hands it, or a new view, to screens that need one. Each view wraps the application context
 * in a MutableContextWrapper, so getWebView can point it at the caller's context and release can
 * point it back. FunWebView records the last URL requested through loadUrl and whether that load
 * finished without error, and PreloadViewClient maintains that flag. Callers are expected to call
 * release when finished so the shared view drops their context and history.
 */
package tv.fun.orange.ui.action;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.fun.orange.common.GlobalApplication;

public class PreloadWebView {
    private PreloadWebView() {
    }

    public static PreloadWebView getInstance() {
        // The holder class is initialised on first use, so the single instance is created lazily
        // and class loading makes that thread-safe.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        private static final PreloadWebView INSTANCE = new PreloadWebView();
    }

    /**
     * The only cached view; only preload creates it, and a view created by getWebView is never
     * stored here.
     */
    private FunWebView webView;

    /**
     * 预加载
     */
    public void preload(final String url) {
        // Posts a task whose idle handler runs once on the looper of the thread that runs it,
        // since returning false removes the handler after one call.
        Log.d("PreloadWebView","webview preload url:" + url);
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (webView == null) {
                            webView = createWebView(true);
                        }
                        // Skips the load when the URL is empty or is already the view's recorded
                        // URL, so repeated preloads of one URL load it once.
                        if (!TextUtils.isEmpty(url) && !TextUtils.equals(webView.getLoadedUrl(), url)) {
                            Log.d("PreloadWebView", "preload start load:" + url);
                            webView.loadUrl(url);
                        }
                        return false;
                    }
                });
            }
        });
    }

    private FunWebView createWebView(boolean preload) {
        Log.d("PreloadWebView","createWebView");
        // The MutableContextWrapper lets the view's context be swapped later without recreating
        // the view.
        FunWebView webView = new FunWebView(new MutableContextWrapper(GlobalApplication.getApplication()));
        webView.getSettings().setDefaultTextEncodingName("utf-8"); //设置文本编码
        webView.getSettings().setJavaScriptEnabled(true);// 设置是否支持js
        webView.getSettings().setUseWideViewPort(true);

        // 优化settings
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (preload) {
            // A preloaded view releases itself when its page finishes, which also clears its
            // recorded URL and its clients.
            webView.setWebViewClient(new PreloadViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("PreloadWebView","createWebView preload page finished");
                    ((FunWebView) view).release();
                }
            });
        }
        return webView;
    }

    /**
     * Returns the cached view if there is one, otherwise a new view without the preload client;
     * either way its base context becomes the given context until release restores the application
     * context.
     */
    public FunWebView getWebView(Context context) {
        Log.d("PreloadWebView","getWebView");
        FunWebView view;
        if (webView == null) {
            view = createWebView(false);
            ((MutableContextWrapper) view.getContext()).setBaseContext(context);
        } else {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            view = webView;
        }
        return view;
    }


    public static class FunWebView extends WebView {

        private String loadedUrl;

        protected boolean loadSuccess;

        public FunWebView(Context context) {
            this(context, null);
        }

        public FunWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public String getLoadedUrl() {
            return loadedUrl;
        }

        public boolean isLoadSuccess() {
            return loadSuccess;
        }

        @Override
        public void loadUrl(String url) {
            // Records the URL and clears the success flag; release calls super.loadUrl directly so
            // its blank page is not recorded.
            super.loadUrl(url);
            this.loadedUrl = url;
            this.loadSuccess = false;
        }

        public void release() {
            Log.d("PreloadWebView", "WebView release");
            // The clients are cleared before the blank load so the old page's callbacks do not
            // reach the caller's clients; the recorded URL and success flag are then cleared.
            this.setWebChromeClient(null);
            this.setWebViewClient(null);
            super.loadUrl("about:blank");
            this.stopLoading();
            this.clearHistory();
            this.loadedUrl = null;
            this.loadSuccess = false;
            ((MutableContextWrapper) this.getContext()).setBaseContext(GlobalApplication.getApplication());
        }

        @Override
        public void destroy() {
            // Destroying the view also runs release, so its context goes back to the application.
            super.destroy();
            release();
        }
    }

    /**
     * Tracks errors per page: loadFailed is reset at each page start, and the view is marked
     * successful at page finish only if no error arrived since.
     */
    public static class PreloadViewClient extends WebViewClient {

        private boolean loadFailed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only the request-based error overload is overridden here, so errors reported only
            // through the int-code overload do not set loadFailed.
            loadFailed = true;
            ((FunWebView) view).loadSuccess = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!loadFailed) {
                ((FunWebView) view).loadSuccess = true;
            }
        }
    }
}
