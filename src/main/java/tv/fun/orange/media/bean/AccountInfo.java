/*
 * Holds an account response: a return code and a message as strings, plus a nested AccountData.
 * AccountData keeps user ids, a token, a server address, an image URL and a server status, all as
 * plain strings. Every getter and setter is a plain pass-through with no checks, so each value is
 * null until it is set.
 */
package tv.fun.orange.media.bean;

public class AccountInfo {

    /**
     * Kept as a String, so callers compare text rather than numbers.
     */
    private String retCode;
    private String retMsg;
    private AccountData data;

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

    public AccountData getData() {
        return data;
    }

    public void setData(AccountData data) {
        this.data = data;
    }

    /**
     * Static, so it can be built and filled on its own without an outer AccountInfo.
     */
    public static class AccountData {
        
        private String bsettv_userid;
        private String obrilor_userid;
        private String obrilor_token;
        private String aaasrvAddress;
        private String img_url;
        /**
         * A String like the other fields; callers that need a numeric status must parse it
         * themselves.
         */
        private String serverStatus;

        public String getBsettv_userid() {
            return bsettv_userid;
        }

        public void setBsettv_userid(String bsettv_userid) {
            this.bsettv_userid = bsettv_userid;
        }

        public String getObrilor_userid() {
            return obrilor_userid;
        }

        public void setObrilor_userid(String obrilor_userid) {
            this.obrilor_userid = obrilor_userid;
        }

        public String getObrilor_token() {
            return obrilor_token;
        }

        public void setObrilor_token(String obrilor_token) {
            this.obrilor_token = obrilor_token;
        }

        public String getAaasrvAddress() {
            return aaasrvAddress;
        }

        public void setAaasrvAddress(String aaasrvAddress) {
            this.aaasrvAddress = aaasrvAddress;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getServerStatus() {
            return serverStatus;
        }

        public void setServerStatus(String serverStatus) {
            this.serverStatus = serverStatus;
        }
    }
}
