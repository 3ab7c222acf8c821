/*
 * Package-private response whose data field reuses ResGetMyFriends.FriendData, so its payload has
 * the same shape as that class.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.MenuListItem;

/**
 * Without the public modifier, this class is visible only inside
 * tv.fun.orange.growth.requests.response.
 */
class ResGetEnemyList extends ResBase {
    private ResGetMyFriends.FriendData data;

    public ResGetMyFriends.FriendData getData() {
        return data;
    }

    public void setData(final ResGetMyFriends.FriendData data) {
        this.data = data;
    }

    public class FriendData implements Serializable {
        List<MenuListItem> friends;

        public List<MenuListItem> getFriends() {
            return friends;
        }

        public void setFriends(final List<MenuListItem> friends) {
            this.friends = friends;
        }
    }
}
