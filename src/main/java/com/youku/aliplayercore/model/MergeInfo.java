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
}
