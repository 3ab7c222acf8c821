/*
 * Runs a repeating fade animation on a RelativeLayout, built once in the constructor with a 1000
 * ms duration. start only schedules the fade while the container is visible, and setVisible stops
 * it whenever the container is hidden. release drops both references, after which every method
 * does nothing.
 */
package tv.fun.orange.ui.growth.planting;

import android.view.View;
import android.widget.RelativeLayout;

import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.FadeAnim;

public class PlantingAnimator {
    private RelativeLayout container;
    private Anim anim;

    public PlantingAnimator(RelativeLayout container) {
        this.container = container;
        this.anim = PlantingAnimations.createAnim(this.container, new FadeAnim(), 1000, -1, Float.MAX_VALUE, Float.MAX_VALUE, null);
        this.anim.setRepeatMode(2);
    }

    public void setVisible(int visibility) {
        if (this.container != null) {
            this.container.setVisibility(visibility);
            if (visibility != View.VISIBLE) {
                // Both INVISIBLE and GONE count as hidden here.
                this.stop();
            }
        }
    }

    public void start() {
        if (this.anim != null && this.container != null && this.container.getVisibility() == View.VISIBLE) {
            this.container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because release may have cleared anim during the 100 ms delay.
                    if (anim != null) anim.start();
                }
            }, 100);
        }
    }

    public void stop() {
        if (this.anim != null) {
            this.anim.cancel();
        }

        if (this.container != null) {
            // Besides the cancel above, clearAnimation also removes any view Animation set on the
            // container.
            this.container.clearAnimation();
        }
    }

    public void release() {
        if (this.anim != null) {
            this.anim.release();
            this.anim = null;
        }

        if (this.container != null) {
            this.container = null;
        }
    }
}
