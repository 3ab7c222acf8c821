/*
 * Wraps a friends-list reply: the ResBase fields plus a FriendData holder whose friends list holds
 * MenuListItem rows; neither level has a default value.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.MenuListItem;

/**
 * Response listing the user's friends (or enemies); data is null when absent.
 */
public class ResGetMyFriends extends ResBase {
    private FriendData data;

    public FriendData getData() {
        return data;
    }

    public void setData(FriendData data) {
        this.data = data;
    }

    /**
     * Because the holder and its list are separate fields, getData and getFriends can each return
     * null, so a reader must check both.
     */
    public static class FriendData implements Serializable {
        private List<MenuListItem> friends;

        public List<MenuListItem> getFriends() {
            return friends;
        }

        public void setFriends(List<MenuListItem> friends) {
            this.friends = friends;
        }
    }
}
