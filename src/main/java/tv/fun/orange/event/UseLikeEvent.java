/*
 * Event with no fields, so only its type carries meaning for receivers.
 */
package tv.fun.orange.event;

public class UseLikeEvent {

    public UseLikeEvent() {
        super();
    }
}
