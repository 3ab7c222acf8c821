/*
 * Event carrying one MediaExtend item in a package-private field that a setter can replace after
 * construction.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.MediaExtend;

public class PlayH5FeedAdEvent {
    MediaExtend h5Med;

    public PlayH5FeedAdEvent(MediaExtend h5Med) {
        this.h5Med = h5Med;
    }

    public MediaExtend getH5Med() {
        return h5Med;
    }

    public void setH5Med(MediaExtend h5Med) {
        this.h5Med = h5Med;
    }
}
