package tv.fun.orange.common.utils;

/**
 * Platform switches of the pay flow.
 */
public class PlatformUtils {

    /**
     * The order-code flow fetches pay codes from a carrier platform's own server, which no channel
     * of this build uses; payment always goes through the app's own QR codes.
     */
    public static boolean useOrderCodeFlow() {
        return false;
    }
}
