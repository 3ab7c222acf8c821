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
        this.upsCostTs = total();
        this.netCostTs = networkMs;
        this.serverCostTs = readMs;
        this.jsonParserCostTs = decodeMs;
    }

    /**
     * Adds the four stages together, and does not check for overflow.
     */
    public long total() {
        return this.readMs + this.decodeMs + this.renderMs + this.networkMs;
    }
    // The same costs under the names the stage report reads: the whole request, the network,
    // the server and the JSON parsing.
    public long upsCostTs;
    public long netCostTs;
    public long serverCostTs;
    public long jsonParserCostTs;
}
