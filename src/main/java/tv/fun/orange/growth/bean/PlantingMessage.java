/*
 * Holds one planting message as plain fields with getters and setters; msgType, status and color
 * are plain ints that no setter checks.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * A planting message; msgType 2 is a system message, status 1 is read, color picks the text colour (0, 1, other).
 */
public class PlantingMessage implements Serializable {
    /**
     * Its String type matches the msgId parameter of GrowthRequests.requestReadMessage, so it can
     * be passed straight through.
     */
    private String msgId;
    private int msgType;
    private int status;
    private String content;
    private int color;
    /**
     * A long, so values past the int range fit; the class itself gives no unit.
     */
    private long updateTimeStamp;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }
}
