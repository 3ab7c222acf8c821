package tv.fun.orange.player;

/**
 * What a list item asks of the list that plays its media: which media plays and whether it plays.
 */
public interface PlayerControl {

    boolean isPlaying();

    String getPlayingId();
}
