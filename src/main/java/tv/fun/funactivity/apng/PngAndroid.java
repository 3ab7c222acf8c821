/*
 * Decodes PNG data into Android Drawables through the japng reader, and converts japng ARGB
 * bitmaps into Android Bitmaps. The resource overload opens a raw resource stream, passes it to
 * the stream overload and closes it afterwards; the stream overload leaves closing to its caller.
 * Argb8888Processor turns decoded pixels into a Drawable using a PngViewBuilder made from the
 * given context.
 */
package tv.fun.funactivity.apng;

import android.content.Context;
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

    public static Bitmap toBitmap(Argb8888Bitmap src) {
    	// Offset 0 and a stride equal to width mean rows are read as tightly packed, width pixels
    	// per row.
    	return Bitmap.createBitmap(src.getPixelArray(), 0, src.width, src.width, src.height, Bitmap.Config.ARGB_8888);
    }
    public static Drawable readDrawable(Context context, InputStream is) throws PngException {
    	Argb8888Processor<Drawable> processor = new Argb8888Processor<Drawable>(new PngViewBuilder(context));

        return  PngReadHelper.read(is, new DefaultPngChunkReader<Drawable>(processor));
    }
    
    public static Drawable readDrawable(Context context, int id) throws PngException, IOException {
    	TypedValue value = new TypedValue();
    	InputStream in = null;
    	try {
    		// Assigning the stream inside the call lets the finally block close it even if
    		// decoding throws; a failure to close is ignored so it cannot replace the decode
    		// result or exception.
    		return readDrawable(context, in = context.getResources().openRawResource(id, value));
    	} finally {
    		if(in != null) {
    			try {
    				in.close();
				} catch (IOException e) {
				}
    		}
    	}
    }
}
