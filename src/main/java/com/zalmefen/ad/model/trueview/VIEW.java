/*
 * Holds the view part of a TrueView ad: impression monitors, click URL and video id.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class VIEW implements Serializable {

    private List<Monitor> imps;
    private String clickUrl;
    private String videoId;

    private VIEW() {

    }

    public static VIEW convert(JSONObject json) {
        if (json == null) {
            return null;
        }

        VIEW view = new VIEW();
        // The opt getters make absent keys lenient: a missing IMP passes null to Monitor.convert,
        // and a missing CU or VID gives an empty string.
        view.imps = Monitor.convert(json.optJSONArray("IMP"));
        view.clickUrl = json.optString("CU");
        view.videoId = json.optString("VID");
        return view;
    }
}
