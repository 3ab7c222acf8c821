package com.youku.aliplayer.mergeurl.params;

/**
 * One ad of the merged play: its url, length in ms, id and extra parameters (from, resourceId, VQT
 * as a query string).
 */
public class AdUrlItem {
    public static final int TYPE_AD = 1;

    private String url;
    private long duration;
    private Integer adId;
    private String extraParams;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** @return the length in ms. */
    public int getDuration() {
        return (int) duration;
    }

    public long getDurationMs() {
        return duration;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public String getId() {
        return adId == null ? null : String.valueOf(adId);
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getExtraInfo() {
        return extraParams;
    }

    /** @return the resourceId of the extra parameters, or the ad id when there is none. */
    public String getResId() {
        if (extraParams != null) {
            for (String part : extraParams.split("&")) {
                if (part.startsWith("resourceId=")) {
                    return part.substring("resourceId=".length());
                }
            }
        }
        return getId();
    }

    public int getType() {
        return TYPE_AD;
    }
}
