/*
 * Holds the reply to an ad pull request: the ResBase fields plus one AdData payload, which getData
 * returns as null until setData stores one.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response carrying the ad to show as a QR code: its page url and id.
 */
public class ResAdPullUrl extends ResBase {
    private AdData data;

    public AdData getData() {
        return data;
    }

    public void setData(AdData data) {
        this.data = data;
    }

    /**
     * The payload implements Serializable, so its two String fields, each null until set, can go
     * through Java serialization on their own.
     */
    public static class AdData implements Serializable {
        private String adId;
        private String url;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
