/*
 * Extends TreeInfo with a list of per-type event statuses for a friend's tree. It offers lookup
 * and update by event type, and a null list is tolerated as empty by both.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.growth.planting.TreeInfo;

public class FriendTreeInfo extends TreeInfo {

    private List<EventInfo> eventStatus;

    public List<EventInfo> getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(List<EventInfo> eventStatus) {
        this.eventStatus = eventStatus;
    }

    /**
     * Sets the status on every entry whose type matches, so duplicate types all change. It does
     * nothing when the list is null or has no match.
     */
    public void updateEventStatus(int eventType, int status) {
        if ( eventStatus != null ) {
            for (EventInfo info : eventStatus) {
                if (info.getEventType() == eventType) {
                    info.setStatus(status);
                }
            }
        }
    }

    /**
     * Returns the first matching entry's status. It returns 0 when the list is null or no entry
     * matches, which a stored 0 cannot be told apart from.
     */
    public int getEventStatusByType(int eventType) {
        int status = 0;
        if ( eventStatus != null ) {
            for (EventInfo item : eventStatus) {
                if (item.getEventType() == eventType) {
                    status = item.getStatus();
                    break;
                }
            }
        }
        return status;
    }

    /**
     * A type and status pair; the inner class holds a reference to its enclosing FriendTreeInfo.
     */
    public class EventInfo implements Serializable {
        private int eventType;
        private int status;

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
