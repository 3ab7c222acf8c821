/*
 * Holds one playable item's identity, episode and per-rate play URLs, its skip-intro and
 * skip-ending settings, and the codes and messages that authorization and ordering send back. It
 * implements Android's Parcelable so it can be passed between processes. writeToParcel and the
 * Parcel constructor must handle exactly the same fields, in the same order and with the same
 * Parcel types, because a parcel is only a flat sequence of values. Most string fields start as
 * null, the rate URL group and the result text fields start as empty strings, and both return
 * codes start at -1 until they are set or read from a parcel.
 */
package com.lanvezo.ott.multicp.help;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields have no validation; each setter stores its argument as given, including null.
 */
public class OrderContent implements Parcelable{
    private int itemType;
    private String pId;
    private String platform;
    private String name;
    private String extendParams;

    private String episodeId;
    private String episodeSequence; // 集序号
    private String playUrl;
    private int currentTime;
    private String startTime;
    private String endTime;

    /**
     * The rate and the low/mid/high URL pairs default to "" rather than null, so their getters
     * return an empty string until they are set.
     */
    private String rate = "";
    private String lowRateUrl = "";
    private String lowTvPlayUrl = "";
    private String midRateUrl = "";
    private String midTvPlayUrl = "";
    private String highRateUrl = "";
    private String highTvPlayUrl = "";

    private boolean isMultiVideoMode;
    private boolean skipStart;
    private boolean skipEnd;
    /**
     * Skip times are held as long but cross the parcel as int (see writeToParcel), so only values
     * within int range survive a round trip.
     */
    private long skipStartTime;
    private long skipEndTime;

    private int authtype;

    public OrderContent() {
    }

    public String getEpisodeSequence() {
        return episodeSequence;
    }

