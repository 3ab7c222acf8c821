/*
 * Holds two parallel int arrays of one fixed length. The getters return the backing arrays, so
 * callers write into them directly, and clear zeroes both.
 */
package com.zalmefen.ad.util;

public class IntPairBuffer {

    private int[] firstArray;
    private int[] secondArray;
    int size;

    public IntPairBuffer(int bufferLength) {
        firstArray = new int[bufferLength];
        secondArray = new int[bufferLength];
        size = bufferLength;
    }

    public int[] getSecondArray() {
        return secondArray;
    }

    public int[] getFirstArray() {
        return firstArray;
    }

    public void clear() {
        for (int i = 0; i < size; ++i) {
            secondArray[i] = 0;
        }
        for (int i = 0; i < size; ++i) {
            firstArray[i] = 0;
        }
    }
    
}
