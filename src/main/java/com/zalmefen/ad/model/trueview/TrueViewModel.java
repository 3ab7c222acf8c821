/*
 * Parses the TrueView section of an ad response into skip and view parts plus fastjson-mapped
 * event monitors, and exposes the skip values with fallbacks when that part is absent. Instances
 * come only from convertToModel, and TrueViewStats reaches the skip impression links through the
 * package-private getStats.
 */
package com.zalmefen.ad.model.trueview;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.model.Monitor;
import com.zalmefen.ad.pojo.em.Monitors;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrueViewModel implements Serializable {

    private SKIP skip;
    private VIEW view;
    private List<Monitors> event;

    private TrueViewModel() {

    }

    public static TrueViewModel convertToModel(JSONObject json) {

        if (json == null) {
            return null;
        }

        TrueViewModel model = new TrueViewModel();
        // A missing SKIP or VIEW object just leaves that part null, but a SKIP lacking a required
        // key throws, so the whole result becomes null.
        try {
            model.skip = SKIP.convert(json.optJSONObject("SKIP"));
            model.view = VIEW.convert(json.optJSONObject("VIEW"));
            JSONArray array = json.optJSONArray("EVENT");
            if (array != null) {
                model.event = JSON.parseArray(array.toString(), Monitors.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public int getSkipTime() {
        // -1 means there is no skip part.
        return skip != null ? skip.getTime() : -1;
    }

    public String getSkipText1() {
        return skip != null ? skip.getTX1() : "";
    }

    public String getSkipText2() {
        return skip != null ? skip.getTX2() : "";
    }

    List<Monitor> getStats() {
        return skip != null ? skip.getImps() : null;
    }

    public List<Monitors> getEventList() {
        return event;
    }
}
