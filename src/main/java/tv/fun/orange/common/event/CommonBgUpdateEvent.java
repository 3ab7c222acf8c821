package tv.fun.orange.common.event;

/**
 * Posted on the EventBus when a new common background image has been loaded.
 */
public class CommonBgUpdateEvent {
}
