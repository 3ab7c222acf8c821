package tv.fun.orange.ui.wakeup;

/**
 * Told when the wake-up tips window is shown and when it is hidden.
 */
public interface WakeUpListener {
    void show();

    void hide();
}
