/*
 * Callbacks letting the more-menu report clicks and back presses, and query or steer the play
 * list.
 */
package tv.fun.orange.player.uicontroller.controller.listener;

public interface MoreMenuListener {

    void onMoreMenuFunClick();

    boolean playListHasFocus();

    void playListRequestFocus();

    void showPlayList();

    void hidePlayList();

    void onMoreMenuBackClick(boolean shouldClose, boolean fromPlaylist);
}
