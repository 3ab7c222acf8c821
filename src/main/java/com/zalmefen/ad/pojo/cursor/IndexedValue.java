/*
 * Pairs a list position with its parsed integer for ValueCursor.
 */
package com.zalmefen.ad.pojo.cursor;

public class IndexedValue {
    public int index = 0;
    public int value;

    public IndexedValue(int index, int value){
        this.index = index;
        this.value = value;
    }
}
