/*
 * Holds a MessageData payload that keeps two separate PlantingMessage lists, friendMessages and
 * systemMessages, each set and read independently.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingMessage;

public class ResGetMessages extends ResBase {
    private MessageData data;

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing ResGetMessages instance, and
     * each instance keeps a reference to it. Either list is null until its setter is called.
     */
    public class MessageData implements Serializable {
        private List<PlantingMessage> friendMessages;
        private List<PlantingMessage> systemMessages;

        public List<PlantingMessage> getFriendMessages() {
            return friendMessages;
        }

        public void setFriendMessages(final List<PlantingMessage> friendMessages) {
            this.friendMessages = friendMessages;
        }

        public List<PlantingMessage> getSystemMessages() {
            return systemMessages;
        }

        public void setSystemMessages(final List<PlantingMessage> systemMessages) {
            this.systemMessages = systemMessages;
        }
    }
}
