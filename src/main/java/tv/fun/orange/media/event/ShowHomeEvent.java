package tv.fun.orange.media.event;

/**
 * Asks the open special screens to stop playing and close; carries no data.
 */
public class ShowHomeEvent {
}
