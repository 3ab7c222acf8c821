/*
 * Holds the server's reply to a point gift: a return code and message, plus a nested PointData
 * with the number of points given. Both classes are Serializable so the reply can be passed whole,
 * and all state is set through plain setters.
 */
package tv.fun.orange.bean;

import java.io.Serializable;

/**
 * Answer to an orange-point gift (e.g. after watching an advert): how many points were given.
 */
public class ResponseSendPointBean implements Serializable {
    private String retCode;
    private String retMsg;
    private PointData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public PointData getData() {
        return data;
    }

    public void setData(PointData data) {
        this.data = data;
    }

    public static class PointData implements Serializable {
        /**
         * Stays 0 when setPoints is never called, as for any int field.
         */
        private int points;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
