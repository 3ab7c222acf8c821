package tv.fun.orange.media.adapterItems;

/**
 * A play list row whose selected look the list sets when it moves the selection by itself.
 */
public interface MediaItemHolder {
    void setSelectState(boolean listFocus, boolean itemFocus);
}
