/*
 * Puts a list of FriendMessage entries straight into data, with no wrapper object between ResBase
 * and the list. Each FriendMessage is a flat record of four ints and three strings, with matching
 * getters and setters and no logic. Callers index getData() directly and must handle a null list
 * when nothing was set.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResMessagePop extends ResBase {
    private List<FriendMessage> data;

    public void setData(final List<FriendMessage> data) {
        this.data = data;
    }

    public List<FriendMessage> getData() {
        return data;
    }

    /**
     * Static nested and Serializable, so entries stand apart from ResMessagePop; ints such as
     * friendSex and type hold whatever value was stored, with 0 when it was never set.
     */
    public static class FriendMessage implements Serializable {
        private int friendId;
        private int friendSex;
        private String nickName;
        private String icon;
        private int messageId;
        private int type;
        private String message;

        public void setFriendId(final int friendId) {
            this.friendId = friendId;
        }

        public void setFriendSex(final int friendSex) {
            this.friendSex = friendSex;
        }

        public void setNickName(final String nickName) {
            this.nickName = nickName;
        }

        public void setMessageId(final int messageId) {
            this.messageId = messageId;
        }

        public void setType(final int type) {
            this.type = type;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        public int getFriendId() {
            return friendId;
        }

        public int getFriendSex() {
            return friendSex;
        }

        public String getNickName() {
            return nickName;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }
    }

}
