package tv.fun.orange.media.adapterItems;

/**
 * A cell whose views can be reused for another item.
 */
public interface Recyclable {
}
