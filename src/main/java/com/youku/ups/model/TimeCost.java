package com.youku.ups.model;

/**
 * Holds the time spent in each stage, in milliseconds.
 */
public class TimeCost {
    public long readMs;
    public long decodeMs;
    public long renderMs;
    public long networkMs;

    public TimeCost(long readMs, long decodeMs, long renderMs, long networkMs) {
        this.readMs = readMs;
        this.decodeMs = decodeMs;
        this.renderMs = renderMs;
        this.networkMs = networkMs;
    }

    /**
     * Adds the four stages together, and does not check for overflow.
     */
    public long total() {
        return this.readMs + this.decodeMs + this.renderMs + this.networkMs;
    }
    public Object upsCostTs;
    public Object netCostTs;
    public Object serverCostTs;
    public Object jsonParserCostTs;
}
