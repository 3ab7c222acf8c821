/*
 * Holds the QR login page reply: retCode, retMsg and a Data with url and rcode. isDataValid needs
 * retCode "200" and a non-null data, and it ignores extra; url and rcode are not checked, so
 * either may be null.
 */
package tv.fun.orange.mediavip.bean;

/**
 * Reply of the QR login page request: the URL the QR code shows, and the rcode that the login poll
 * asks about.
 */
public class QrPageData implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        return "200".equals(retCode) && data != null;
    }

    public static class Data {
        private String url;
        /**
         * AccountDetailActivity keeps this value and polls with it; an empty value stops its
         * polling.
         */
        private String rcode;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRcode() {
            return rcode;
        }

        public void setRcode(String rcode) {
            this.rcode = rcode;
        }
    }
}
