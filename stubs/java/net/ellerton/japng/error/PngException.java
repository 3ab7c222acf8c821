/*
 * Stand-in for the japng APNG decoder (net.ellerton.japng), which is not served here. It decodes
 * only the default (first) image of a PNG or APNG through android.graphics.BitmapFactory and hands
 * it to the director; animation frames are not read. Only the members the project calls.
 */
package net.ellerton.japng.error;

public class PngException extends Exception {
    public PngException(String message) {
        super(message);
    }
}
