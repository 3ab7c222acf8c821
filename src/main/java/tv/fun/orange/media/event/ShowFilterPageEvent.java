package tv.fun.orange.media.event;

/**
 * Asks the retrieve screen to show its filter page; carries no data.
 */
public class ShowFilterPageEvent {
}
