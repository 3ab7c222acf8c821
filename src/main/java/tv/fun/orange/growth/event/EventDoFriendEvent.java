/*
 * Holds the outcome of an event performed on a friend, identified by friend id and an integer
 * event type, with a success flag, the FriendEventResult and an error message, all set once.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.bean.FriendEventResult;

public class EventDoFriendEvent {
    private boolean success;
    private String friendId;
    private int eventType;
    private String errMsg;
    private FriendEventResult result;

    /**
     * The result argument comes before errMsg although the fields are declared the other way
     * round, so callers must follow this parameter order.
     */
    public EventDoFriendEvent(boolean success, String friendId, int eventType, FriendEventResult result, String errMsg) {
        this.success = success;
        this.friendId = friendId;
        this.eventType = eventType;
        this.errMsg = errMsg;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFriendId() {
        return friendId;
    }


    public int getEventType() {
        return eventType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public FriendEventResult getResult() {
        return result;
    }
}
