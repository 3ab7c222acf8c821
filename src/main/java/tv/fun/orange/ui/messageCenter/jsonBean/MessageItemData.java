/*
 * Holds one message's fields behind plain getters and setters with no checks. The id is what
 * MessageDao marks read, and the status is set to 1 by the message centre on a chosen message. It
 * also holds the shown text, an action type and parameter, and show and end times kept as strings.
 */
package tv.fun.orange.ui.messageCenter.jsonBean;

/**
 * One message-centre message, as stored in the orange_message table.
 */
public class MessageItemData {
    /**
     * The key that MessageDao.markMessageRead takes when the message is chosen.
     */
    private int msgId;
    /**
     * 0 until set; MessageCenterActivity sets 1 on a chosen message.
     */
    private int status;
    private String actionParam;
    private String actionType;
    private String message;
    private String showTime;
    private String endTime;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
