package com.youku.aliplayercore.model;

public class MergeInfo{
    public String[] keys;

    public String[] values;

    public int[] counts;

    public int[] flags;

    /**
     * New arrays of length max replace all four, so their indices stay aligned.
     */
    public void allocate(int max){
        keys = new String[max];
        values = new String[max];
        counts = new int[max];
        flags = new int[max];
    }
    public Object uris;
    public Object ids;
    public Object durations;
    public Object endPositions;
    public void setCount(int i) {
    }
    public Object durationsMs;
    public Object endTimesMs;
}
