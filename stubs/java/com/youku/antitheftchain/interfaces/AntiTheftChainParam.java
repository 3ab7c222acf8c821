/*
 * Holds the values of one key request: each setter stores its argument as given, with no check,
 * and the matching getter returns it; serverEnv reads 0 and the others null until set.
 */
package com.youku.antitheftchain.interfaces;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChainParam from the anti-theft chain
 * SDK, which is not available here: the values a key request carries.
 */

import android.content.Context;

public class AntiTheftChainParam {
    private Context context;
    private int serverEnv;
    private AntiTheftChainClientType clientType;
    private String clientIp;
    private String clientTs;
    private String ccode;
    private String vid;
    private String authCode;
    private String utid;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }

    public void setClientType(AntiTheftChainClientType clientType) {
        this.clientType = clientType;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientTs(String clientTs) {
        this.clientTs = clientTs;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public Context getContext() {
        return context;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public AntiTheftChainClientType getClientType() {
        return clientType;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getClientTs() {
        return clientTs;
    }

    public String getCcode() {
        return ccode;
    }

    public String getVid() {
        return vid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUtid() {
        return utid;
    }
}
