/*
 * Describes one playable stream at a given definition level: H.264 and H.265 main and backup URLs,
 * DRM type and keys, size and flags, mostly through plain accessors. The static helpers work on
 * lists of these. includeDefinition tests whether a level is present, and getLittleDefinition uses
 * it with definitionListIsValid to fall back to a nearby lower level. comparator orders entries by
 * level, and testDefinition strips levels 2 and 3 in place. All of them compare only the
 * definition field, as an ordered integer.
 */
package com.yunos.tv.player.entity;

import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.log.SLog;

import java.util.Comparator;
import java.util.List;

public class Definition {
    private static final String TAG = "Definition";
    // definition
    public static final int INVALID_DEFINITION = -1;

    // drm type
    public static final int DRM_TYPE_NONE = 1;
    /**
     * DRM type codes are distinct powers of two; the CENC code is 32 and CBCS is 16, which is not
     * declaration order.
     */
    public static final int DRM_TYPE_COPYRIGHT = 2;
    public static final int DRM_TYPE_CHINA = 4;
    public static final int DRM_TYPE_WIDEVINE = 8;
    public static final int DRM_TYPE_WIDEVINE_CENC = 32;//widevine cenc (AES_CTR)
    public static final int DRM_TYPE_WIDEVINE_CBCS = 16;//widevine cbcs (AES_CBC)

    // drm tag
    public static final String DRM_TAG_COPYRIGHT = "copyrightDRM";
    public static final String DRM_TAG_CHINA = "chinaDRM";
    public static final String DRM_TAG_WIDEVINE = "widevine";
    public static final String DRM_TAG_WIDEVINE_CENC = "cenc";
    public static final String DRM_TAG_WIDEVINE_CBCS = "cbcs";

    // url
    public static final String URL_EMPTY = "null_url";

    /**
     * Primary H.264 address; LiveVideoInfo.getPlayUrl reads only this field, never h265Url.
     */
    public String url;
    public String backup_url;//备用url
    public String h265Url;
    public String h265Backup_url;
    /**
     * Integer level compared by every static helper here; getLittleDefinition steps down by
     * subtracting from it, so the numeric order matters.
     */
    public int definition;//当前码流
    public boolean isH265;//是否是h265码流
    public int bandWidth;
    public int drmType;//DRM加密方式，1：表示不加密，2:表示版权通DRM加密，4:表示中国区DRM加密
    public String drmKey;
    public String drmLicenceUrl;
    public String widevineDrmKey;
    public int vrMode;

    /**
     * Copied from a live quality entry by LiveVideoInfo.updateDefinitions.
     */
    public int code;
    public int width;
    public int height;
    public boolean upsMaster;

    /**
     * Levels run 0 to 9 with no gaps, so getLittleDefinition's subtraction steps through
     * neighbouring constants, e.g. from DEF_4K (4) down to DEF_CHAOQING (3).
     */
    public static final int DEF_LIUCHANG   = 0; // 流畅
    public static final int DEF_QINGXI     = 1; // 清晰
    public static final int DEF_GAOQING    = 2; // 高清
    public static final int DEF_CHAOQING   = 3; // 超清
    public static final int DEF_4K         = 4; // 4K
    public static final int DEF_HLS        = 5; // 自适应流
    public static final int DEF_DOLBY      = 6; // 杜比
    public static final int HDR_1080       = 7; // 1080 HDR专用
    public static final int HDR_4K         = 8; // 4K HDR专用
    public static final int FRAME_ENJOY    = 9; // 高帧率优享版

