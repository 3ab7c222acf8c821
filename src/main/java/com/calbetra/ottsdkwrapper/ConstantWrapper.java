/*
 * Groups constants and static accessors under nested classes, each named after a player SDK class.
 * They cover OTTPlayer state and license, MTop keys, DRM type codes, playback tag and header keys,
 * and checks of the player core that OttAbilityManager currently reports. Every method only reads
 * from or forwards to the SDK, so results reflect SDK state at the moment of the call.
 */
package com.calbetra.ottsdkwrapper;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.MtopConstants;

public class ConstantWrapper {
    /**
     * Shares its simple name with the SDK's OTTPlayer, so its methods must name the SDK class by
     * its fully qualified name.
     */
    public static class OTTPlayer {

        /**
         * 获取是否是debug模式
         */
        public static boolean isDebug() {
            return com.yunos.tv.player.OTTPlayer.isDebug();
        }

        //授权常量
        public static final int LICENSE_NONE = 0;
        public static final int LICENSE_HUASU = 1;//华数的授权
        public static final int LICENSE_CIBN = 7;//CIBN授权

        /**
         * Compare the result with the LICENSE_ constants above: 0 means none, 1 means Huasu and 7
         * means CIBN.
         */
        public static int getLicense() {
            return com.yunos.tv.player.OTTPlayer.getLicense();
        }

        public static String getCCode() {
            return com.yunos.tv.player.OTTPlayer.getCCode();
        }

        public static String getAccsAppKey() {
            return com.yunos.tv.player.OTTPlayer.getAccsAppKey();
        }

        public static boolean isThirdParty() {
            // Reads the SDK's public static fields directly rather than through a getter, so the
            // value is whatever the SDK has set at the time of the call.
            return com.yunos.tv.player.OTTPlayer.isThirdParty;
        }

        public static boolean isInit() {
            return com.yunos.tv.player.OTTPlayer.isSdkInited;
        }

        public static String getYkTtid() {
            return com.yunos.tv.player.OTTPlayer.getYkTtid();
        }
    }

    public static class OttMTopConst {

        /**
         * UT上报的AppKey
         */
        public static String getUtAppKey() {
            // Both values are plain static fields on MtopConstants, read on each call and not
            // cached here.
            return MtopConstants.shellAppKey;
        }
        /**
         * ttid
         */
        public static String getTtid() {
            return MtopConstants.ttid;
        }
    }

    public static class Definition {
        /**
         * These codes go with the TAG_SOURCE_DRM_TYPE tag key below.
         */
        public static final int DRM_TYPE_NONE = 1;//无版权
        public static final int DRM_TYPE_COPYRIGHT = 2;//国外版权
        public static final int DRM_TYPE_CHINA = 4;//国内版权
    }

    public static class PlaybackInfo {
        /**
         * CardVideoType的tag key
         */
        public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";
    }

    public static class VideoPlaybackInfo {
        public static final String TAG_PLAY_TYPE = "play_type";
        public static final String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
        /**
         * header key，视频的psid
         */
        public static final String HEADER_DATASOURCE_VIDEO_PSID = "video_psid";
        /**
         * DRM 秘钥
         */
        public static final String TAG_SOURCE_DRM_KEY = "source drm key";

        /**
         * tag key，指定视频的drm类型
         */
        public static final String TAG_SOURCE_DRM_TYPE = "source drm Type";

        public static final String TAG_SOURCE_DRM_DECRYPT = "shuttle_disable_drm_decrypt";

        /**
         * 是否是点播
         */
        public static boolean isPlayVod(String type) {
            // Delegates to the SDK entity, so what counts as video on demand is decided there from
            // the type string.
            return com.yunos.tv.player.media.entity.VideoPlaybackInfo.isPlayVod(type);
        }
    }

    /**
     * Each check fetches the current type from OttAbilityManager on every call and compares it
     * with one AliPlayerType constant using ==, so two calls in a row can disagree if the type
     * changes between them.
     */
    public static class PlayerFactory {
        /**
         * 返回当前Player factory的内核是否是ALY的内核
         *
         * @return yes for Ali core
         */
        public static boolean isCurrentCore() {
            return AliPlayerType.AliPlayerType_Core
                    == OttAbilityManager.getInstance().getAliPlayerType();
        }

        /**
         * 返回当前Player factory的内核是否是ALY的软解码
         *
         * @return yes for Ali soft decoding
         */
        public static boolean isCurrentSoft() {
            return AliPlayerType.AliPlayerType_Soft
                    == OttAbilityManager.getInstance().getAliPlayerType();
        }

        /**
         * 返回当前Player factory的内核是否是系统
         *
         * @return yes for system core
         */
        public static boolean isCurrentSystem() {
            return AliPlayerType.AliPlayerType_Android
                    == OttAbilityManager.getInstance().getAliPlayerType();
        }
    }
}
