/*
 * Carries one FriendTreeInfo in data on top of ResBase; the field is null until setData, and
 * getData returns the stored reference unchanged.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FriendTreeInfo;

public class ResGetFriendInfo extends ResBase {
    private FriendTreeInfo data;

    public FriendTreeInfo getData() {
        return data;
    }

    public void setData(final FriendTreeInfo data) {
        this.data = data;
    }
}
