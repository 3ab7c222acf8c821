/*
 * Carries a follow flag and a success flag, both fixed at construction; the fields are
 * package-private but have no setters.
 */
package tv.fun.orange.growth.event;

public class EventFriendFollow {
    boolean isFollow;
    boolean success;

    public EventFriendFollow(boolean isFollow, boolean success) {
        this.isFollow = isFollow;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
