/*
 * Holds the transfer figures for one TS segment. reset zeroes the numbers and empties the strings.
 * fill writes them into the caller's map as decimal strings or raw strings, under keys with a ts_
 * prefix plus trace_id.
 */
package com.yunos.tv.player.ut;

import java.util.HashMap;

public class TsInfo {
    public int index;
    public long length;
    public long sendTime;
    public long startTime;
    public String traceId;
    public String tsHeader;
    public String tsIp;
    public long tsDuration;
    public String tsUrl;
    public long firstBtime;
    public long lastBtime;

    public void reset() {
        this.index = 0;
        this.length = 0;
        this.startTime = 0;
        this.sendTime = 0;
        this.firstBtime = 0;
        this.lastBtime = 0;
        this.tsDuration = 0;
        this.traceId = "";
        this.tsUrl = "";
        this.tsIp = "";
        this.tsHeader = "";
    }

    /**
     * startTime is cleared by reset but never written here. The string fields go in as they are,
     * so on an instance that was never reset they go in as null.
     */
    public void fill(HashMap<String, String> map) {
        map.put("ts_index", String.valueOf(this.index));
        map.put("ts_send_time", String.valueOf(this.sendTime));
        map.put("ts_first_btime", String.valueOf(this.firstBtime));
        map.put("ts_last_btime", String.valueOf(this.lastBtime));
        map.put("ts_length", String.valueOf(this.length));
        map.put("ts_duration", String.valueOf(this.tsDuration));
        map.put("trace_id", this.traceId);
        map.put("ts_url", this.tsUrl);
        // ts_ip and ts_header are filled from the tsIp and tsHeader fields.
        map.put("ts_ip", this.tsIp);
        map.put("ts_header", this.tsHeader);
    }
}
