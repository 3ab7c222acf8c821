package tv.fun.orange.ui.home;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ImageView;

import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.FloatingActivityDialog;
import tv.fun.orange.ui.home.image.ImageLoader;

/**
 * Base of the app's screens: loads advert images for them and shows the activity window that a
 * play count triggers.
 */
public class BaseUMActivity extends FragmentActivity {
    /** Whether the screen is in the background (stopped); screens set it in onStop and onStart. */
    public boolean isActivityBg = false;
    /** Whether playback on the screen was paused for a triggered activity window. */
    public boolean mPauseByPeak = false;
    /** Whether a key that no view handles shakes the screen; screens that handle keys themselves turn it off. */
    private boolean needShake = true;

    /** A player on this screen pauses while the screen is in the background or paused at peak time. */
    public boolean isNeedPause() {
        return isActivityBg || mPauseByPeak;
    }

    public void setNeedShake(boolean needShake) {
        this.needShake = needShake;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && needShake && event.getAction() == KeyEvent.ACTION_DOWN) {
            FocusAnimations.shake(getWindow().getDecorView(), event);
        }
        return handled;
    }

    /** Told when an image that loadBitmap asked for is ready. */
    public static class ImageReadyCallback {
        public void onImageReady(Bitmap bitmap) {
        }

        public void onLoaded() {
        }
    }

    public void loadBitmap(String url, ImageReadyCallback callback, String format, ImageView image) {
        ImageLoader.loadImage(this, url, callback, format, image);
    }

    /** Shows the triggered activity, if there is one, in its floating window. */
    public void showTriggerWindow(ActivityDataWrapper data) {
        if (data != null && !isFinishing()) {
            new FloatingActivityDialog(this, data).show();
        }
    }
}
