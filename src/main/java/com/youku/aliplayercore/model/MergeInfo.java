/*
 * Holds two groups of parallel arrays: allocate sizes keys, values, counts and flags to max, and
 * setCount sizes the six per-item arrays to count. Each call replaces its arrays and drops earlier
 * contents, and the per-item arrays stay null until setCount runs.
 */
package com.youku.aliplayercore.model;

public class MergeInfo{
    public String[] keys;

    public String[] values;

    public int[] counts;

    public int[] flags;

    public void allocate(int max){
        keys = new String[max];
        values = new String[max];
        counts = new int[max];
        flags = new int[max];
    }
    public String[] uris;
    public String[] ids;
    public int[] durations;
    public int[] endPositions;
    /** Makes room for count merged items. */
    public void setCount(int count) {
        uris = new String[count];
        ids = new String[count];
        durations = new int[count];
        endPositions = new int[count];
        durationsMs = new int[count];
        endTimesMs = new int[count];
    }
    public int[] durationsMs;
    public int[] endTimesMs;
}
