package com.youku.aliplayer.ups.params;

public class a {
    public void setPreLogin(boolean b) {
    }
}
