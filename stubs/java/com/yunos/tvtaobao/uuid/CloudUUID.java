package com.yunos.tvtaobao.uuid;

/*
 * Stand-in for com.yunos.tvtaobao.uuid.CloudUUID from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class CloudUUID {
    /** No cloud uuid service is here, so there is no uuid: "". */
    public static String getCloudUUID() {
        return "";
    }
}
