/*
 * Exposes the skip impression monitors of a TrueViewModel outside its package, or null when the
 * model or its skip part is missing.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.util.List;

public class TrueViewStats {
    TrueViewModel model;

    public TrueViewStats(TrueViewModel model) {
        this.model = model;
    }

    /**
     * 获得展示监测链接
     */
    public List<Monitor> getStats() {
        return model == null ? null : model.getStats();
    }

}
