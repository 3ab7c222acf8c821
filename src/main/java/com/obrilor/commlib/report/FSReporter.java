/*
 * Sends statistics reports and never waits for them. Each Type constant holds a fixed endpoint.
 * report() appends the caller's parameters to that endpoint through buildUrl and issues an
 * asynchronous GET through the shared HttpClient2. The response and any failure are both ignored,
 * so callers never learn whether a report arrived.
 */
package com.obrilor.commlib.report;

import com.obrilor.commlib.util.HttpClient2;
import com.obrilor.commlib.util.RequestParams2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

public class FSReporter {

    /**
     * Created lazily on the first getInstance call; the class holds no other state.
     */
    private static FSReporter instance = null;

    public static FSReporter getInstance() {
        if (instance == null) {
            instance = new FSReporter();
        }
        return instance;
    }

    /**
     * Returns the path with the encoded query string of params appended; if the path already
     * contains '?', the built pairs are appended right after the existing text.
     */
    private synchronized String buildUrl(String path, RequestParams2 params) throws Exception {
        // Null or empty params leave the path unchanged, so no lone '?' is added.
        if (params == null || params.isEmpty()) return path;
        if (!path.contains("?")) {
            path = path + "?";
        }
        // addAll copies the caller's pairs into a fresh list before encoding; e.g. pairs a='1' and
        // b='x y' give path?a=1&b=x+y.
        path += RequestParams2.create().addAll(params).build();
        return path;
    }

    /**
     * Report kinds, each bound to the absolute endpoint URL that buildUrl starts from.
     */
    public enum Type {
        BOOTSTRAP       ("http://stat.reporting.example/ecom_mobile/bootstrap"),
        EXIT            ("http://stat.reporting.example/ecom_mobile/exit"),
        FBUFFER         ("http://stat.reporting.example/ecom_mobile/fbuffer"),
        DBUFFER         ("http://stat.reporting.example/ecom_mobile/dbuffer"),
        STUCK           ("http://stat.reporting.example/ecom_mobile/stuck"),
        PLAYTM          ("http://stat.reporting.example/ecom_mobile/playtm"),
        PLAYFAILED      ("http://stat.reporting.example/ecom_mobile/playfailed"),
        PLAY            ("http://stat.reporting.example/ecom_mobile/play"),
        DOWNLOAD        ("http://stat.reporting.example/ecom_mobile/download"),
        SERVICEHB       ("http://stat.reporting.example/ecom_mobile/servicehb"),
        PUSHCLICK       ("http://stat.reporting.example/ecom_mobile/pushclick"),
        PUSHREACH       ("http://stat.reporting.example/ecom_mobile/pushreach"),
        P2PTESTDUMP     ("http://stat.reporting.example/ecom_mobile/p2ptestdump"),
        XM_VV           ("http://stat.reporting.example/website/play"),
        IR              ("http://stat.reporting.example/media_tv/tv_adver"),
        IR_2            ("http://stat.reporting.example/tools/AdAction"),
        IR_MCIR         ("http://stat.reporting.example/tools/mflourish"),
        MPT_REPORT      ("http://stat.reporting.example/tools/AdAction_mpt");

        private String path;
        Type(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Any exception from URL building or request setup is swallowed here, so an encoding failure
     * drops the report without notice.
     */
    public void report(Type type, RequestParams2 params) {
        try {
            String url = buildUrl(type.getPath(), params);

            // An empty header map is passed, so HttpClient2 skips prepareRequest's work and adds
            // neither cookies nor the stored Accept headers to these reports.
            HttpClient2.getInstance().get(url, new HashMap<String, String>(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // do nothing
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // do nothing
                }
            });
        } catch (Exception e) {
        }
    }
}
