package tv.fun.orange.bean;

/**
 * One search result or hot search entry (media, anchor, short video); style_template picks the row it is shown in.
 * It is a HotMediaInfo: LongVideoSearchActivity's hot-word list reads the same entries as HotMediaInfo.
 */
public class SearchBean extends HotMediaInfo {
    private String title;
    private String style_template;
    private String duration;
    private String img;
    private String more;
    private String stp;
    private long media_id;
    private long anchor_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public long getMedia_id() {
        return media_id;
    }

    public void setMedia_id(long media_id) {
        this.media_id = media_id;
    }

    public long getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(long anchor_id) {
        this.anchor_id = anchor_id;
    }
}
