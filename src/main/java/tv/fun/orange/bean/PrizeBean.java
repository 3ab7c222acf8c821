/*
 * Holds a lottery prize answer: a code, a message and one PrizeData in data, which is null until
 * set, so callers test it and retCode before showing the prize.
 */
package tv.fun.orange.bean;

/**
 * A lottery prize answer.
 */
public class PrizeBean {
    private String retCode;
    private String retMsg;
    private PrizeData data;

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

    public PrizeData getData() {
        return data;
    }

    public void setData(PrizeData data) {
        this.data = data;
    }

    /**
     * One prize: its name and picture, its type, and for third-party prizes the url (qr code) to claim it.
     */
    public static class PrizeData {
        /**
         * All four values are strings, prizeType included, so prize types are compared as text;
         * nothing here checks that prizeUrl is present for the third-party case or any other.
         */
        private String prizeName;
        private String prizeImg;
        private String prizeType;
        private String prizeUrl;

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        /**
         * Returns null when the url was never set, so a caller must test it before building a qr
         * code.
         */
        public String getPrizeUrl() {
            return prizeUrl;
        }

        public void setPrizeUrl(String prizeUrl) {
            this.prizeUrl = prizeUrl;
        }
    }
}
