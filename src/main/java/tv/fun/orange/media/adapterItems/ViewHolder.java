package tv.fun.orange.media.adapterItems;

/**
 * A cell that holds the views of one item.
 */
public interface ViewHolder {
}
