/*
 * Holds the device login reply: a string retCode and retMsg, plus a LoginData with account id,
 * token, account name and open id. isDataValid treats the reply as usable only when retCode is
 * exactly the string "200" and data is present; extra is ignored.
 */
package tv.fun.orange.mediavip.bean;

/**
 * Reply of the device (MAC) login: the device account that UserStore keeps.
 */
public class MacLoginData implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private LoginData data;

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

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // A string comparison, so "200" passes but " 200" or a null retCode fails; the LoginData
        // fields themselves are not checked and may still be null.
        return "200".equals(retCode) && data != null;
    }

    public static class LoginData {
        private String accountId;
        private String token;
        private String accountName;
        private String openId;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }
}
