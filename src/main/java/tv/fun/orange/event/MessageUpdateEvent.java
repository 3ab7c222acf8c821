package tv.fun.orange.event;

/**
 * Posted when the message-centre messages have changed.
 */
public class MessageUpdateEvent {
}
