package tv.fun.orange.media.bean;

import java.util.HashSet;
import java.util.Set;

/**
 * Media that may not be opened in children mode, keyed by media id and entry type.
 */
public class ChildrenBacklist {
    private static final Set<String> sBlackList = new HashSet<>();

    public static synchronized boolean isInBlackList(String mediaId, String type) {
        return sBlackList.contains(type + ":" + mediaId);
    }
}
