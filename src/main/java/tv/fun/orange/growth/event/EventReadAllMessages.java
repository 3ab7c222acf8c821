package tv.fun.orange.growth.event;

/**
 * Tells that every unread message has been marked read.
 */
public class EventReadAllMessages {

    public EventReadAllMessages() {
    }
}
