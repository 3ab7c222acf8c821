/*
 * Callbacks fired when the player's controller view is shown or hidden.
 */
package tv.fun.orange.player.uicontroller.controller.listener;

public interface ControllerViewListener {

    void onControllerViewShow();

    void onControllerViewHide();
}
