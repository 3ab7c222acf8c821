/*
 * Mutable holder for one media item's id, title, image, url, subtitle and type strings, each set
 * through its own setter with no checks or defaults.
 */
package tv.fun.orange.micourse;

public class MediaItemInfo {
    /**
     * Every field stays null until its setter runs.
     */
    private String mediaId;
    private String title;
    private String image;
    private String url;
    private String subtitle;
    private String type;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
