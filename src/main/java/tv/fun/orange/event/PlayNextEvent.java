package tv.fun.orange.event;

/**
 * Posted to play the next item of the list.
 */
public class PlayNextEvent {
}
