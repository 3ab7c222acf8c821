/*
 * Carries the result of reading one message: its id, whether the operation succeeded and an error
 * text, all set once in the constructor and read through getters.
 */
package tv.fun.orange.growth.event;

public class EventReadMessage {
    private String msgId;
    private boolean success;
    private String errMsg;

    public EventReadMessage(String msgId, boolean success, String errMsg) {
        this.msgId = msgId;
        this.success = success;
        this.errMsg = errMsg;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
