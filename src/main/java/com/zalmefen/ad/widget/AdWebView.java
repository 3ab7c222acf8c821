/*
 * Hosts a WebView that fills this layout and loads ad pages into it, with JavaScript on, a
 * transparent background and pages scaled to fit the view width.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends AdReleativeLayout {

    private WebView webView;

    /**
     * An empty WebViewClient keeps link navigation inside this WebView rather than handing it to
     * another app.
     */
    private WebViewClient webViewClient = new WebViewClient() {

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
    };

    public AdWebView(Context context) {
        super(context);
        init(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webView = new WebView(context);
        addView(webView, -1, -1);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings setting = webView.getSettings();
        setting.setUseWideViewPort(true);
        // A wide viewport combined with overview mode lays the page out at its declared viewport
        // width and then zooms out to fit the view.
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);

        // 设置背景色透明
        webView.setBackgroundColor(Color.TRANSPARENT);

        // 默认visible
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates directly to the inner WebView created in init.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
