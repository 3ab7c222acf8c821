/*
 * Callbacks a progress controller uses to report show, hide, seek, pause and key events; only back
 * returns a result.
 */
package tv.fun.orange.player.uicontroller.controller.listener;

public interface ControllerProgressListener {

    void onControllerProgressDownOrMenu();

    boolean onControllerProgressBack();

    void onControllerProgressHide();

    void onControllerProgressShow();

    void onControllerProgressSeek();

    void onControllerProgressToPause();
}
