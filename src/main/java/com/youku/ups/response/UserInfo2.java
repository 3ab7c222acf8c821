package com.youku.ups.response;

public class UserInfo2 {
    public String getToken() {
        return null;
    }

    public boolean getForceRefresh() {
        return false;
    }

    public String getUid() {
        return null;
    }

    public boolean isVip() {
        return false;
    }

    public int getResultCode() {
        return 0;
    }

    public String getNote() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String userId;

    public boolean isVip;
}
