package tv.fun.orange.common.utils;

/**
 * The device's P2P-lite switch, read from the system property persist.orange.p2plite: "1" forces
 * the lite local proxy on, "0" forces it off, anything else leaves the choice to the channel
 * rules.
 */
public class P2pUtil {
    private static final String KEY_P2P_LITE = "persist.orange.p2plite";

    public static boolean isP2pLiteEnabled() {
        return "1".equals(DevicesStrategy.getSystemProperty(KEY_P2P_LITE, ""));
    }

    public static boolean isP2pLiteDisabled() {
        return "0".equals(DevicesStrategy.getSystemProperty(KEY_P2P_LITE, ""));
    }
}
