/*
 * Parses a play-data answer into a result block, source urls, a trial flag and VR extra info; the
 * getters return what the parses stored. Fields are overwritten but never reset, so a second parse
 * on the same object keeps the earlier result or source values when the new text lacks them. For
 * example, parsing {"data":{"trial":true}} on a fresh object leaves dataResult null (isDataEmpty
 * is true) and sets trial to true.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.entity.TaotvVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TaoTV play data: the play result, the source urls and the VR extra info.
 */
public class MTopTaoTvInfo extends MTopInfoBase {
    private DataResult dataResult;
    private SourceInfo souceInfo;
    private boolean trial;
    private String vrExtInfo;

    /**
     * Flat holders filled field by field in parseFromJson; their public fields carry no checks.
     */
    public static class DataResult {
        public String programId;
        public String userId;
        public boolean tokenValid;
        public boolean free;
        public int previewTimeMillis;
        public int headTime;
        public int tailTime;
        public String drmToken;
        public boolean live;
        public String orderStatus;
        public TaotvVideoInfo.HttpDns dns;
        public String extraUrl;
    }

    public static class SourceInfo {
        public String url0;
        public String url1;
        public String url2;
        public String url3;
        public String url4;
    }

    @Override
    public void parseFromJson(String jsonString) throws JSONException {
        JSONObject root = new JSONObject(jsonString);
        // Accepts both a wrapped answer ({"data":{...}}) and the bare object; a "data" key whose
        // value is not an object gives null here.
        JSONObject data = root.has("data") ? root.optJSONObject("data") : root;
        // dataResult is then cleared, so isDataEmpty reports true, and nothing else is read or
        // changed.
        if (data == null) {
            dataResult = null;
            return;
        }
        JSONObject result = data.optJSONObject("result");
        if (result != null) {
            DataResult r = new DataResult();
            // optString with a null fallback keeps absent keys as null.
            r.programId = result.optString("programId", null);
            r.userId = result.optString("userId", null);
            // Absent or unconvertible booleans and ints fall back to false and 0.
            r.tokenValid = result.optBoolean("tokenValid");
            r.free = result.optBoolean("free");
            r.previewTimeMillis = result.optInt("previewTimeMillis");
            r.headTime = result.optInt("headTime");
            r.tailTime = result.optInt("tailTime");
            r.drmToken = result.optString("drmToken", null);
            r.live = result.optBoolean("live");
            r.orderStatus = result.optString("orderStatus", null);
            r.extraUrl = result.optString("extraUrl", null);
            // The dns block is optional; without it r.dns stays null.
            JSONObject dns = result.optJSONObject("dns");
            if (dns != null) {
                r.dns = new TaotvVideoInfo.HttpDns();
                r.dns.dnsAddress = dns.optString("dnsAddress", null);
                r.dns.method = dns.optString("method", null);
                r.dns.tvHost = dns.optString("tvHost", null);
            }
            dataResult = r;
        }
        JSONObject source = data.optJSONObject("sourceInfo");
        if (source != null) {
            SourceInfo s = new SourceInfo();
            s.url0 = source.optString("url0", null);
            s.url1 = source.optString("url1", null);
            s.url2 = source.optString("url2", null);
            s.url3 = source.optString("url3", null);
            s.url4 = source.optString("url4", null);
            souceInfo = s;
        }
        // trial and vrExtInfo are rewritten on every parse that gets this far, to false and null
        // when absent.
        trial = data.optBoolean("trial");
        vrExtInfo = data.optString("vrExtInfo", null);
    }

    /**
     * True after a parse that found no data object, or when no result block has ever been parsed.
     */
    public boolean isDataEmpty() {
        return dataResult == null;
    }

    public DataResult getDataResult() {
        return dataResult;
    }

    public boolean isTrial() {
        return trial;
    }

    public SourceInfo getSouceInfo() {
        return souceInfo;
    }

    public String getVrExtInfo() {
        return vrExtInfo;
    }
}
