package tv.fun.orange.ui.home.enjoy;

/**
 * Told by a playing holder when its video has played to the end.
 */
public interface EnjoyStatusListener {
    void playComplete(int position);
}
