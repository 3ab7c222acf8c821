/*
 * Holds one ad creative parsed from a JSON object: its resource URL and type, click URL and
 * redirect type, length, position, ids, text fields, nine lists of Monitor entries and an optional
 * TrueViewModel read from key "EM". The static convert turns a JSON array into a list of these,
 * dropping any entry whose construction throws, and sorts the list by position. Instances pass
 * between components through a Parcel, so writeToParcel and the Parcel constructor must handle the
 * parcelled fields in the same order. The package-private monitor getters are what MonitorAccessor
 * reads.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.net.request.universal.IParameter;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo implements Parcelable, Serializable {
    /**
     * 资源地址，如果是视频则为视频的URL，如果是图片，则为图片的URL
     */
    private String RESOURCE;
    /**
     * 资源类型，图片或视频等
     */
    private String RESOURCE_TYPE;
    private String VDT;
    private String AD_TYPE;
    /*
     * 各类监测上报地址列表
     */
    private ArrayList<Monitor> SU;
    private ArrayList<Monitor> SUS;
    private ArrayList<Monitor> SUE;
    private ArrayList<Monitor> CUM;
    private ArrayList<Monitor> SHU;
    private ArrayList<Monitor> DUS;
    private ArrayList<Monitor> DUE;
    private ArrayList<Monitor> SUP;
    private ArrayList<Monitor> SUR;
    /**
     * 点击事件跳转的URL
     */
    private String CLICK_URL;
    private String VC;
    private String VT;
    private String VN;
    private String VSC;
    private int VP;
    /**
     * 点击后跳转的视频id
     */
    private String CUU;
    /**
     * 广告的时长
     */
    private int AD_LENGTH;
    /**
     * 素材的sdk类型
     */
    private int SDKID;
    /**
     * 素材的点击事件类型
     */
    private int CLICK_REDIRECT_TYPE;
    private String BRS;
    /**
     * 广告在创意列表中的位置
     */
    private int AD_POSITION;
    /**
     * 资源id
     */
    private String AD_ID;
    /**
     * 视频唯一标识,用于缓存
     */
    private String VIDEO_ID;

    /**
     * 视频的清晰度
     */
    private String videoQualityType;

    /**
     * 视频标题
     */
    private String TEXT_TITLE;
    /**
     * 视频内容
     */
    private String TEXT_CONTENT;
    /**
     * 视频描述
     */
    private String DESC;

    private TrueViewModel trueViewInfo;

    /**
     * Values that getClickEventType can be compared against; the stored value comes straight from
     * the integer under "CUF", so any other number, including 7, which has no constant here,
     * passes through unchanged.
     */
    public static final int ClickJumping_BROWSER = 0;
    public static final int ClickJumping_WEBVIEW = 1;
    public static final int ClickJumping_APP_INNER_PLAY = 2;
    public static final int ClickJumping_APP_INNER_PROGRAM_PAGE = 3;
    public static final int ClickJumping_APP_SEMINAR = 4;
    public static final int ClickJumping_ALI_SDK = 5;
    public static final int ClickJumping_GAME_SDK = 6;
    public static final int ClickJumping_URI = 8;

    /**
     * Filled by callers through setUniversalParams after parsing; no JSON key sets it.
     */
    private IParameter universalParams;
    private boolean played;

    /**
     * Every field is read with opt methods, so a missing key gives an empty string or 0 instead of
     * an exception; only a null object throws, which lets convert skip that element. Monitor lists
     * come back null when their key is absent, since Monitor.convert returns null for a null
     * array, and empty when the key holds an empty array.
     */
    AdInfo(JSONObject json) {
        if (json == null) {
            throw new InvalidParameterException("invalid json provider: null");
        }
        this.RESOURCE = json.optString("RS");
        this.RESOURCE_TYPE = json.optString("RST");
        this.VDT = json.optString("VDT");
        this.AD_TYPE = json.optString("AT");
        this.SU = Monitor.convert(json.optJSONArray("SU"));
        this.SUS = Monitor.convert(json.optJSONArray("SUS"));
        this.SUE = Monitor.convert(json.optJSONArray("SUE"));
        this.CUM = Monitor.convert(json.optJSONArray("CUM"));
        this.SHU = Monitor.convert(json.optJSONArray("SHU"));
        this.DUS = Monitor.convert(json.optJSONArray("DUS"));
        this.DUE = Monitor.convert(json.optJSONArray("DUE"));
        this.SUP = Monitor.convert(json.optJSONArray("SUP"));
        this.SUR = Monitor.convert(json.optJSONArray("SUR"));
        // isTureViewAd reports true exactly when this call produced a non-null model.
        this.trueViewInfo = TrueViewModel.convertToModel(json.optJSONObject("EM"));

        this.CLICK_URL = json.optString("CU");
        this.VC = json.optString("VC");

        this.VT = json.optString("VT");
        this.AD_LENGTH = json.optInt("AL");
        this.SDKID = json.optInt("SDKID");
        // The redirect type is matched against the ClickJumping constants; when "CUF" is absent it
        // becomes 0, the same value as ClickJumping_BROWSER.
        this.CLICK_REDIRECT_TYPE = json.optInt("CUF");

        this.VN = json.optString("VN");
        this.VSC = json.optString("VSC");
        this.VP = json.optInt("VP");

        this.BRS = json.optString("BRS");
        this.CUU = json.optString("CUU");

        // This value drives the sort in convert and the lookup in AdWrapper.getAdInfoByPosition; a
        // missing "PST" gives 0, which sorts that ad ahead of every ad with a positive position.
        this.AD_POSITION = json.optInt("PST");
        this.AD_ID = json.optString("IE");
        this.VIDEO_ID = json.optString("VID");
        this.videoQualityType = json.optString("VQT");

        this.TEXT_TITLE = json.optString("TI");
        this.DESC = json.optString("DESC");
        this.TEXT_CONTENT = json.optString("TX");

    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that AdInfo(Parcel) reads back one for one; inserting,
     * removing or reordering a write without the matching read shifts every later value into the
     * wrong field, for example a String read where an int was written. The monitor lists go
     * through writeList, which records a null list as null so it comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RESOURCE);
        dest.writeString(RESOURCE_TYPE);
        dest.writeString(VDT);
        dest.writeString(AD_TYPE);
        dest.writeList(SU);
        dest.writeList(SUS);
        dest.writeList(SUE);
        dest.writeList(CUM);
        dest.writeList(SHU);
        dest.writeList(DUS);
        dest.writeList(DUE);
        dest.writeList(SUP);
        dest.writeList(SUR);
        dest.writeString(CLICK_URL);
        dest.writeString(this.VC);
        dest.writeString(this.VT);
        dest.writeInt(this.AD_LENGTH);
        dest.writeInt(this.SDKID);
        dest.writeInt(this.CLICK_REDIRECT_TYPE);
        dest.writeString(this.VN);
        dest.writeString(this.VSC);
        dest.writeInt(VP);
        dest.writeString(BRS);
        dest.writeString(CUU);
        dest.writeInt(this.AD_POSITION);
        dest.writeString(this.AD_ID);
        dest.writeString(VIDEO_ID);
        dest.writeString(videoQualityType);
        dest.writeString(TEXT_TITLE);
        dest.writeString(DESC);
        dest.writeString(TEXT_CONTENT);
    }

    /**
     * Android looks up this static field when unparcelling an AdInfo, including the elements of
     * lists written with writeList, and builds each instance through the Parcel constructor.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {

        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    /**
     * Convert from message json array
     *
     * @param array JSON data provider (message json)
     * @return ad info list sorted by position
     */
    public static ArrayList<AdInfo> convert(JSONArray array) {
        // A null or empty array yields an empty list, never null.
        ArrayList<AdInfo> stats = new ArrayList<AdInfo>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // optJSONObject gives null for an element that is not an object; the
                    // constructor then throws InvalidParameterException, which is caught so only
                    // that element is dropped and the rest still parse.
                    stats.add(new AdInfo(array.optJSONObject(i)));
                } catch (Exception e) {
                    continue;
                }
            }
        }
        // Sorts ascending by AD_POSITION, e.g. positions 3, 1, 2 become 1, 2, 3; Collections.sort
        // is stable, so ads sharing a position keep their array order.
        Collections.sort(stats, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo o1, AdInfo o2) {

                return compareByPosition(o1, o2);
            }

            public int compareByPosition(AdInfo l, AdInfo r) {

                return l.getAdPosition() - r.getAdPosition();
            }
        });
        return stats;
    }

    /**
     * Must read in exactly the order writeToParcel writes, field for field and type for type.
     */
    public AdInfo(Parcel in) {
        RESOURCE = in.readString();
        RESOURCE_TYPE = in.readString();
        VDT = in.readString();
        AD_TYPE = in.readString();
        // Passing Monitor's class loader lets the Parcel find Monitor.CREATOR for each list
        // element.
        SU = in.readArrayList(Monitor.class.getClassLoader());
        SUS = in.readArrayList(Monitor.class.getClassLoader());
        SUE = in.readArrayList(Monitor.class.getClassLoader());
        CUM = in.readArrayList(Monitor.class.getClassLoader());
        SHU = in.readArrayList(Monitor.class.getClassLoader());
        DUS = in.readArrayList(Monitor.class.getClassLoader());
        DUE = in.readArrayList(Monitor.class.getClassLoader());
        SUP = in.readArrayList(Monitor.class.getClassLoader());
        SUR = in.readArrayList(Monitor.class.getClassLoader());
        CLICK_URL = in.readString();
        VC = in.readString();
        VT = in.readString();
        AD_LENGTH = in.readInt();
        SDKID = in.readInt();
        CLICK_REDIRECT_TYPE = in.readInt();
        VN = in.readString();
        VSC = in.readString();
        VP = in.readInt();
        BRS = in.readString();
        CUU = in.readString();
        AD_POSITION = in.readInt();
        AD_ID = in.readString();
        VIDEO_ID = in.readString();
        videoQualityType = in.readString();
        TEXT_TITLE = in.readString();
        DESC = in.readString();
        TEXT_CONTENT = in.readString();
    }

    public void setUniversalParams(IParameter params) {
        this.universalParams = params;
    }

    public IParameter getUniversalParams() {
        return universalParams;
    }

    public String getResourceURL() {
        return this.RESOURCE;
    }

    public String getResourceType() {
        return this.RESOURCE_TYPE;
    }

    String getAdType() {
        return this.AD_TYPE;
    }

    public String getClickURL() {
        return this.CLICK_URL;
    }

    public int getAdLength() {
        return this.AD_LENGTH;
    }

    public int getClickEventType() {
        return this.CLICK_REDIRECT_TYPE;
    }

    public String getResourceID() {
        return this.AD_ID;
    }

    public TrueViewModel getTrueViewInfo() {
        return this.trueViewInfo;
    }

    public boolean isTureViewAd() {
        return this.trueViewInfo != null;
    }

    public String getVideoQualityType() {
        return this.videoQualityType;
    }

    public int getAdPosition() {
        return this.AD_POSITION;
    }

    public String getClickRedirectVideoID() {
        return this.CUU;
    }

    String getTextTitle() {
        return TEXT_TITLE;
    }

    String getTextContent() {
        return TEXT_CONTENT;
    }

    String getDescription() {
        return DESC;
    }

    public String getVideoID() {
        return this.VIDEO_ID;
    }

    /**
     * Returns the same VIDEO_ID as getVideoID, so two ads with equal "VID" share one cache key,
     * and an ad without "VID" gets the empty string as its key.
     */
    public String getCacheKey() {
        return this.VIDEO_ID;
    }

    /**
     * These package-private getters return the stored lists themselves, so a caller that modifies
     * one changes this ad; each is null when its key was missing from the JSON.
     */
    ArrayList<Monitor> getSU() {
        return SU;
    }

    ArrayList<Monitor> getSUS() {
        return SUS;
    }

    ArrayList<Monitor> getSUE() {
        return SUE;
    }

    ArrayList<Monitor> getCUM() {
        return CUM;
    }

    ArrayList<Monitor> getSHU() {
        return SHU;
    }

    ArrayList<Monitor> getSUP() {
        return SUP;
    }

    ArrayList<Monitor> getSUR() {
        return SUR;
    }

    ArrayList<Monitor> getDUE() {
        return DUE;
    }

    ArrayList<Monitor> getDUS() {
        return DUS;
    }
}
