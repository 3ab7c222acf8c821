/*
 * Starts or stops a drawable only when it is an AnimationDrawable, and ignores null or any other
 * drawable type. GifListener declares a completion callback that nothing here calls.
 */
package tv.fun.orange.lucky.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class AnimationUtils {

    public interface GifListener {
        void gifPlayComplete();
    }

    public static void startAnimation(Drawable animation) {
        if(animation != null && animation instanceof AnimationDrawable) {
            ((AnimationDrawable)animation).start();
        }
    }

    public static void stopAnimation(Drawable animation) {
        if(animation != null && animation instanceof AnimationDrawable) {
            ((AnimationDrawable)animation).stop();
        }
    }

}
