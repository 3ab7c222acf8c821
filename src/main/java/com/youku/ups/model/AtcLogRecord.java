package com.youku.ups.model;

public class AtcLogRecord {
    public String psid;

    public int logType;

    public Object vid;

    public Object lang;

    public Object hasCkeyError;

    public Object ckeyErrorMsg;

    public String ckey;

    public String netIp;

    public String ccode;

    public String uid;

    public Object vip;

    public Object utdid;
}
