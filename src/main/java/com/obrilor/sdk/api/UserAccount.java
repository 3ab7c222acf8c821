package com.obrilor.sdk.api;

/**
 * A stored account: type 0 is the device (MAC) account, which has no name.
 */
public class UserAccount {

    private int type;
    private String accountName;

    public UserAccount(int type, String accountName) {
        this.type = type;
        this.accountName = accountName;
    }

    public int getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }
}
