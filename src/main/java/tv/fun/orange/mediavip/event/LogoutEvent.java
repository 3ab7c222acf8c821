package tv.fun.orange.mediavip.event;

/**
 * Event posted on the EventBus after the account logs out; it carries nothing.
 */
public class LogoutEvent {
}
