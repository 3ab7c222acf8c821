package tv.fun.orange.event;

public class LeiniaoProtraitDestroyEvent {
}
