package tv.fun.orange.event;

/**
 * Posted when the user changed the tab selection.
 */
public class TabSelectionChangeEvent {
}
