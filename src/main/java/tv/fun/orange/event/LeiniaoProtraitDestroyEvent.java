package tv.fun.orange.event;

/**
 * Posted when the portrait player page closes.
 */
public class LeiniaoProtraitDestroyEvent {
}
