package tv.fun.orange.event;

/**
 * Posted when the pull animation has ended.
 */
public class PullAnimEndEvent {
}
