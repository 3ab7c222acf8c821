package tv.fun.orange.media.bean;

import tv.fun.orange.bean.MediaExtend;

/**
 * A recommended floor's media entry, as kept in the local education play history.
 */
public class RecommendFloorData {

    /**
     * A media item like any other: the history row shows its name and still, and a click opens it
     * by its action template.
     */
    public static class MediaData extends MediaExtend {
    }
}
