package com.youku.ups.request.data;

/**
 * Turns an mtop return code into the ups error code.
 */
public class MtopErrorMapper {
    /**
     * The mtop SDK's own failures (its "ANDROID_SYS_" codes, where no answer came) map to 4060, so
     * the transport status is reported; a numeric code is kept as it is, and any other server code
     * is a local error.
     */
    public static int toErrorCode(String retCode) {
        if (retCode == null || retCode.startsWith("ANDROID_SYS_")) {
            return 4060;
        }
        try {
            return Integer.parseInt(retCode);
        } catch (NumberFormatException e) {
            return ErrorHelper.getLocalErrorCode();
        }
    }
}
