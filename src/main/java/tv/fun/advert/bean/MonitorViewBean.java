package tv.fun.advert.bean;

import java.io.Serializable;

/**
 * One third-party ad monitor: the provider and the url to call, and at which play point (0 = when shown).
 */
public class MonitorViewBean implements Serializable {
    private String provider;
    private String url;
    private int point;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
