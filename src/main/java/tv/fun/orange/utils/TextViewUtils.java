package tv.fun.orange.utils;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view touches: a short pulse on an icon, a shadow that keeps overlay text readable.
 */
public class TextViewUtils {

    public static void animateView(final ImageView view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }

    public static void applyStyle(TextView view) {
        if (view != null) {
            view.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        }
    }
}
