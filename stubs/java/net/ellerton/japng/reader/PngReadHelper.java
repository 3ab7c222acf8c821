/*
 * Stand-in for the japng APNG decoder (net.ellerton.japng), which is not served here. It decodes
 * only the default (first) image of a PNG or APNG through android.graphics.BitmapFactory and hands
 * it to the director; animation frames are not read. Only the members the project calls.
 */
package net.ellerton.japng.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import net.ellerton.japng.argb8888.Argb8888Bitmap;
import net.ellerton.japng.argb8888.Argb8888Director;
import net.ellerton.japng.error.PngException;

public class PngReadHelper {

    public static <ResultT> ResultT read(InputStream is, DefaultPngChunkReader<ResultT> reader) throws PngException {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) {
            throw new PngException("not a PNG image");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Argb8888Director<ResultT> director = reader.getProcessor().getDirector();
        director.receiveDefaultImage(new Argb8888Bitmap(pixels, width, height));
        return director.getResult();
    }
}
