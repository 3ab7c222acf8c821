package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.Measure from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class Measure {
    public Measure() {
    }

    public Measure(String str) {
    }

    public void setRange(double d, double d2) {
    }
}
