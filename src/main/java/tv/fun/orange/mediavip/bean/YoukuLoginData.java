/*
 * Holds the Youku login reply, whose payload sits two levels down in bizResp.data as an access
 * token and a user id. isDataValid requires retCode "200" and both levels to be present, and it
 * ignores extra.
 */
package tv.fun.orange.mediavip.bean;

/**
 * Reply of the Youku login: bizResp.data carries the Youku access token of the account.
 */
public class YoukuLoginData implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private BizResp bizResp;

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

    public BizResp getBizResp() {
        return bizResp;
    }

    public void setBizResp(BizResp bizResp) {
        this.bizResp = bizResp;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // Both bizResp and its data are checked, so after true getBizResp().getData() is non-null,
        // which is how YoukuLoginCallback reads it; accessToken and userId may still be null.
        return "200".equals(retCode) && bizResp != null && bizResp.data != null;
    }

    public static class BizResp {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        private String accessToken;
        private String userId;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
