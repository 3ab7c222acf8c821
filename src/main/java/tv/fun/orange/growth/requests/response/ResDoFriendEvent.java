/*
 * Pairs ResBase with one FriendEventResult payload in data, which stays null until setData stores
 * a reference, and getData hands back that same reference.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FriendEventResult;

public class ResDoFriendEvent extends ResBase {
    private FriendEventResult data;

    public FriendEventResult getData() {
        return data;
    }

    public void setData(final FriendEventResult data) {
        this.data = data;
    }
}
