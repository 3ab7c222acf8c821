/*
 * Bounce ease-out curve over elapsed time t, start value b, change c and duration d, built from
 * four parabolic arcs whose peaks come closer to b + c.
 */
package tv.fun.orange.ui.growth.anim.easing.bounce;

import tv.fun.orange.ui.growth.anim.easing.BaseEasingMethod;

public class BounceEaseOut extends BaseEasingMethod {

    public BounceEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // t is first normalised to 0..1. For t = 0.5 the second arc applies: 0.5 - 0.5455 =
        // -0.0455, and 7.5625 * 0.00207 + 0.75 gives about b + 0.766c.
        if ((t /= d) < (1 / 2.75f)) {
            return c * (7.5625f * t * t) + b;
        } else if (t < (2 / 2.75f)) {
            return c * (7.5625f * (t -= (1.5f / 2.75f)) * t + .75f) + b;
        } else if (t < (2.5 / 2.75)) {
            return c * (7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f) + b;
        } else {
            return c * (7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f) + b;
        }
    }
}
