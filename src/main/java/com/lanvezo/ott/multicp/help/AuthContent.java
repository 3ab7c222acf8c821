/*
 * Carries one playback and authorization request between processes as a Parcelable. It holds title
 * and episode identifiers, play URLs for three quality levels, skip settings, auth and order
 * results, and billing codes. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR wraps that constructor so IMultiCPCallback.Stub can rebuild
 * an instance from incoming transaction data. Apart from parceling, the class is plain state with
 * getters and setters, and several fields carry non-null defaults until a setter changes them.
 */
package com.lanvezo.ott.multicp.help;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthContent implements Parcelable {

    /**
     * 平台类型
     */
    private int itemType;
    /**
     * 影片id
     */
    private String pId;
    /**
     * 播放平台
     */
    private String platform;
    /**
     * 影片名称
     */
    private String name;
    /**
     * Has no default and is null until set. This class never parses it; it only passes it through
     * parceling and toString.
     */
    private String extendParams;
    /**
     * 每集id
     */
    private String episodeId;
    /**
     * 集数
     */
    private String episodeSequence;
    /**
     * 影片播放地址
     */
    private String playUrl;
    /**
     * 影片起播时间
     */
    private int currentTime;
    /**
     * 播放开始时间
     */
    private String startTime;
    /**
     * 播放结束时间
     */
    private String endTime;
    /**
     * 播放码率
     */
    private String rate = "";
    /**
     * 标清码率地址
     */
    private String lowRateUrl = "";
    /**
     * 标清播放地址
     */
    private String lowTvPlayUrl = "";
    /**
     * 高清码率地址
     */
    private String midRateUrl = "";
    /**
     * 高清播放地址
     */
    private String midTvPlayUrl = "";
    /**
     * 超清码率地址
     */
    private String highRateUrl = "";
    /**
     * 超清播放地址
     */
    private String highTvPlayUrl = "";
    /**
     * 多播放头地址支持
     */
    private boolean isMultiVideoMode;
    /**
     * 片头/片尾跳过
     */
    private boolean skipStart;
    /**
     * Like skipStart, it is parceled as a one-element boolean array rather than as an int.
     */
    private boolean skipEnd;
    /**
     * Held as a long but parceled with writeInt, so only values within int range survive a round
     * trip unchanged. For example, 90000 comes back as 90000, while 3000000000 keeps only its low
     * 32 bits and comes back as -1294967296.
     */
    private long skipStartTime;
    /**
     * Subject to the same int-range limit on the parcel as skipStartTime.
     */
    private long skipEndTime;
    private int authtype;
    /**
     * Starts at -1. Like orderReturnCode, it changes only through its setter or when read back
     * from a Parcel.
     */
    private int authReturnCode = -1;
    private String authReturnDec = "";
    private int orderReturnCode = -1;
    private String orderReturnDec = "";

    /**
     * 计费时需要用到的信息
     */
    private String itemCode = "";
    /**
     * Defaults to 1, not 0, for objects made with the no-arg constructor. A parceled object takes
     * whatever value was written.
     */
    private int serviceType = 1;
    private String productCode = "";
    private String serviceCodes = "";

    /**
     * Has no default and stays null until set; Parcel writeString and readString carry that null
     * across unchanged.
     */
    private String uuid;

    /**
     * Leaves every field at its declared default, for example authReturnCode -1 and serviceType 1.
     */
    public AuthContent() {
        super();
    }

    /**
     * Reads must mirror writeToParcel one for one, in type and in order. Reordering or adding a
     * field on one side only shifts every later value and mixes up ints and strings.
     */
    public AuthContent(Parcel in) {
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
        // readBooleanArray fills the given array and needs its length to equal the written length.
        // Here that length is 1, matching the single-element arrays from writeToParcel.
        boolean[] multiVideoModeValue = new boolean[1];
        in.readBooleanArray(multiVideoModeValue);
        isMultiVideoMode = multiVideoModeValue[0];
        boolean[] skipStartValue = new boolean[1];
        in.readBooleanArray(skipStartValue);
        skipStart = skipStartValue[0];
        boolean[] skipEndValue = new boolean[1];
        in.readBooleanArray(skipEndValue);
        skipEnd = skipEndValue[0];
        // readInt widens the value back into the long fields, so the result is whatever 32-bit int
        // was written.
        skipStartTime = in.readInt();
        skipEndTime = in.readInt();
        authtype = in.readInt();
        authReturnCode = in.readInt();
        authReturnDec = in.readString();
        orderReturnCode = in.readInt();
        orderReturnDec = in.readString();

        // Billing fields come last. serviceCodes precedes productCode here and in writeToParcel,
        // the reverse of their declaration order, and both sides must keep that order.
        itemCode = in.readString();
        serviceType = in.readInt();
        serviceCodes = in.readString();
        productCode = in.readString();
        uuid = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no special content flags, for example no file descriptors among the parceled
        // fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout that the Parcel constructor reads back. The flags
        // argument is not used.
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
        // Each boolean is wrapped in its own one-element array, which the reader unwraps with a
        // matching array of length 1.
        dest.writeBooleanArray(new boolean[]{isMultiVideoMode});
        dest.writeBooleanArray(new boolean[]{skipStart});
        dest.writeBooleanArray(new boolean[]{skipEnd});
        // The narrowing casts keep only the low 32 bits of the long times.
        dest.writeInt((int) skipStartTime);
        dest.writeInt((int) skipEndTime);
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
     * 多剧集每集的索引
     */
    public String getEpisodeSequence() {
        return episodeSequence;
    }
    public void setEpisodeSequence(String episodeSequence) {
        this.episodeSequence = episodeSequence;
    }
    /**
     * 播放开始时间
     */
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    /**
     * 播放结束时间
     */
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
    /*
     * 影片Id
     */
    public String getPId() {
        // getPId and getpId, and their setters, read and write the same pId field; both spellings
        // exist side by side.
        return pId;
    }
    public void setPId(String pId) {
        this.pId = pId;
    }
    /**
     * 影片播放平台
     */
    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    /*
     * 影片名称
     */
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
    /*
     *影片每集的id
     */
    public String getEpisodeId() {
        return episodeId;
    }
    /**
     * Despite the parameter name, the value is stored in episodeId.
     */
    public void setEpisodeId(String vodId) {
        this.episodeId = vodId;
    }
    /*
     * 影片播放地址
     */
    public String getPlayUrl() {
        return playUrl;
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    /*
     * 播发平台标识
     */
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
    public boolean isMultiVideoMode() {
        return isMultiVideoMode;
    }
    public void setMultiVideoMode(boolean isMultiVideoMode) {
        this.isMultiVideoMode = isMultiVideoMode;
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

    /**
     * Parcelable factory. createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<AuthContent> CREATOR = new Creator<AuthContent>() {
        @Override
        public AuthContent createFromParcel(Parcel in) {
            return new AuthContent(in);
        }

        @Override
        public AuthContent[] newArray(int size) {
            return new AuthContent[size];
        }
    };

    /**
     * Plain int codes. Nothing in this class reads them or checks itemType or authtype against
     * them.
     */
    public static final int ZHILIAN_PLAY = 0; // 直连
    public static final int BESTV_PLAY = 1; // 灰度
    public static final int MIGU_PLAY = 2; // 咪咕
    public static final int BESTV_CHARGE_DISALLOW_PLAY = 3;// 计费不允许灰度用户播发

    public int getAuthReturnCode() {
        return authReturnCode;
    }

    public void setAuthReturnCode(int authReturnCode) {
        this.authReturnCode = authReturnCode;
    }

    public String getAuthReturnDec() {
        return authReturnDec;
    }

    public void setAuthReturnDec(String authReturnDec) {
        this.authReturnDec = authReturnDec;
    }

    public int getOrderReturnCode() {
        return orderReturnCode;
    }

    public void setOrderReturnCode(int orderReturnCode) {
        this.orderReturnCode = orderReturnCode;
    }

    public String getOrderReturnDec() {
        return orderReturnDec;
    }

    public void setOrderReturnDec(String orderReturnDec) {
        this.orderReturnDec = orderReturnDec;
    }

    public String getItemCode() {
        return itemCode;
    }
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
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

    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    @Override
    public String toString() {
        // Lists every field, with null fields printed as "null". String values through
        // highTvPlayUrl are quoted, later ones such as authReturnDec are not, and orderReturnDec
        // is printed before orderReturnCode.
        return "AuthContent{" +
                "itemType=" + itemType +
                ", pId='" + pId + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", extendParams='" + extendParams + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", episodeSequence='" + episodeSequence + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", currentTime=" + currentTime +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", rate='" + rate + '\'' +
                ", lowRateUrl='" + lowRateUrl + '\'' +
                ", lowTvPlayUrl='" + lowTvPlayUrl + '\'' +
                ", midRateUrl='" + midRateUrl + '\'' +
                ", midTvPlayUrl='" + midTvPlayUrl + '\'' +
                ", highRateUrl='" + highRateUrl + '\'' +
                ", highTvPlayUrl='" + highTvPlayUrl + '\'' +
                ", isMultiVideoMode=" + isMultiVideoMode +
                ", skipStart=" + skipStart +
                ", skipEnd=" + skipEnd +
                ", skipStartTime=" + skipStartTime +
                ", skipEndTime=" + skipEndTime +
                ", authtype=" + authtype +
                ", authReturnCode=" + authReturnCode +
                ", authReturnDec=" + authReturnDec +
                ", orderReturnDec=" + orderReturnDec +
                ", orderReturnCode=" + orderReturnCode +
                ", itemCode=" + itemCode +
                ", serviceType=" + serviceType +
                ", serviceCodes=" + serviceCodes +
                ", productCode=" + productCode +
                ", uuid=" + uuid +
                '}';
    }

}
