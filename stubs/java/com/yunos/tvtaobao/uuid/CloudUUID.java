package com.yunos.tvtaobao.uuid;

/*
 * Stand-in for com.yunos.tvtaobao.uuid.CloudUUID from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class CloudUUID {
    public static String getCloudUUID() {
        return null;
    }
}
