package tv.fun.orange.event;

/**
 * Posted when the start advert's animation has ended.
 */
public class StartAdvertAnimEndEvent {
}
