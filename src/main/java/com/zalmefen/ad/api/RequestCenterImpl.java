/*
 * Encodes the values of an ad request map and passes the request to the shared ShuyuAdClient.
 * Results come back through the fixed innerListener, which relays them to whatever listener
 * requestListener holds at that moment.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 舒语广告数据请求中心
 */
public class RequestCenterImpl implements IRequestCenter {

    /**
     * Each getAdByType call overwrites this, so a result from an older pending request reaches the
     * newest caller, and a null listener drops results.
     */
    private IAdRequestListener requestListener;

    private IAdRequestListener innerListener = new IAdRequestListener() {
        @Override
        public void onAdRequestSuccessed(AdInfo info) {
            if (requestListener != null) {
                requestListener.onAdRequestSuccessed(info);
            }
        }

        @Override
        public void onAdRequestFailed(int errno, String errmsg) {
            if (requestListener != null) {
                requestListener.onAdRequestFailed(errno, errmsg);
            }
        }
    };

    @Override
    public void getAdByType(final String extinfo, final Map<String, String> map, final IAdRequestListener listener) {

        requestListener = listener;

        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            // Each non-null value is replaced in the caller's own map by its StringUtils.urlEncode
            // form, while null values are left in place unchanged.
            if (entry.getValue() != null) {
                ((Map) map).put(entry.getKey(), StringUtils.urlEncode((String) entry.getValue()));
            }
        }


        ShuyuAdClient.getInstance().requestAd(extinfo, map, innerListener);

    }
}
