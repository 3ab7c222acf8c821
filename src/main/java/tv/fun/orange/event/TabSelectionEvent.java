/*
 * Event carrying a tab type string in a public, mutable field.
 */
package tv.fun.orange.event;

public class TabSelectionEvent {
    public String type = null;

    public TabSelectionEvent(String type) {
        super();
        this.type = type;
    }
}
