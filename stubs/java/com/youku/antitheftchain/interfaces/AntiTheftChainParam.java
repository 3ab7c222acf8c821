package com.youku.antitheftchain.interfaces;

import android.content.Context;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChainParam from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AntiTheftChainParam {
    public void setContext(Context context) {
    }

    public void setServerEnv(int i) {
    }

    public void setClientType(AntiTheftChainClientType antiTheftChainClientType) {
    }

    public void setClientIp(String str) {
    }

    public void setClientTs(String str) {
    }

    public void setCcode(String str) {
    }

    public void setVid(String str) {
    }

    public void setAuthCode(String str) {
    }

    public void setUtid(String str) {
    }

    public Object getServerEnv() {
        return null;
    }

    public Object getClientType() {
        return null;
    }

    public Object getClientIp() {
        return null;
    }

    public Object getClientTs() {
        return null;
    }

    public Object getCcode() {
        return null;
    }

    public String getVid() {
        return null;
    }

    public Object getUtid() {
        return null;
    }
}
