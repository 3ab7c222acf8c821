package tv.fun.orange.event;

/**
 * Posted when a message-centre message has been read.
 */
public class MessageReadEvent {
}
