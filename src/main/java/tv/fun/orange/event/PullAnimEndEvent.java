package tv.fun.orange.event;

public class PullAnimEndEvent {
}
