package tv.fun.orange.event;

/**
 * Posted when the landscape player page closes.
 */
public class LeiniaoLandscapeDestroyEvent {
}
