package com.ut.device;

/*
 * Stand-in for com.ut.device.UTDevice from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTDevice {
    /**
     * The device's id; none is issued here.
     */
    public static String getUtdid(android.content.Context context) {
        return "";
    }
}
