package com.youku.ups.model;

public class AtcLogRecord {
    public Object psid;
    public Object logType;
    public Object vid;
    public Object lang;
    public Object hasCkeyError;
    public Object ckeyErrorMsg;
    public Object ckey;
    public Object netIp;
    public Object ccode;
    public Object uid;
    public Object vip;
    public Object utdid;
}
