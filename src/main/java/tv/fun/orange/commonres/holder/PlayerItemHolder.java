package tv.fun.orange.commonres.holder;

/**
 * A list item that shows whether its media is the one now playing; the list calls these when the
 * playing item or the focus changes.
 */
public interface PlayerItemHolder {
    void refreshPlayingIcon();

    void setItemPlayStatus();

    void resetItem(boolean listFocus, boolean itemFocus);
}
