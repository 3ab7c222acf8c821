/*
 * Holds one lazily built ZoomAnimator for each focus zoom style, plus one shake manager, all in
 * static fields built from the application context and shared across the app. Each animate method
 * creates its animator on its first call and then hands the view and focus state to it. Shake
 * calls go to the shake manager, except on devices the strategy reports as the magic box model,
 * where they do nothing. The lazy creation has no locking.
 */
package tv.fun.orange.commonres.widget;

import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;

/**
 * Description:焦点放大动画集合
 */
public class FocusAnimations {
    /**
     * Each field stays null until its first use and then lasts for the process; normalAnimator and
     * verticalAnimator are each filled by two different methods.
     */
    private static ZoomAnimator normalAnimator;
    private static ZoomAnimator largeAnimator;
    private static ZoomAnimator smallAnimator;
    private static ZoomAnimator playlistAnimator;
    private static ZoomAnimator verticalAnimator;
    private static ZoomAnimator multiLayerAnimator;
    private static ZoomAnimator multiLayerLargeAnimator;
    private static ZoomAnimator anchorAnimator;
    private static ShakeAnimatorManager shakeAnimator;


    /**
     * 默认焦点动画
     */
    public static final int SCALE_TYPE_NORMAL = 1;
    /**
     * 焦点放大速度较快
     */
    public static final int SCALE_TYPE_NORMAL_FAST = 0;
    /**
     * 焦点放大的尺寸更大
     */
    public static final int SCALE_TYPE_LARGE = 2;
    /**
     * 焦点放大尺寸更小
     */
    public static final int SCALE_TYPE_SMALL = 3;
    /**
     * 视频下的焦点放大动画
     */
    public static final int SCALE_TYPE_PLAYLIST = 4;
    public static final int SCALE_TYPE_VERTICALPLAY = 5;
    public static final int SCALE_TYPE_31ANCHOR = 6;
    public static final int SCALE_TYPE_VERTICALPLAYSPECIAL = 7;
    /**
     * 多层焦点放大动作
     */
    public static final int SCALE_TYPE_NORMAL_MULTILAYER = 8;

    public static void animateFocus(View view, boolean hasFocus) {

        if (normalAnimator == null) {
            // On the magic box model a different zoom-in resource is chosen; other devices get the
            // regular one, and the zoom-out resource is the same for both.
            if(DevicesStrategy.isMagicBoxModel()) {
                normalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_normal, R.anim.tv_fun_zoom_in_normal_norebound);
            } else {
                normalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_normal, R.anim.app_tv_fun_zoom_in_normal);
            }
        }
        // hasFocus true plays the zoom-in animator and false the zoom-out one, as
        // ZoomAnimator.animate picks its pool by that flag.
        normalAnimator.animate(view, hasFocus);
    }

    /**
     * 放大速度较快的焦点放大动画
     * @param view  view
     * @param hasFocus hasFocus
     */
    public static void animateFocusFast(View view, boolean hasFocus) {
        // Shares normalAnimator with animateFocus: the fast resources here are used only if this
        // method creates the field first, and whichever method creates it fixes the pair that both
        // methods then play.
        if (normalAnimator == null) {
            if(DevicesStrategy.isMagicBoxModel()) {
                normalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_fast_normal, R.anim.tv_fun_zoom_in_normal_fast_norebound);
            } else {
                normalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_fast_normal, R.anim.app_tv_fun_zoom_in_fast_normal);
            }
        }
        normalAnimator.animate(view, hasFocus);
    }

    public static void animateFocusLarge(View view, boolean hasFocus) {
        if (largeAnimator == null) {
            largeAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.tv_fun_zoom_out_large, R.anim.tv_fun_zoom_in_large);
        }
        largeAnimator.animate(view, hasFocus);
    }

    public static void animateFocusSmall(View view, boolean hasFocus) {
        if (smallAnimator == null) {
            smallAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.tv_fun_zoom_out_small, R.anim.tv_fun_zoom_in_small);
        }
        smallAnimator.animate(view, hasFocus);
    }

    public static void animatePlaylist(View view, boolean hasFocus) {
        if (playlistAnimator == null) {
            playlistAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.videoplaylist_out_small, R.anim.videoplaylist_in_small);
        }
        playlistAnimator.animate(view, hasFocus);
    }

    public static void animateVerticalPlayer(View view, boolean hasFocus) {
        if (verticalAnimator == null) {
            verticalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.vertical_player_out, R.anim.vertical_player_in);
        }
        verticalAnimator.animate(view, hasFocus);
    }

    public static void animateVerticalPlayerSpecial(View view, boolean hasFocus) {
        // Shares verticalAnimator with animateVerticalPlayer, so the special resources apply only
        // if this method creates the field first.
        if (verticalAnimator == null) {
            verticalAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.vertical_player_special_out, R.anim.vertical_player_special_in);
        }
        verticalAnimator.animate(view, hasFocus);
    }

    public static void animateMultiLayer(View view, boolean hasFocus) {
        if (multiLayerAnimator == null) {
            multiLayerAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.multi_layer_image_zoom_out_normal, R.anim.multi_layer_image_zoom_in_normal);
        }
        multiLayerAnimator.animate(view, hasFocus);
    }

    public static void animateMultiLayerLarge(View view, boolean hasFocus) {
        if (multiLayerLargeAnimator == null) {
            multiLayerLargeAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.multi_layer_image_zoom_out_large, R.anim.multi_layer_image_zoom_in_large);
        }
        multiLayerLargeAnimator.animate(view, hasFocus);
    }

    /**
     * Passes the key event to the shake manager, which decides how to react to it; on the magic
     * box model nothing happens and the manager is never built.
     */
    public static void shake(View view, KeyEvent event) {
        if (!DevicesStrategy.isMagicBoxModel()) {
            if (shakeAnimator == null) {
                shakeAnimator = new ShakeAnimatorManager(GlobalApplication.getApplication(),
                        R.anim.shakex, R.anim.shakey);
            }
            shakeAnimator.handleKeyEvent(view, event);
        }
    }

    /**
     * Shakes horizontally without a key event, under the same device check and with the same
     * shared manager.
     */
    public static void shake(View view) {
        if (!DevicesStrategy.isMagicBoxModel()) {
            if (shakeAnimator == null) {
                shakeAnimator = new ShakeAnimatorManager(GlobalApplication.getApplication(),
                        R.anim.shakex, R.anim.shakey);
            }
            shakeAnimator.shakeHorizontal(view);
        }
    }

    public static void animateAnchor(View view, boolean hasFocus) {
        if (anchorAnimator == null) {
            anchorAnimator = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.anchor_zoom_out_large, R.anim.anchor_zoom_in_large);
        }
        anchorAnimator.animate(view, hasFocus);
    }
}
