/*
 * Reports a nickname change: whether it succeeded, the nickname involved and an error message, all
 * fixed at construction with no setters.
 */
package tv.fun.orange.growth.event;

public class EventSetNickName {

    private boolean success;
    private String nickName;
    private String errMsg;

    public EventSetNickName(boolean success, String nickName, String errMsg) {
        this.success = success;
        this.nickName = nickName;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getNickName() {
        return nickName;
    }


}
