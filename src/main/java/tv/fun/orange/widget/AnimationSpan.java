package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.PlayingIconSpan;

/**
 * The animated playing-icon span under the name the item holders use.
 */
public class AnimationSpan extends PlayingIconSpan {

    public AnimationSpan(FrameAnimation animation) {
        super(animation);
    }

    /** Stops the frame refresh scheduled under that message id. */
    public void stop(int what) {
        cancelRefresh(what);
    }
}
