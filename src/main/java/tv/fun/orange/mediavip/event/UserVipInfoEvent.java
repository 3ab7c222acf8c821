package tv.fun.orange.mediavip.event;

/**
 * Posted on the EventBus when a VIP info request has finished, whether it succeeded or not.
 */
public class UserVipInfoEvent {
}
