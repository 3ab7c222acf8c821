/*
 * Stand-in for the japng APNG decoder (net.ellerton.japng), which is not served here. It decodes
 * only the default (first) image of a PNG or APNG through android.graphics.BitmapFactory and hands
 * it to the director; animation frames are not read. Only the members the project calls.
 */
package net.ellerton.japng.reader;

import net.ellerton.japng.argb8888.Argb8888Processor;

public class DefaultPngChunkReader<ResultT> {
    private final Argb8888Processor<ResultT> processor;

    public DefaultPngChunkReader(Argb8888Processor<ResultT> processor) {
        this.processor = processor;
    }

    public Argb8888Processor<ResultT> getProcessor() {
        return processor;
    }
}
