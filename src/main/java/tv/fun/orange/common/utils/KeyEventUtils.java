package tv.fun.orange.common.utils;

import android.view.View;

/**
 * Feedback for D-pad keys handled by the lists themselves.
 */
public class KeyEventUtils {

    /** Plays the navigation sound of the given SoundEffectConstants value on the view. */
    public static void onDirectionKey(int soundConstant, View view) {
        DeviceUtil2.playSoundEffect(soundConstant, view);
    }
}
