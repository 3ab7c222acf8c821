/*
 * Turns PNG data into Android graphics types. An image stream or raw resource is parsed by the
 * japng reader with an ARGB8888 processor, and that processor's builder produces the Drawable.
 * toBitmap converts an already decoded ARGB8888 bitmap into an Android Bitmap.
 */
package tv.fun.flashcards.funactivity.apng;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import net.ellerton.japng.argb8888.Argb8888Bitmap;
import net.ellerton.japng.argb8888.Argb8888Processor;
import net.ellerton.japng.error.PngException;
import net.ellerton.japng.reader.DefaultPngChunkReader;
import net.ellerton.japng.reader.PngReadHelper;

public class PngAndroid {

    /**
     * Pixels are copied from offset 0 with a stride equal to the width, so the array must hold
     * width×height packed rows.
     */
    public static Bitmap toBitmap(Argb8888Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap.getPixelArray(), 0, bitmap.width, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888);
    }

    public static Drawable readDrawable(Context context, InputStream in) throws PngException {
        Argb8888Processor processor = new Argb8888Processor<>(new PngViewBuilder(context));
        // The reader's result is cast, so a builder that yields anything but a Drawable throws
        // ClassCastException.
        return (Drawable) PngReadHelper.read(in, new DefaultPngChunkReader<>(processor));
    }

    public static Drawable readDrawable(Context context, int res_id) throws PngException {
        InputStream in = null;
        final Resources r = context.getResources();
        TypedValue value = new TypedValue();
        try {
            in = r.openRawResource(res_id, value);
            return readDrawable(context, in);
        } finally {
            // The stream is closed whether parsing succeeds or throws, and an IOException on close
            // is ignored.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
    }
}
