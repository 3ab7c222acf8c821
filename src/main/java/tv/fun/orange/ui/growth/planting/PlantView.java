/*
 * Wraps one plant's ImageView. It picks the image from the energy value and the size from the
 * plant id at construction, then creates the view and adds it to a container in attachTo. playGrow
 * runs an entry animation on that view and, when that ends, starts growAnim after the given delay
 * if growAnim is set. playEffect cancels growAnim and effectAnim and, when the view exists, starts
 * a new effect animation 100 ms later. Every animating method acts on imageView, which exists only
 * after attachTo.
 */
package tv.fun.orange.ui.growth.planting;

import android.animation.Animator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AnimParams;
import tv.fun.orange.ui.growth.anim.PlantOffset;

public class PlantView {
    private Anim growAnim;
    private Anim effectAnim;
    private int energy;
    private int plantId;

    private int imageRes;
    private int width, height;
    private ImageView imageView;

    public PlantView(int plantId, int energy) {
        this.plantId = plantId;
        this.energy = energy;
        this.imageRes = GrowthUtils.getEnergeIcon(energy);
        computeSize();
    }

    private void computeSize() {
        // getSizeByType returns the width at index 0 and the height at index 1.
        int[] sizes = GrowthUtils.getSizeByType(plantId);
        this.width = sizes[0];
        this.height = sizes[1];
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getEnergy() {
        return this.energy;
    }

    public void attachTo(Context context, ViewGroup container, ViewGroup.LayoutParams params) {
        this.imageView = new ImageView(context);
        this.imageView.setImageResource(this.imageRes);
        container.addView(this.imageView, params);
        onAttached();
    }

    private void onAttached() {
    }

    public void playGrow(int delay) {
        final int delayValue = delay;
        // The entry animation is held only in this local, so stopAnimations does not cancel it.
        // The delay argument applies to growAnim, not to this animation.
        Anim primaryAnim = PlantingAnimations.createAnim(this.imageView, new AnimParams(), 500, 0, Float.MAX_VALUE, Float.MAX_VALUE, null);
        primaryAnim.setCallback(new Anim.AnimatorCallback() {
            @Override
            public void call(Animator animation) {
                if (growAnim != null) {
                    growAnim.setStartDelay((long) delayValue).start();
                }
            }
        }).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    public void stopAnimations() {
        if (this.growAnim != null) {
            this.growAnim.cancel();
        }

        if (this.effectAnim != null) {
            this.effectAnim.cancel();
        }
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public String toString() {
        return String.format("w=%d, h=%d, energy=%d", this.width, this.height, this.energy);
    }

    public void playEffect(final PlantOffset offset, final Anim.AnimatorCallback callback) {
        // Cancelling first stops the previous effect and growAnim before the new effect is
        // scheduled.
        stopAnimations();
        if (imageView != null) {
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // effectAnim keeps the previous, cancelled animation until this runnable runs
                    // 100 ms after playEffect.
                    effectAnim = PlantingAnimations.createAnim(imageView, offset, 500, 0, Float.MAX_VALUE, Float.MAX_VALUE, null).setCallback(callback);
                    effectAnim.start();
                }
            }, 100);
        }
    }
}
