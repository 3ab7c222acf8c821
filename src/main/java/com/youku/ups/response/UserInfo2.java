package com.youku.ups.response;

public class UserInfo2 {
    public Object getToken() {
        return null;
    }
    public Object getForceRefresh() {
        return null;
    }
    public Object getUid() {
        return null;
    }
    public boolean isVip() {
        return false;
    }
    public String getResultCode() {
        return null;
    }
    public Object getNote() {
        return null;
    }
    public void getUserId() {
    }
}
