package tv.fun.orange.ui.growth.anim.easing;

/**
 * The easing functions EasingAnimators can apply.
 */
public enum Skill {
    BounceEaseOut;

    public BaseEasingMethod getMethod(float duration) {
        return new tv.fun.orange.ui.growth.anim.easing.bounce.BounceEaseOut(duration);
    }
}
