/*
 * A plain holder of one anti-theft chain log entry's fields: request, video, user and ckey error
 * details.
 */
package com.youku.ups.model;

public class AtcLogRecord {
    public String psid;

    public int logType;

    public String vid;

    public String lang;

    public boolean hasCkeyError;

    public String ckeyErrorMsg;

    public String ckey;

    public String netIp;

    public String ccode;

    public String uid;

    public int vip;

    public String utdid;
}
