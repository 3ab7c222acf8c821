/*
 * Stand-in for the japng APNG decoder (net.ellerton.japng), which is not served here. It decodes
 * only the default (first) image of a PNG or APNG through android.graphics.BitmapFactory and hands
 * it to the director; animation frames are not read. Only the members the project calls.
 */
package net.ellerton.japng.argb8888;

/**
 * Decoded pixels, one ARGB int per pixel, rows packed with no padding.
 */
public class Argb8888Bitmap {
    public final int[] array;
    public final int width;
    public final int height;

    public Argb8888Bitmap(int[] array, int width, int height) {
        this.array = array;
        this.width = width;
        this.height = height;
    }

    public int[] getPixelArray() {
        return array;
    }
}
