package tv.fun.orange.player;

/**
 * A list holder that holds a player; the list releases it when its views are dropped.
 */
public interface PlayableViewHolder {

    void release();
}