    public String autoHlsList;
    public String h264StreamType;
    public String h265StreamType;
    public String h264AutoHlsList;
    public int mMilliseconds_video;

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int def) {
        definition = def;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackup_url() {
        return backup_url;
    }

    public void setBackup_url(String backup_url) {
        this.backup_url = backup_url;
    }

    public String getH265Url() {
        return h265Url;
    }

    public void setH265Url(String h265Url) {
        this.h265Url = h265Url;
    }

    public String getH265Backup_url() {
        return h265Backup_url;
    }

    public void setH265Backup_url(String h265Backup_url) {
        this.h265Backup_url = h265Backup_url;
    }

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int type) {
        drmType = type;
    }
    
    public String getDrmKey() {
        return drmKey;
    }
    
    public void setDrmKey(String drmkey) {
        drmKey = drmkey;
    }
    
    public int getVrMode() {
        return vrMode;
    }
    
    public void setVrMode(int mode) {
        vrMode = mode;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }
    
    public String getAutoHlsList() {
        return autoHlsList;
    }

    public void setAutoHlsList(String autoHlsList) {
        this.autoHlsList = autoHlsList;
    }

    public void setH264AutoHlsList(String h264autoHlsList) {
        this.h264AutoHlsList = h264autoHlsList;
    }

    /**
     * 是否包含某一个清晰度 .
     * @return true: 包含此清晰度, false: 没有此清晰度
     */
    public static boolean includeDefinition( List<Definition> definitionList, int definition) {
        boolean result = false;
        // A null or empty list returns false without logging the size. Otherwise the first element
        // whose level equals the argument ends the scan.
        if (definitionList != null && !definitionList.isEmpty()) {
            Logger.log(TAG, " change_video fill definition url " + definitionList.size());
            if (definitionList != null && !definitionList.isEmpty()) {
                for (int i = 0; i < definitionList.size(); i++) {
                    if (definitionList.get(i).definition == definition) {
                        result = true;
                        break;
                    }
                }
            }
        }

        SLog.i(TAG, " include definition: " + result + " definition: " + definition);
        return result;
    }

    /**
     * 列表中没有当前清晰度时, 返回列表中比当前清晰度小的最接近的清晰度 .
     * @return 比此清晰度小的清晰度, 没有时返回-1
     */
    public static int getLittleDefinition( List<Definition> definitionList, int definition) {
        // Starts at -1. It is also returned when the list is null or empty, and when the exact
        // level is present, so in that case a caller gets -1 rather than the requested level.
        int littleDefinition = -1;

        if (definitionListIsValid(definitionList) && !includeDefinition(definitionList, definition)) {
            //如果没有包含 当前清晰度, 看看是否包含低一级的清晰度
            for (int i = 0; i < definitionList.size(); i++) {
                // Tries one level lower, then two, three and four, keeping the first hit. With
                // list {0,1} and definition 3: 3 is absent, 2 is absent, 1 is found, so it returns
                // 1. Gaps larger than four are never bridged: list {4} with definition 9 checks 8
                // through 5 and returns -1.
                if (definitionList.get(i).definition == (definition - 1)) {
                    littleDefinition = definitionList.get(i).definition;
                    break;
                }
            }

            if (littleDefinition == -1) {
                for (int i = 0; i < definitionList.size(); i++) {
                    if (definitionList.get(i).definition == (definition - 2)) {
                        littleDefinition = definitionList.get(i).definition;
                        break;
                    }
                }
            }

            if (littleDefinition == -1) {
                for (int i = 0; i < definitionList.size(); i++) {
                    if (definitionList.get(i).definition == (definition - 3)) {
                        littleDefinition = definitionList.get(i).definition;
                        break;
                    }
                }
            }

            if (littleDefinition == -1) {
                for (int i = 0; i < definitionList.size(); i++) {
                    if (definitionList.get(i).definition == (definition - 4)) {
                        littleDefinition = definitionList.get(i).definition;
                        break;
                    }
                }
            }
        }

        SLog.i(TAG, " little definition: " + littleDefinition);
        return littleDefinition;
    }

    /**
     * 判断清晰度列表是否有效 .
     */
    private static boolean definitionListIsValid(List<Definition> definitionList) {
        return definitionList != null && !definitionList.isEmpty();
    }

    /**
     * Orders ascending by definition. When either side is null it returns 0, so nulls compare
     * equal to everything.
     */
    public static Comparator<Definition> comparator = new Comparator<Definition>(){
        @Override
        public int compare(Definition lhs, Definition rhs) {
            int result = 0;
            if(lhs != null && rhs != null){
                if(lhs.definition < rhs.definition){
                    result = -1;
                }else if (lhs.definition > rhs.definition){
                    result = 1;
                }else{
                    result = 0;
                }
            }
            return result;
        }

    };

    /**
     * Removes every entry at level 2 or 3 from the given list itself and returns that same list,
     * so the list must be non-null and modifiable.
     */
    public static List<Definition> testDefinition( List<Definition> definitions) {

        for( int i = 0; i<definitions.size(); i++){
            SLog.i(TAG, " remove definition: dee: " + definitions.toString());
            if(definitions.get(i).definition == 2 || definitions.get(i).definition == 3){
                SLog.i(TAG, " remove definition: " + definitions.get(i).definition);
                // Worked case: [1,2,3,4] loses 2 at i=1, then i comes back to 1 and finds 3,
                // leaving [1,4].
                definitions.remove(i);
                // 删除后下一个元素移到当前位置
                i--;
            }

        }

        return definitions;
    }

    public String getWidevineDrmKey() {
        return widevineDrmKey;
    }

    public void setWidevineDrmKey(String widevineDrmKey) {
        this.widevineDrmKey = widevineDrmKey;
    }

    public String getDrmLicenceUrl() {
        return drmLicenceUrl;
    }

    public void setDrmLicenceUrl(String url) {
        drmLicenceUrl = url;
    }

    /*
    * 设置视频时长*/
    public void setMilliseconds_video(int milliseconds_video) {
        this.mMilliseconds_video = milliseconds_video;
    }

    public int getMilliseconds_video() {
        return mMilliseconds_video;
    }

    /** 获取自适应流状态值 **/
    public boolean isUpsMaster() {
        return upsMaster;
    }

    /** 设置自适应流状态值 **/
    public void setUpsMaster(boolean upsMaster) {
        this.upsMaster = upsMaster;
    }
}
