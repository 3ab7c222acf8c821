package com.ut.device;

/*
 * Stand-in for com.ut.device.UTDevice from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTDevice {
    public static String getUtdid(boolean b) {
        return null;
    }
}
