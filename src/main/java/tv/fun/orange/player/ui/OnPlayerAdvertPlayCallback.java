package tv.fun.orange.player.ui;

/**
 * What the advert manager asks of the player that hosts it while ads play.
 */
public interface OnPlayerAdvertPlayCallback {

    /** An ad is about to play. */
    void beforePlayAdvert();

    /** Plays a video ad from its address, format and list position. */
    void startPlayAdvert(String url, String format, int position);

    /** The countdown of an information-flow (h5) ad has ended. */
    void onFeedPlayComplete();

    /** The ad state (type, index, position) has changed. */
    void playerAdPosition();

    /** The landing web view must take the player's size. */
    void onSetWebScreenSize();
}
