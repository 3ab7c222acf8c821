/*
 * Callbacks for showing and refreshing a UI and handling key, clear, forget and confirm actions.
 */
package tv.fun.orange.ui.timeLock.psdManager;

public interface TimeLockPsdShowStrategy {

    void showPsdUI();

    void refreshUI();

    void onKey( String key);

    void onClear();


    void onForgetPsd();

    void onConform();
}
