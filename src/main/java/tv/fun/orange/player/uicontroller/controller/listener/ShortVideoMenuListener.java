/*
 * Callbacks a short-video menu fires on show, hide and button clicks; back returns a boolean.
 */
package tv.fun.orange.player.uicontroller.controller.listener;

public interface ShortVideoMenuListener {

    void onShortMenuShow();

    void onShortMenuHide();

    boolean onShortMenuBackClick();

    void onShortMenuShareClick();

    void onShortMenuMoreClick(boolean show);

    void onShortMenuPauseClick();
}
