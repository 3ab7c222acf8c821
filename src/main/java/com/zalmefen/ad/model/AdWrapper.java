/*
 * Wraps one whole ad response: the type code under "P", the ads under "VAL" as a position-sorted
 * AdInfo list, a further AdInfo list under "EMBED", an integer list under "ATS", the skip flag and
 * several strings, plus the raw JSON text. It can be built from a JSON string, a JSONObject, a
 * single AdInfo or a Parcel, and the two JSON constructors parse the same keys the same way.
 * Lookup methods search only the main "VAL" list, by resource id or by position.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWrapper implements Parcelable, Serializable {
    private static final String TAG = "AdWrapper";

    /**
     * Parsed by the String constructor this gives a wrapper with no ads: getAdCount returns 0,
     * getAdType returns -1 because "P" is -1, and canSkipAd returns true because "SKIP" reads back
     * as "1".
     */
    public static final String EMPTY = "{\"SKIP\":1,\"PS\":0,\"P\":-1,\"VAL\":[],\"VER\":\"3.0\"}";
    private String dataJsonStr;
    private String adType;
    private String JS;
    private ArrayList<AdInfo> adInfos;
    private String SKIP;//是否可以跳过（0不可以跳过，1可以跳过）
    private ArrayList<AdInfo> EMBED;
    private ArrayList<Integer> ATS;
    private String RSALL;
    private String REQID;

    /**
     * Caches the parsed form of adType for getAdType, with -1 meaning not yet parsed; it is not
     * parcelled, so a rebuilt wrapper parses again on its first call.
     */
    private int mPosition = -1;

    private String VEDSC;
    private String VELK;

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match AdWrapper(Parcel) one for one; the AdInfo lists are rebuilt
     * through AdInfo.CREATOR and the ATS list as plain Integer values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adType);
        dest.writeString(JS);
        dest.writeList(adInfos);
        dest.writeString(SKIP);
        dest.writeList(EMBED);
        dest.writeList(ATS);
        dest.writeString(RSALL);
        dest.writeString(REQID);
        dest.writeString(dataJsonStr);
        dest.writeString(VEDSC);
        dest.writeString(VELK);
    }

    public static final Creator<AdWrapper> CREATOR = new Creator<AdWrapper>() {

        @Override
        public AdWrapper createFromParcel(Parcel source) {
            return new AdWrapper(source);
        }

        @Override
        public AdWrapper[] newArray(int size) {
            return new AdWrapper[size];
        }
    };

    public AdWrapper(Parcel in) {
        adType = in.readString();
        JS = in.readString();
        adInfos = in.readArrayList(AdInfo.class.getClassLoader());
        SKIP = in.readString();
        EMBED = in.readArrayList(AdInfo.class.getClassLoader());
        ATS = in.readArrayList(Integer.class.getClassLoader());
        RSALL = in.readString();
        REQID = in.readString();
        dataJsonStr = in.readString();
        VEDSC = in.readString();
        VELK = in.readString();
    }

    /**
     * Wraps an already built ad; every other field stays null, so getAdType returns -1, canSkipAd
     * returns false and getDataJson returns null.
     */
    public AdWrapper(AdInfo adinfo) {
        this.adInfos = new ArrayList<>();
        adInfos.add(adinfo);
    }

    /**
     * "P" and "VAL" are read with get methods, so a response missing either throws JSONException
     * and no wrapper is built; every other key is optional, and an absent "EMBED" or "ATS" gives
     * an empty list.
     */
    public AdWrapper(String json) throws JSONException {
        this.dataJsonStr = json;
        JSONObject jsonObj = new JSONObject(json);
        adType = jsonObj.getString("P");
        JS = jsonObj.optString("JS");
        adInfos = AdInfo.convert(jsonObj.getJSONArray("VAL"));
        SKIP = jsonObj.optString("SKIP");
        EMBED = AdInfo.convert(jsonObj.optJSONArray("EMBED"));
        ATS = convertIntArray(jsonObj.optJSONArray("ATS"));
        RSALL = jsonObj.optString("RSALL");
        REQID = jsonObj.optString("REQID");

        VEDSC = jsonObj.optString("VEDSC");
        VELK = jsonObj.optString("VELK");
    }

    /**
     * Parses like the String constructor but keeps the object's toString as the raw text; a null
     * object leaves every field null without throwing, so getAdCount returns 0.
     */
    public AdWrapper(JSONObject jsonObj) throws JSONException {
        if (null != jsonObj) {
            this.dataJsonStr = jsonObj.toString();
            adType = jsonObj.getString("P");
            JS = jsonObj.optString("JS");
            adInfos = AdInfo.convert(jsonObj.getJSONArray("VAL"));
            SKIP = jsonObj.optString("SKIP");
            EMBED = AdInfo.convert(jsonObj.optJSONArray("EMBED"));
            ATS = convertIntArray(jsonObj.optJSONArray("ATS"));
            RSALL = jsonObj.optString("RSALL");
            REQID = jsonObj.optString("REQID");

            VEDSC = jsonObj.optString("VEDSC");
            VELK = jsonObj.optString("VELK");
        }
    }

    /**
     * Elements that cannot be read as ints are skipped instead of failing the whole list, e.g. [1,
     * "x", 3] gives [1, 3]; a null or empty array gives an empty list.
     */
    private ArrayList<Integer> convertIntArray(JSONArray jsonArray) {
        ArrayList<Integer> stats = new ArrayList<Integer>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    stats.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    continue;
                }
            }
        }
        return stats;
    }


    String getDataJson() {
        return dataJsonStr;
    }

    public ArrayList<AdInfo> getAllAdInfo() {
        return adInfos;
    }

    /**
     * Parses adType on first use and caches the result, e.g. "5" gives 5; text that is not an
     * integer, or null, gives -1.
     */
    public int getAdType() {
        int adtype;
        if (mPosition != -1) {
            adtype = mPosition;
        } else {
            try {
                adtype = Integer.valueOf(adType);
            } catch (Exception e) {
                e.printStackTrace();
                adtype = -1;
            }
            mPosition = adtype;
        }
        return adtype;
    }


    /**
     * Returns the first ad whose resource id equals seedId, or null when seedId is null or empty
     * or no ad matches.
     */
    public AdInfo getAdInfoByID(String seedId) {
        AdInfo info = null;
        if (!TextUtils.isEmpty(seedId)) {
            Iterator<AdInfo> iterator = adInfos.iterator();
            while (iterator.hasNext()) {
                AdInfo ai = iterator.next();
                String id = ai.getResourceID();
                if (id.equals(seedId)) {
                    info = ai;
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Returns the first ad whose AD_POSITION equals position; lists built from JSON are sorted by
     * position, so this is the earliest such ad, and null comes back when none matches.
     */
    public AdInfo getAdInfoByPosition(int position) {
        AdInfo info = null;
        for (AdInfo ai : adInfos) {
            int id = ai.getAdPosition();
            if (id == position) {
                info = ai;
                break;
            }
        }
        return info;
    }

    public int getAdCount() {
        int count = adInfos == null ? 0 : adInfos.size();
        return count;
    }

    public boolean containsId(String id) {
        boolean contained = false;
        if (adInfos == null || TextUtils.isEmpty(id)) {
            contained = false;
        } else {
            for (AdInfo ad : adInfos) {
                if (ad.getResourceID().equals(id)) {
                    contained = true;
                    break;
                }
            }
        }
        return contained;
    }

    /**
     * Returns null instead of an empty list when there are no ads, and skips null ads and empty
     * ids, so the result can be shorter than getAdCount.
     */
    public ArrayList<String> getAllResourceId() {
        ArrayList<String> resIdList = null;
        if (adInfos != null && adInfos.size() != 0) {
            resIdList = new ArrayList<>(adInfos.size());
            for (AdInfo adinfo : adInfos) {
                if (adinfo != null && !TextUtils.isEmpty(adinfo.getResourceID())) {
                    resIdList.add(adinfo.getResourceID());
                }
            }
        }
        return resIdList;
    }

    /**
     * 是否可以跳过（0不可以跳过，1可以跳过）
     */
    public boolean canSkipAd() {
        // Only the exact text "1" allows skipping; an absent key, "0" or any other value does not.
        return !TextUtils.isEmpty(SKIP) && SKIP.equals("1");
    }

    public String getRsAll() {
        return RSALL;
    }

    public String getReqId() {
        return REQID;
    }

    public String getVEDSC() {
        return VEDSC;
    }

    public void setVEDSC(String VEDSC) {
        this.VEDSC = VEDSC;
    }

    public String getVELK() {
        return VELK;
    }

    public void setVELK(String VELK) {
        this.VELK = VELK;
    }
}
