/*
 * Parses the skip part of a TrueView ad from keys T, IMP, TX1 and TX2 into a read-only holder,
 * whose time, texts and impression monitors TrueViewModel reads.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SKIP implements Serializable {

    private int time;
    private List<Monitor> imps;// 展示监测链接
    private String text1;// 关闭广告按钮前文本
    private String text2;// 关闭广告按钮后文本

    private SKIP() {

    }

    /**
     * Returns null only for null input; a missing key makes its getter throw JSONException rather
     * than leaving that field unset.
     */
    public static SKIP convert(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SKIP skip = new SKIP();
        skip.time = json.getInt("T");
        skip.imps = Monitor.convert(json.getJSONArray("IMP"));
        skip.text1 = json.getString("TX1");
        skip.text2 = json.getString("TX2");

        return skip;
    }

    public int getTime() {
        return time;
    }

    public String getTX1() {
        return text1;
    }

    public String getTX2() {
        return text2;
    }

    public List<Monitor> getImps() {
        return imps;
    }
}
