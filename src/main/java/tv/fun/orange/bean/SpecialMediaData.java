/*
 * Mutable bean describing one collection of media: playback settings (player_type, auto_play),
 * display templates and images, an array of MediaExtend items with a separate total count, ad
 * text, and product, order and price fields. Every getter returns the stored value unchanged and
 * every setter overwrites it with no validation. The class therefore keeps no invariants between
 * fields, and its accessors may be called in any order. The three int fields start at 0; every
 * String and the items array start as null until set.
 */
package tv.fun.orange.bean;

public class SpecialMediaData {
    private String player_type;
    /**
     * An int rather than a boolean, starting at 0; no range is enforced, so callers decide what
     * nonzero values mean.
     */
    private int auto_play = 0;
    /**
     * Kept apart from items and never derived from it, so it need not equal items.length; for
     * example, items of length 10 with totalnum 57 is a valid state here.
     */
    private int totalnum = 0;
    private int add_img = 0;
    private String display_template;
    private String pic_template;
    private String ad_id;
    /**
     * Stored by reference, so later changes the caller makes to the array show through getItems;
     * stays null if never set.
     */
    private MediaExtend[] items;
    private String name;
    private String aword; //：广告词
    private String mtype;
    private String still;
    private String poster;
    private String bg_img;
    private String bg_img_spec;
    private String type;
    private String topic_id;//：// 商品对应的专题id
    private String commodity_id;//// 商品id
    private String vip_type;//：// 会员类型
    private String valid_time;//：// 有效期
    private String state;//：// 订单状态
    /**
     * The price fields are Strings, so parsing, comparing or formatting them is left to callers,
     * which must cope with null or non-numeric text.
     */
    private String vip_price;//：// 专题vip价格
    private String real_price;//：// 专题售价
    private String price;//：// 原价格

    public String getPlayer_type() {
        return player_type;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public int getAuto_play() {
        return auto_play;
    }

    public void setAuto_play(int auto_play) {
        this.auto_play = auto_play;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getAdd_img() {
        return add_img;
    }

    public void setAdd_img(int add_img) {
        this.add_img = add_img;
    }

    public String getBg_img_spec() {
        return bg_img_spec;
    }

    public void setBg_img_spec(String bg_img_spec) {
        this.bg_img_spec = bg_img_spec;
    }

    public String getDisplay_template() {
        return display_template;
    }

    public void setDisplay_template(String display_template) {
        this.display_template = display_template;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returned as raw text; no date parsing or expiry check happens here.
     */
    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    /**
     * May return null; callers should check before reading length or indexing.
     */
    public MediaExtend[] getItems() {
        return items;
    }

    public void setItems(MediaExtend[] items) {
        this.items = items;
    }

    public String getPic_template() {
        return pic_template;
    }

    public void setPic_template(String pic_template) {
        this.pic_template = pic_template;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
