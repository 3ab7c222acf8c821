/*
 * Stand-in for the japng APNG decoder (net.ellerton.japng), which is not served here. It decodes
 * only the default (first) image of a PNG or APNG through android.graphics.BitmapFactory and hands
 * it to the director; animation frames are not read. Only the members the project calls.
 */
package net.ellerton.japng.argb8888;

public class Argb8888Processor<ResultT> {
    private final Argb8888Director<ResultT> director;

    public Argb8888Processor(Argb8888Director<ResultT> director) {
        this.director = director;
    }

    public Argb8888Director<ResultT> getDirector() {
        return director;
    }
}
