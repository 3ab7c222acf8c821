package tv.fun.orange.clarity;

import android.text.TextUtils;

/**
 * Clarity names of the play addresses (torrents), from lowest to highest; the index of a name is
 * its level, so 1 is 高清 (the window limit of slower chips) and 3 is 1080P. The numeric codes
 * "1".."6" (see ClickOrderCounter.CLARITY_TV .. CLARITY_SS_SUPERDVD) stand for the same list.
 */
public class ClarityUtil {

    private static final String[] CLARITIES = {"tv", "dvd", "highdvd", "superdvd", "s-superdvd", "4k"};

    /** Level of a clarity name or code, or -1 when it is unknown. */
    public static int getClarityIndex(String clarity) {
        clarity = toClarity(clarity);
        if (TextUtils.isEmpty(clarity)) {
            return -1;
        }
        for (int i = 0; i < CLARITIES.length; i++) {
            if (CLARITIES[i].equalsIgnoreCase(clarity)) {
                return i;
            }
        }
        return -1;
    }

    /** The clarity name of a numeric code; any other value is returned as it is. */
    public static String toClarity(String clarity) {
        if (clarity != null && clarity.length() == 1 && clarity.charAt(0) >= '1' && clarity.charAt(0) <= '6') {
            return CLARITIES[clarity.charAt(0) - '1'];
        }
        return clarity;
    }
}
