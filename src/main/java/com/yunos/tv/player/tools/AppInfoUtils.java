package com.yunos.tv.player.tools;

public class AppInfoUtils {
    /**
     * A dotted version name as a number, two digits a part: "5.0.0.11" is 5000011; a part that is
     * not a number counts as 0.
     */
    public static int versionNameToCode(String versionName) {
        int code = 0;
        if (versionName != null) {
            for (String part : versionName.split("\\.")) {
                int value;
                try {
                    value = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    value = 0;
                }
                code = code * 100 + value;
            }
        }
        return code;
    }
}
