/*
 * Holds a phone login reply: retCode, retMsg and a LoginData with account id, token and phone
 * number. It counts as valid only when retCode equals "200" and data is present, whatever extra
 * is.
 */
package tv.fun.orange.mediavip.bean;

/**
 * Reply of a phone (token or QR) login: the account id and token of the phone account.
 */
public class PhoneLoginData implements IJsonDataObject {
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
        // Only the wrapper is checked; a valid reply may still carry a null token, accountId or
        // phone.
        return "200".equals(retCode) && data != null;
    }

    public static class LoginData {
        private String accountId;
        private String token;
        private String phone;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
