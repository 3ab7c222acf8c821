package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.AnimatedIconDrawable;

/**
 * The playing icon's frames under the name the item holders use; onFrame is called for each new
 * frame.
 */
public class FrameAnimation extends AnimatedIconDrawable {

    public interface FrameCallback {
        void onFrame();
    }

    /** Held here because the drawable keeps its listener only weakly. */
    private final Relay relay;

    public FrameAnimation(int[] frames, int duration, FrameCallback callback) {
        this(frames, duration, new Relay(callback));
    }

    private FrameAnimation(int[] frames, int duration, Relay relay) {
        super(frames, duration, relay);
        this.relay = relay;
    }

    private static class Relay implements UpdateListener {
        private final FrameCallback callback;

        Relay(FrameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void update() {
            if (callback != null) {
                callback.onFrame();
            }
        }
    }
}
