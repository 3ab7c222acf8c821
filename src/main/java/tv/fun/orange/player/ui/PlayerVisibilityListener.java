package tv.fun.orange.player.ui;

/**
 * Callbacks for the player UI being shown or hidden; the defaults do nothing.
 */
public class PlayerVisibilityListener {
    public void onShow() {}
    public void onHide() {}
}