    public void setEpisodeSequence(String episodeSequence) {
        this.episodeSequence = episodeSequence;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * getPId/setPId and getpId/setpId are two accessor pairs for the same pId field; a value
     * written through either pair is read back through both.
     */
    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getLowRateUrl() {
        return lowRateUrl;
    }

    public void setLowRateUrl(String lowRateUrl) {
        this.lowRateUrl = lowRateUrl;
    }

    public String getLowTvPlayUrl() {
        return lowTvPlayUrl;
    }

    public void setLowTvPlayUrl(String lowTvPlayUrl) {
        this.lowTvPlayUrl = lowTvPlayUrl;
    }

    public String getMidRateUrl() {
        return midRateUrl;
    }

    public void setMidRateUrl(String midRateUrl) {
        this.midRateUrl = midRateUrl;
    }

    public String getMidTvPlayUrl() {
        return midTvPlayUrl;
    }

    public void setMidTvPlayUrl(String midTvPlayUrl) {
        this.midTvPlayUrl = midTvPlayUrl;
    }

    public String getHighRateUrl() {
        return highRateUrl;
    }

    public void setHighRateUrl(String highRateUrl) {
        this.highRateUrl = highRateUrl;
    }

    public String getHighTvPlayUrl() {
        return highTvPlayUrl;
    }

    public void setHighTvPlayUrl(String highTvPlayUrl) {
        this.highTvPlayUrl = highTvPlayUrl;
    }

    /**
     * The setter drops the "is" prefix but writes the isMultiVideoMode field that this getter
     * reads.
     */
    public boolean isMultiVideoMode() {
        return isMultiVideoMode;
    }

    public void setMultiVideoMode(boolean multiVideoMode) {
        isMultiVideoMode = multiVideoMode;
    }

    public boolean isSkipStart() {
        return skipStart;
    }

    public void setSkipStart(boolean skipStart) {
        this.skipStart = skipStart;
    }

    public boolean isSkipEnd() {
        return skipEnd;
    }

    public void setSkipEnd(boolean skipEnd) {
        this.skipEnd = skipEnd;
    }

    public long getSkipStartTime() {
        return skipStartTime;
    }

    public void setSkipStartTime(long skipStartTime) {
        this.skipStartTime = skipStartTime;
    }

    public long getSkipEndTime() {
        return skipEndTime;
    }

    public void setSkipEndTime(long skipEndTime) {
        this.skipEndTime = skipEndTime;
    }

    public int getAuthtype() {
        return authtype;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    // ================用于接收鉴权及订购返回的数据====================
    private String itemCode = "";
    // 服务类型
    private int serviceType = BESTV_PLAY;
    // 产品编码
    private String productCode = "";
    /**
     * serviceCodes and productCode are parceled in the reverse of their declaration order
     * (serviceCodes first); keep that pairing when editing either parcel method.
     */
    private String serviceCodes = "";
    // 鉴权异常码
    private int authReturnCode = -1;
    // 鉴权异常描述
    private String authReturnDec = "";
    // 订购异常码
    private int orderReturnCode = -1;
    // 订购异常描述
    private String orderReturnDec = "";

    /**
     * authReturnCode stays -1 until it is set or read from a parcel, so -1 means no authorization
     * code has been filled in; orderReturnCode follows the same rule.
     */
    public void setAuthReturnCode(int authReturnCode) {
        this.authReturnCode = authReturnCode;
    }

    public int getAuthReturnCode() {
        return authReturnCode;
    }

    public void setAuthReturnDec(String authReturnDec) {
        this.authReturnDec = authReturnDec;
    }

    public String getAuthReturnDec() {
        return authReturnDec;
    }

    public void setOrderReturnCode(int orderReturnCode) {
        this.orderReturnCode = orderReturnCode;
    }

    public int getOrderReturnCode() {
        return orderReturnCode;
    }

    public void setOrderReturnDec(String orderReturnDec) {
        this.orderReturnDec = orderReturnDec;
    }

    public String getOrderReturnDec() {
        return orderReturnDec;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * serviceType defaults to BESTV_PLAY (1), one of the four play-mode constants at the end of
     * the class, which run from 0 to 3.
     */
    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getServiceCodes() {
        return serviceCodes;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }


    /**
     * uuid has no default and stays null until it is set; it is the last value in the parcel
     * layout.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Any
     * change to one method's sequence or value types needs the same change in the other, or later
     * fields will be read from the wrong positions.
     */
    public OrderContent(Parcel in) {
        itemType = in.readInt();
        pId = in.readString();
        platform = in.readString();
        name = in.readString();
        extendParams = in.readString();
        episodeId = in.readString();
        episodeSequence = in.readString();
        playUrl = in.readString();
        currentTime = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        rate = in.readString();
        lowRateUrl = in.readString();
        lowTvPlayUrl = in.readString();
        midRateUrl = in.readString();
        midTvPlayUrl = in.readString();
        highRateUrl = in.readString();
        highTvPlayUrl = in.readString();
        // Each flag was written as a one-element boolean array, so it is read back into an array
        // of length 1; Parcel.readBooleanArray throws if the target length differs from the
        // written length.
        boolean[] bs = new boolean[1];
        in.readBooleanArray(bs);
        this.isMultiVideoMode = bs[0];
        boolean[] bs1 = new boolean[1];
        in.readBooleanArray(bs1);
        this.skipStart = bs1[0];
        boolean[] bs2 = new boolean[1];
        in.readBooleanArray(bs2);
        this.skipEnd = bs2[0];
        // Widens the int written by writeToParcel back to long; the high 32 bits lost on the write
        // side cannot be recovered here.
        long skipStartTime = in.readInt();
        this.skipStartTime = skipStartTime;
        long skipEndTime = in.readInt();
        this.skipEndTime = skipEndTime;
        int authtype = in.readInt();
        this.authtype = authtype;

        // The result block is read in the same order it is written: auth code, auth text, order
        // code, order text, then itemCode, serviceType, serviceCodes, productCode and uuid.
        this.authReturnCode = in.readInt();
        this.authReturnDec = in.readString();
        this.orderReturnCode = in.readInt();
        this.orderReturnDec = in.readString();

        this.itemCode = in.readString();
        this.serviceType = in.readInt();
        this.serviceCodes = in.readString();
        this.productCode = in.readString();
        this.uuid = in.readString();
    }

    @Override
    public String toString() {
        // Used in the SDK's log output; null fields print as "null", and only the earlier string
        // fields are wrapped in single quotes.
        return "OrderContent{"
                + "itemType=" + itemType
                + ", pId='" + pId + '\''
                + ", platform='" + platform + '\''
                + ", name='" + name + '\''
                + ", extendParams='" + extendParams + '\''
                + ", episodeId='" + episodeId + '\''
                + ", episodeSequence='" + episodeSequence + '\''
                + ", playUrl='" + playUrl + '\''
                + ", currentTime=" + currentTime
                + ", startTime='" + startTime + '\''
                + ", endTime='" + endTime + '\''
                + ", rate='" + rate + '\''
                + ", lowRateUrl='" + lowRateUrl + '\''
                + ", lowTvPlayUrl='" + lowTvPlayUrl + '\''
                + ", midRateUrl='" + midRateUrl + '\''
                + ", midTvPlayUrl='" + midTvPlayUrl + '\''
                + ", highRateUrl='" + highRateUrl + '\''
                + ", highTvPlayUrl='" + highTvPlayUrl + '\''
                + ", isMultiVideoMode=" + isMultiVideoMode
                + ", skipStart=" + skipStart
                + ", skipEnd=" + skipEnd
                + ", skipStartTime=" + skipStartTime
                + ", skipEndTime=" + skipEndTime
                + ", authtype=" + authtype
                + ", authReturnCode=" + authReturnCode
                + ", authReturnDec=" + authReturnDec
                + ", orderReturnDec=" + orderReturnDec
                + ", orderReturnCode=" + orderReturnCode
                + ", itemCode=" + itemCode
                + ", serviceType=" + serviceType
                + ", serviceCodes=" + serviceCodes
                + ", productCode=" + productCode
                + ", uuid=" + uuid
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the Parcel constructor depends on; a
        // new field must be added at the same position in both methods.
        dest.writeInt(itemType);
        dest.writeString(pId);
        dest.writeString(platform);
        dest.writeString(name);
        dest.writeString(extendParams);
        dest.writeString(episodeId);
        dest.writeString(episodeSequence);
        dest.writeString(playUrl);
        dest.writeInt(currentTime);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(rate);
        dest.writeString(lowRateUrl);
        dest.writeString(lowTvPlayUrl);
        dest.writeString(midRateUrl);
        dest.writeString(midTvPlayUrl);
        dest.writeString(highRateUrl);
        dest.writeString(highTvPlayUrl);
        // Each boolean is wrapped in a one-element array to match the array-based reads in the
        // Parcel constructor.
        dest.writeBooleanArray(new boolean[] {isMultiVideoMode});
        dest.writeBooleanArray(new boolean[] {skipStart});
        dest.writeBooleanArray(new boolean[] {skipEnd});
        // The cast keeps only the low 32 bits: for example, 5000000000L is written as 705032704,
        // and that is the value the receiver reads.
        dest.writeInt((int)skipStartTime);
        dest.writeInt((int)skipEndTime);
        dest.writeInt(authtype);

        dest.writeInt(authReturnCode);
        dest.writeString(authReturnDec);
        dest.writeInt(orderReturnCode);
        dest.writeString(orderReturnDec);

        dest.writeString(itemCode);
        dest.writeInt(serviceType);
        dest.writeString(serviceCodes);
        dest.writeString(productCode);
        dest.writeString(uuid);
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel; createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<OrderContent> CREATOR = new Creator<OrderContent>() {
        public OrderContent createFromParcel(Parcel in) {
            return new OrderContent(in);
        }

        public OrderContent[] newArray(int size) {
            return new OrderContent[size];
        }
    };

    // 智联播放
    public static final int ZHILIAN_PLAY = 0;
    // 百视通播放
    public static final int BESTV_PLAY = 1;
    // 咪咕播放
    public static final int MIGU_PLAY = 2;
    // 百视通计费模式，禁止播放
    public static final int BESTV_CHARGE_DISALLOW_PLAY = 3;

}
