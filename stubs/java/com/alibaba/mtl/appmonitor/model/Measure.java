package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.Measure from the AppMonitor analytics SDK, which is not
 * available here: a named measure with an optional range.
 */
public class Measure {
    private final String name;
    private double min;
    private double max;

    public Measure(String name) {
        this.name = name;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }
}
