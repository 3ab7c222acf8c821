package tv.fun.orange.event;

/**
 * Posted when the home recommendation data has been parsed.
 */
public class HomeRecommendDataParseEvent {
}
