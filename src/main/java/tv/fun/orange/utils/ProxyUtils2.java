/*
 * setProxy writes four JVM system properties, and revertProxy clears the same four. Both then call
 * notifyProxyChange, which decides the boolean result. applyProxy and clearProxy only forward to
 * these two. notifyProxyChange uses reflection to reach the application's LoadedApk receiver
 * table. It calls onReceive directly, with a PROXY_CHANGE_ACTION intent, on each registered
 * receiver whose class name contains "ProxyChangeListener".
 */
package tv.fun.orange.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Routes a WebView's traffic through an http proxy host and back: sets the process proxy
 * properties, then hands a proxy-change broadcast to the receivers that the WebView registered
 * in the application (appClassName), which is how WebView learns of a proxy.
 */
public class ProxyUtils2 {
    private static final String TAG = "ProxyUtils2";

    public static boolean setProxy(WebView webView, String host, int port, String appClassName) {
        // http and https receive the same host and port, so both schemes go through one proxy.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        return notifyProxyChange(webView, appClassName);
    }

    public static boolean applyProxy(WebView webView, String host, int port, String appClassName) {
        return setProxy(webView, host, port, appClassName);
    }

    public static boolean revertProxy(WebView webView, String appClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        return notifyProxyChange(webView, appClassName);
    }

    public static boolean clearProxy(WebView webView, String appClassName) {
        return revertProxy(webView, appClassName);
    }

    @SuppressWarnings("unchecked")
    private static boolean notifyProxyChange(WebView webView, String appClassName) {
        try {
            Context appContext = webView.getContext().getApplicationContext();
            // getField finds only public fields, declared or inherited. If the named class has no
            // public mLoadedApk, it throws, and the method returns false.
            Class<?> applicationClass = Class.forName(appClassName);
            Field loadedApkField = applicationClass.getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            // mReceivers is read from the framework class itself because that field is not public.
            Field receiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
            // Each value of mReceivers is itself a map whose keys are receiver objects, so the two
            // loops visit every registered receiver.
            for (Object receiverMap : receivers.values()) {
                for (Object rec : ((ArrayMap<?, ?>) receiverMap).keySet()) {
                    Class<?> clazz = rec.getClass();
                    // A substring match picks up any receiver class with that name fragment,
                    // whatever its package.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceive = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        onReceive.invoke(rec, appContext, new Intent(Proxy.PROXY_CHANGE_ACTION));
                    }
                }
            }
            // True means the walk finished. It holds even when no receiver matched.
            return true;
        } catch (Exception e) {
            // The system properties have already been changed at this point. A false result means
            // only that the receivers were not called.
            Log.w(TAG, "proxy change not delivered", e);
            return false;
        }
    }
}
