/*
 * Exposes four of an AdInfo's package-private monitor lists through public methods, returning null
 * when built with a null AdInfo and otherwise the stored list itself, which may also be null.
 */
package com.zalmefen.ad.model;

import java.util.ArrayList;

public class MonitorAccessor {

    AdInfo adInfo;

    public MonitorAccessor(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ArrayList<Monitor> getSuMonitors() {
        return (adInfo == null) ? null : adInfo.getSU();
    }

    public ArrayList<Monitor> getSusMonitors() {
        return (adInfo == null) ? null : adInfo.getSUS();
    }

    public ArrayList<Monitor> getSueMonitors() {
        return (adInfo == null) ? null : adInfo.getSUE();
    }

    public ArrayList<Monitor> getCumMonitors() {
        return (adInfo == null) ? null : adInfo.getCUM();
    }
}
