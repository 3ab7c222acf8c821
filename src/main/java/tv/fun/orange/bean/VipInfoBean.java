/*
 * Holds a VIP lookup reply: a return code and message plus a nested data object with ad-free, VIP
 * and clarity values, all as strings with plain accessors.
 */
package tv.fun.orange.bean;

/**
 * 查询用户vip信息
 * {
 * "retCode": "...",
 * "retMsg": "...",
 * "data": {
 * "adfree": "...",
 * "isvip": "...",
 * "clarity": "..."
 * }
 * }
 */

public class VipInfoBean {

    private String retCode;
    private String retMsg;
    /**
     * Null until setData is called; callers must check it before reading the VIP values.
     */
    private VipData data;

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

    public VipData getData() {
        return data;
    }

    public void setData(VipData data) {
        this.data = data;
    }

    public static class VipData {
        /**
         * All three values are strings, so any yes/no meaning is decided by the caller; no parsing
         * or defaulting happens here.
         */
        private String adfree;
        private String isvip;
        private String clarity;

        public String getAdfree() {
            return adfree;
        }


        public void setAdfree(String adfree) {
            this.adfree = adfree;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getClarity() {
            return clarity;
        }

        public void setClarity(String clarity) {
            this.clarity = clarity;
        }
    }
}
