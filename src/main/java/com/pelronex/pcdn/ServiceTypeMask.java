/*
 * Keeps one static int of four bit flags recording, for the keys "vod" and "live", whether each
 * has been set and whether it has exited. Any other key is ignored by the setters and reads as
 * false, while a null key throws NullPointerException from equals. clrMask clears only the two
 * start bits, and no method here clears the exit bits.
 */
package com.pelronex.pcdn;

//服务类型标志位, 记录点播和直播的启动与退出状态
public class ServiceTypeMask {
    private static final int flagVOD = 0x01;
    private static final int flagLIVE = 0x02;
    private static final int flagVODexit = 0x04;
    private static final int flagLIVEexit = 0x08;
    /**
     * Bits 0x01 and 0x02 are the start flags and 0x04 and 0x08 the exit flags, all in this one
     * shared field.
     */
    private static int mask_ = 0;

    public static void setMask(String t) {
        if (t.equals("vod")) {
            mask_ |= flagVOD;
        } else if (t.equals("live")) {
            mask_ |= flagLIVE;
        }
    }

    public static void clrMask(String t) {
        if (t.equals("vod")) {
            mask_ &= ~flagVOD;
        } else if (t.equals("live")) {
            mask_ &= ~flagLIVE;
        }
    }

    public static boolean hasMask(String t) {
        if (t.equals("vod")) {
            if ((mask_ & flagVOD) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (t.equals("live")) {
            if ((mask_ & flagLIVE) != 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void setExit(String t) {
        if (t.equals("vod")) {
            mask_ |= flagVODexit;
        } else if (t.equals("live")) {
            mask_ |= flagLIVEexit;
        }
    }

    public static boolean hasExit(String t) {
        if (t.equals("vod")) {
            if ((mask_ & flagVODexit) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (t.equals("live")) {
            if ((mask_ & flagLIVEexit) != 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Appends a name for each set bit in fixed order, each followed by '|': mask 0x05 gives
     * "vod|vodexit|", and 0 gives an empty string.
     */
    public static String dumpMask() {
        String ret = "";

        if ((mask_ & flagVOD) != 0) {
            ret += "vod|";
        }
        if ((mask_ & flagLIVE) != 0) {
            ret += "live|";
        }

        if ((mask_ & flagVODexit) != 0) {
            ret += "vodexit|";
        }
        if ((mask_ & flagLIVEexit) != 0) {
            ret += "liveexit|";
        }

        return ret;
    }
}
