package com.youku.antitheftchain.interfaces;
import android.content.Context;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChainParam from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AntiTheftChainParam {
    public Object setContext(Context context) {
        return null;
    }
    public Object setServerEnv(int i) {
        return null;
    }
    public Object setClientType(AntiTheftChainClientType antiTheftChainClientType) {
        return null;
    }
    public Object setClientIp(String str) {
        return null;
    }
    public Object setClientTs(String str) {
        return null;
    }
    public Object setCcode(String str) {
        return null;
    }
    public Object setVid(String str) {
        return null;
    }
    public Object setAuthCode(String str) {
        return null;
    }
    public Object setUtid(String str) {
        return null;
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
