/*
 * Groups a list of MediaExtend items with an EpisodesPageInfo and an int media type code, all with
 * no checks. mediaType reads 0 until it is set.
 */
package tv.fun.orange.media.bean;

import java.util.ArrayList;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;

public class SpecialTvData {
    /**
     * Null until set; the same ArrayList is stored and returned, not copied.
     */
    private ArrayList<MediaExtend> items;
    private EpisodesPageInfo info;
    private int mediaType;

    public EpisodesPageInfo getInfo() {
        return info;
    }

    public void setInfo(EpisodesPageInfo info) {
        this.info = info;
    }

    public ArrayList<MediaExtend> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaExtend> items) {
        this.items = items;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
