/*
 * A mutable holder; the ten-argument constructor copies its arguments into the fields of the same
 * names, while videoId and systemInfo are left null there and must be set directly.
 */
package com.yunos.tv.player.data;

/**
 * An mtop request for TaoTV play data: where it goes, the api and its parameters (JSON text).
 */
public class TaotvRequest {
    public String route;
    public String version;
    public String apiName;
    public String appKey;
    public String appSecret;
    /**
     * JSON object text: MTopClient turns null into an empty object and parses anything else, so
     * malformed text throws there.
     */
    public String params;
    public String ttid;
    public String playAppSecret;
    public String playAppSecretAlt;
    public String extra;
    public String videoId;
    public String systemInfo;

    public TaotvRequest() {
    }

    public TaotvRequest(String route, String version, String apiName, String appKey, String appSecret, String params,
                        String ttid, String playAppSecret, String playAppSecretAlt, String extra) {
        this.route = route;
        this.version = version;
        this.apiName = apiName;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.params = params;
        this.ttid = ttid;
        this.playAppSecret = playAppSecret;
        this.playAppSecretAlt = playAppSecretAlt;
        this.extra = extra;
    }
}
