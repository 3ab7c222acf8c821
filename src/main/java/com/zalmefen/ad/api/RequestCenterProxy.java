/*
 * Hands ad requests to a backend picked by AdConfig.env and relays the results to the caller. The
 * backend is chosen once, in the constructor, so env must be set before an instance is made.
 * Results pass through a fixed inner listener that forwards only while a caller listener is
 * stored. An analytics event is sent after each request starts.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.plugin.MidAdPlugin;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.analytics.UtAnalytics;

import java.util.Map;

public class RequestCenterProxy {

    private IRequestCenter requestCenter;

    public RequestCenterProxy() {
        Logger.debugAlt("RequestCenterProxy", "Global.env==" + AdConfig.env);
        // env 2 or 3 uses RequestCenter and also sets MidAdPlugin.defaultForbiddenTime to 30 for
        // the whole process. Any other env uses RequestCenterImpl.
        if (AdConfig.env != 2 && AdConfig.env != 3) {
            requestCenter = new RequestCenterImpl();
        } else {
            requestCenter = new RequestCenter();
            MidAdPlugin.defaultForbiddenTime = 30;
        }
    }

    private IAdRequestListener callerListener;

    /**
     * Because results go through this wrapper, clearCallerListener drops any late result instead
     * of delivering it.
     */
    private IAdRequestListener proxyListener = new IAdRequestListener() {
        @Override
        public void onAdRequestSuccessed(AdInfo adInfo) {
            if (callerListener != null) {
                callerListener.onAdRequestSuccessed(adInfo);
            }
        }

        @Override
        public void onAdRequestFailed(int code, String msg) {
            if (callerListener != null) {
                callerListener.onAdRequestFailed(code, msg);
            }
        }
    };

    public void requestAd(String extinfo, Map<String, String> param, IAdRequestListener listener) {
        callerListener = listener;
        requestCenter.getAdByType(extinfo, param, proxyListener);

        // param must not be null. Its "p" and "sid" entries are read for the analytics event after
        // the request has been started.
        UtAnalytics.getInstance().sendDefaultUtDataNoArgs("xad_req", param.get("p"), param.get("sid"));
    }

    public void clearCallerListener() {
        callerListener = null;
    }

}
