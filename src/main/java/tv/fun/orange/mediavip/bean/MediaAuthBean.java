/*
 * Holds the parsed reply of the media privilege check: a return code and message, plus an AuthData
 * block that describes the requested item and the account state the server sees.
 */
package tv.fun.orange.mediavip.bean;

public class MediaAuthBean {

    /**
     * AccountManager accepts the reply only when this equals "200", and it discards the bean
     * otherwise.
     */
    private String retCode;
    private String retMsg;
    private AuthData data;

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

    public AuthData getData() {
        return data;
    }

    public void setData(AuthData data) {
        this.data = data;
    }


    /**
     * Per-item result. AccountManager checks objId against the requested media id and isLogin
     * against the local login state. The remaining fields are carried through to whoever receives
     * the bean.
     */
    public static class AuthData {
        private String accountId;
        /**
         * Held as text rather than a boolean, unlike isLogin and isAdUnlock.
         */
        private String canWatch;
        private String objId;
        private String payUrl;
        private boolean isLogin;
        private String episodesPayMode;
        /**
         * An int, so a reply without this value leaves it at 0.
         */
        private int episodesPayNums;
        private boolean isAdUnlock;

        public boolean isAdUnlock() {
            return isAdUnlock;
        }

        public void setAdUnlock(boolean adUnlock) {
            isAdUnlock = adUnlock;
        }

        public String getEpisodesPayMode() {
            return episodesPayMode;
        }

        public void setEpisodesPayMode(String episodesPayMode) {
            this.episodesPayMode = episodesPayMode;
        }

        public int getEpisodesPayNums() {
            return episodesPayNums;
        }

        public void setEpisodesPayNums(int episodesPayNums) {
            this.episodesPayNums = episodesPayNums;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getCanWatch() {
            return canWatch;
        }

        public void setCanWatch(String canWatch) {
            this.canWatch = canWatch;
        }

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        /**
         * Lists every field except isAdUnlock.
         */
        @Override
        public String toString() {
            return "AuthData{" +
                    "accountId='" + accountId + '\'' +
                    ", canWatch='" + canWatch + '\'' +
                    ", objId='" + objId + '\'' +
                    ", payUrl='" + payUrl + '\'' +
                    ", episodesPayMode='" + episodesPayMode + '\'' +
                    ", episodesPayNums=" + episodesPayNums +
                    ", isLogin=" + isLogin +
                    '}';
        }
    }
}
