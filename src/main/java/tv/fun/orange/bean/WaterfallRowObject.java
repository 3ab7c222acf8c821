/*
 * Describes one row of a waterfall page: layout template, title, image, icon, name, list url,
 * channel and block ids, floor index and the row's media. The IWaterfallRowObject getters return
 * these same fields under other names: getTemplateStyle reads style_template, getRowTitle reads
 * title and getRowData reads data. liked and dataExtra have setters only and are read back through
 * isLiked and getRowDataExtra. localData is a separate untyped list next to the media list.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * One row (floor) of a waterfall page: its template, title, list url and items.
 */
public class WaterfallRowObject implements IWaterfallRowObject<MediaExtend> {
    private String name;
    private String title;
    private String img;
    private String icon;
    private String style_template;
    private String url;
    private String channel_id;
    private String activity;
    private int block_id;
    private int flooridx;
    private boolean liked;
    private List<MediaExtend> data;
    /**
     * Untyped; getRowDataExtra returns it as Object, so the reader must know which type was
     * stored.
     */
    private Object dataExtra;
    /**
     * Kept apart from data: getRowData never returns these entries.
     */
    private List<Object> localData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getBlock_id() {
        return block_id;
    }

    public void setBlock_id(int block_id) {
        this.block_id = block_id;
    }

    public int getFlooridx() {
        return flooridx;
    }

    public void setFlooridx(int flooridx) {
        this.flooridx = flooridx;
    }

    /**
     * Read back only through the interface's isLiked.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    public void setDataExtra(Object dataExtra) {
        this.dataExtra = dataExtra;
    }

    public List<Object> getLocalData() {
        return localData;
    }

    public void setLocalData(List<Object> localData) {
        this.localData = localData;
    }

    @Override
    public String getTemplateStyle() {
        // Reads the same field as getStyle_template, so setStyle_template also changes the
        // template this row reports.
        return style_template;
    }

    @Override
    public String getRowTitle() {
        return title;
    }

    @Override
    public String getRowImg() {
        return img;
    }

    @Override
    public String getRowIcon() {
        return icon;
    }

    @Override
    public String getRowName() {
        return name;
    }

    @Override
    public Object getRowDataExtra() {
        return dataExtra;
    }

    @Override
    public List<MediaExtend> getRowData() {
        // Returns the stored list itself, so a caller's changes to it show in the row.
        return data;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }
}
