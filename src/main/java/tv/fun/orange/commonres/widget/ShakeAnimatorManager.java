/*
 * Gives D-pad feedback when focus cannot move. handleKeyEvent finds the focused view and asks
 * where focus would go in the pressed direction. When the answer is nowhere or the same view, it
 * runs a shake animator on that view along the key's axis. Animators come from two pools, one
 * horizontal and one vertical, each built from the context and the amount passed to the
 * constructor; shakeHorizontal and shakeVertical can also be called directly.
 */
package tv.fun.orange.commonres.widget;

import android.animation.Animator;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.utils.Pools;

// 控件抖动动画管理器
public class ShakeAnimatorManager {
    private Pools.Pool<Animator> horizontalAnimators;
    private Pools.Pool<Animator> verticalAnimators;

    public ShakeAnimatorManager(Context context, int horizontalAmount, int verticalAmount) {
        horizontalAnimators = new Pools.AnimatorPool(context, horizontalAmount);
        verticalAnimators = new Pools.AnimatorPool(context, verticalAmount);
    }

    public void handleKeyEvent(View rootView, KeyEvent keyEvent) {
        // Only key-down events count, and held keys repeat as key-down events, so each repeat
        // re-runs the check; keyEvent must be non-null whenever rootView is.
        if (rootView != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = 0;
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The direction stays 0 for a D-pad key held with a modifier or for any other
                    // key, and 0 skips the rest.
                    if (keyEvent.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyEvent.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (keyEvent.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                    }
                    break;
            }

            if (direction != 0) {
                View focusView = rootView.findFocus();
                if (focusView != null) {
                    View nextFocusV = focusView.focusSearch(direction);
                    // When the search lands on a RecyclerView the event is only logged and no
                    // shake happens.
                    if (nextFocusV instanceof RecyclerView) {
                        Log.e("==shakeAnimatorManager==", "==autocheck V is self==");
                    } else {
                        if (nextFocusV == null || nextFocusV == focusView) {
                            if(direction==View.FOCUS_LEFT||direction==View.FOCUS_RIGHT){
                                this.shakeHorizontal(focusView);
                            }else  if(direction==View.FOCUS_UP||direction==View.FOCUS_DOWN){
                                this.shakeVertical(focusView);
                            }
                            // This sound plays after, and in addition to, the one inside
                            // shakeHorizontal or shakeVertical.
                            DeviceUtil2.playSoundEffect(2, rootView);
                        }
                    }
                }
            }
        }
    }

    public void shakeHorizontal(View target) {
        // Each call obtains an animator from the pool and retargets it to the given view before
        // starting it.
        Animator shakeX = horizontalAnimators.obtain();
        shakeX.setTarget(target);
        shakeX.start();
        DeviceUtil2.playSoundEffect(2, target);
    }

    public void shakeVertical(View target) {
        Animator shakeY = verticalAnimators.obtain();
        shakeY.setTarget(target);
        shakeY.start();
        DeviceUtil2.playSoundEffect(2, target);
    }
}
