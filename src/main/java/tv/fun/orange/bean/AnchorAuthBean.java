/*
 * Holds a response made of a return code, a message and a nested data object, each read and
 * written only through plain getters and setters with no checks or conversion. The nested data
 * carries the watch decision, account and object ids, a pay address, and the episode pay mode with
 * a paid-episode count.
 */
package tv.fun.orange.bean;

/**
 * 精彩看点鉴权
 */
public class AnchorAuthBean {

    private String retCode;
    private String retMsg;
    /**
     * Stays null until setData is called, so readers must check it before reaching the nested
     * fields.
     */
    private AnchorAuthData data;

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

    public AnchorAuthData getData() {
        return data;
    }

    public void setData(AnchorAuthData data) {
        this.data = data;
    }

    public static class AnchorAuthData {
        /**
         * Kept as text rather than a boolean, so callers compare its string value; nothing here
         * parses it.
         */
        private String canWatch;
        private String accountId;
        private String payUrl;
        private String objId;

        // 用户看的分集收费模式和已收费的集数
        private String episodesPayMode;
        /**
         * Primitive int, so it reads 0 when never set, unlike the String fields beside it, which
         * read null.
         */
        private int episodesPayNums;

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
    }
}
