package tv.fun.funactivity.apng;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.ellerton.japng.argb8888.Argb8888Bitmap;
import net.ellerton.japng.argb8888.Argb8888Director;

/**
 * Builds the Drawable of a decoded (A)PNG: an AnimationDrawable holding its image as a frame, so
 * AnimationUtils can start and stop it.
 */
public class PngViewBuilder implements Argb8888Director<Drawable> {
    private static final int FRAME_DURATION = 100;

    private final Context context;
    private final AnimationDrawable result = new AnimationDrawable();

    public PngViewBuilder(Context context) {
        this.context = context;
    }

    @Override
    public void receiveDefaultImage(Argb8888Bitmap defaultImage) {
        result.addFrame(new BitmapDrawable(context.getResources(), PngAndroid.toBitmap(defaultImage)), FRAME_DURATION);
        result.setOneShot(false);
    }

    @Override
    public Drawable getResult() {
        return result;
    }
}
