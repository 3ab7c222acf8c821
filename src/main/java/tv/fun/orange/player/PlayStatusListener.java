package tv.fun.orange.player;

/**
 * A list item that shows the play state of its media; told to redraw it when the state changes.
 */
public interface PlayStatusListener {

    void refreshPlayStatus();
}
