/*
 * Works out which player engine to use and the media-ability string the device reports.
 * refreshAliPlayerAbility reads the server ability text and passes it to updateAliPlayerAbility.
 * That method sets per-feature flags from substring matches, or from the device-model sets when
 * the text is silent, then pushes the resulting type to AliPlayerFactory and calls
 * checkDeviceMediaAbility, which rewrites the system ability into deviceMediaAbility.
 * getDeviceMediaAbility and the IAbilityAdapter built here read that result, refreshing first when
 * it is empty. A manual type override, a saved last type and an H.265 failure flag also live in
 * this one shared instance.
 */
package com.yunos.tv.player.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.listener.IAbilityAdapter;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.tsproxy.TsProxyManager;

import java.util.HashSet;
import java.util.Set;

public class OttAbilityManager {

    /**
     * Created by the first getAbilityAdapter call and returned by every later call.
     */
    private static IAbilityAdapter abilityAdapter = null;

    private String deviceMediaAbility;//最终设备支持的ability

    /**
     * Device models that get the Core player type when the server text does not set
     * system_media_player_type; matched exactly against SystemProUtils.getDeviceModel().
     */
    static Set<String> systemPlayerDevices = new HashSet<String>() {
        {
            add("MagicBox1s_Plus");
            add("MagicBox1s_Pro");
            add("MagicBox2");
           add("MagicBox_M13");
           add("MagicBox_M16C");
           add("MagicBox_M16S");
           add("MagicBox_M17");
           add("MagicBox_M17S");
           add("CoolBox_A17");
           add("MagicBox_T17");
           add("MagicBox_M18S");
           add("VSOON_3128");
           add("INPHIC_I9H");
           add("10MOONS_GT7");
           add("IDER_BBA71");
           add("OTT_RK3128");
           add("KBE_H8");
           add("KKTV_K55S_HSV310");
           add("CVTE_HV310_512M_PB801");

        }
    };

    /**
     * Models allowed 4K H.265 when the server text does not declare a 3840x2160 H.265 decoder,
     * provided H.265 decoding is also on for them.
     */
    static Set<String> uhdH265Devices = new HashSet<String>() {
        {
            add("MagicBox_M13");
            add("MagicBox_M16S");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
            add("CHE9000");
            add("LED_F0C36A");


        }
    };

    /**
     * Models given H.265 hardware decoding when the server text has neither an enable:1 nor an
     * enable:0 entry for hw_video_dec_h265.
     */
    static Set<String> h265DecodeDevices = new HashSet<String>() {
        {
            add("MagicBox_M13");
            add("MagicBox_M16C");
            add("MagicBox_M16S");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("Haier2969");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");

            add("CHD3000iD");
            add("CHD3700i_512M");
            add("CHE9000");

            add("LED_F0C36A");
        }
    };

    /**
     * Models that turn on both VR modes when the server text is silent on them.
     */
    static Set<String> vrDevices = new HashSet<String>() {
        {
            add("MagicBox_M16S");
        }
    };

    /**
     * Filled only if OTTPlayer.isDebug() is true when the class is initialized; otherwise the set
     * stays empty and isFrameEnjoyTestDevice returns false for every model.
     */
    static Set<String> frameEnjoyTestDevices = new HashSet<String>() {
        {
            if (OTTPlayer.isDebug()) {
                add("VIDAA_TV_prefix_Hi3751v811");
                add("BRAVIA 4K UR1");
                add("KONKA Android TV V811");
                add("OSCA-550A");
                add("HRA962X2_2G_WF");
                add("MagicBox_M16S");
                add("BRAVIA 4K GB");
                add("HEGE-560");
            }
        }
    };

    /**
     * Feature flags rewritten on each updateAliPlayerAbility call; systemPlayerEnabled selects
     * AliPlayerType_Core in getAliPlayerType, and h265DecEnabled decides whether
     * checkDeviceMediaAbility keeps the h265 token.
     */
    private boolean systemPlayerEnabled=false;
    private boolean h265DecEnabled=false;
    private boolean uhdH265Enabled=false;
    private boolean vrCubicEnabled=false;
    private boolean vrNormalEnabled=false;
    /**
     * Last text applied by updateAliPlayerAbility, after space removal; refreshAliPlayerAbility
     * compares fresh text against it to skip unchanged updates.
     */
    private String serverAbility;

    /**
     * When non-null, the value set by setAliPlayerType takes precedence over systemPlayerEnabled.
     */
    private AliPlayerType aliPlayerTypeOverride = null;
    private boolean forceAliSelfPlayerType = false;
    /**
     * Saved by setLastAliPlayerType so that restoreLastAliPlayerType can reinstall it as the
     * override.
     */
    private AliPlayerType lastAliPlayerType = null;

    /**
     * Set after an H.265 playback failure; while it is true, needH265 returns false on both of its
     * paths.
     */
    private boolean h265Failed = false;

    private OttAbilityManager() {

    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        private final static OttAbilityManager instance = new OttAbilityManager();
    }

    public final static OttAbilityManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getDeviceMediaAbility() {
        // Builds the ability lazily on the first read; third-party hosts skip this and get
        // whatever was last set, possibly null.
        if (TextUtils.isEmpty(deviceMediaAbility) && !OTTPlayer.isThirdParty) {
            refreshAliPlayerAbility(true);
        }

        if (OTTPlayer.isDebug()) {
            SLog.d("OttAbilityManager","getDeviceMediaAbility:"+deviceMediaAbility);
        }
        return deviceMediaAbility;
    }


    /**
     * Synchronized so that flag updates and the rebuilt deviceMediaAbility from concurrent
     * callers, such as the adapter's setAbility and the refresh after the libraries load, do not
     * interleave.
     */
    public synchronized void updateAliPlayerAbility(String ability) {

        if (!TextUtils.isEmpty(ability)) {
            // Spaces are stripped so the quoted-key substring checks below also match spaced JSON;
            // for example "hw_video_dec_h265": "enable:1" becomes "hw_video_dec_h265":"enable:1".
            ability = ability.replace(" ", "");
        }

        SLog.d("OttAbilityManager","updateAliPlayerAbility called serverAbility="+ability);

        String systemAbility = OttSystemConfig.getDeviceSystemMediaAbility();
        SLog.d("OttAbilityManager","updateAliPlayerAbility systemAbility="+systemAbility);
        this.serverAbility = ability;

        // Model-list defaults, used only where the server text is empty or silent on a feature.
        String deviceModel=SystemProUtils.getDeviceModel();
        boolean bSystemPlayer=systemPlayerDevices.contains(deviceModel);
        boolean bH265Dec=h265DecodeDevices.contains(deviceModel);
        boolean bUhd264=uhdH265Devices.contains(deviceModel);
        boolean bVrDevice=vrDevices.contains(deviceModel);


        // Each feature is tri-state in the server text: explicit enable 1, explicit 0, or absent,
        // and absent falls back to the model list.
        if(!TextUtils.isEmpty(ability)){
            if (ability.contains("\"system_media_player_type\":1")) {
                systemPlayerEnabled = true;
            }else if(ability.contains("\"system_media_player_type\":0")){
                systemPlayerEnabled = false;
            }else{
                systemPlayerEnabled = bSystemPlayer;
            }

            // Prefix match, so enable:1 followed by width and height still counts as enabled.
            if (ability.contains("\"hw_video_dec_h265\":\"enable:1")) {
                h265DecEnabled = true;
            }else if(ability.contains("\"hw_video_dec_h265\":\"enable:0")){
                h265DecEnabled = false;
            }else{
                h265DecEnabled = bH265Dec;
            }

            //服务端声明4K h265时直接开启，否则按h265能力和机型列表判断
            if (ability.contains("\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160\"")) {
                //uhd
                uhdH265Enabled=true;
            }else{
                // Without the explicit 3840x2160 declaration, 4K needs both H.265 decoding and a
                // listed model; for example, an explicit enable:0 turns 4K off even on a listed
                // model.
                if(h265DecEnabled && bUhd264){
                    uhdH265Enabled=true;
                }else{
                    uhdH265Enabled=false;
                }
            }

            // The key is matched with exactly this spelling, so the server text must use
            // vr_cublic.
            if (ability.contains("\"vr_cublic\":\"enable:1")) {
                vrCubicEnabled = true;
            }else if(ability.contains("\"vr_cublic\":\"enable:0")){
                vrCubicEnabled = false;
            }else{
                vrCubicEnabled = bVrDevice;
            }

            if (ability.contains("\"vr_normal\":\"enable:1")) {
                vrNormalEnabled = true;
            }else if(ability.contains("\"vr_normal\":\"enable:0")){
                vrNormalEnabled = false;
            }else{
                vrNormalEnabled = bVrDevice;
            }

        }else{
            // With no server text, every flag comes straight from the model sets, including
            // uhdH265Enabled, which here does not depend on h265DecEnabled.
            systemPlayerEnabled = bSystemPlayer;
            h265DecEnabled=bH265Dec;
            uhdH265Enabled=bUhd264;
            vrNormalEnabled=bVrDevice;
            vrCubicEnabled=bVrDevice;

        }

        SLog.i("OttAbilityManager", " set ali player type: "+getAliPlayerType());
        // Pushes the type derived from the new flags, or from the override, so players the factory
        // creates afterwards use it.
        AliPlayerFactory.setAliPlayerType(getAliPlayerType());

        // The system ability, not the server text, is the base of the result; the server text only
        // feeds the flags read there.
        checkDeviceMediaAbility(ability, systemAbility);
    }


    /**
     * Edits the system ability as comma-separated tokens. h265 becomes h264 when the Core player
     * is active with its libraries loaded but H.265 decoding is off. drm and drm_yk are added, or
     * drm is removed, and VR and dolby_v tokens are appended. Example: for "h265,drm", with Core
     * loaded, h265DecEnabled false and DRM not disabled by the property, the result is
     * "h264,drm,drm_yk".
     */
    private void checkDeviceMediaAbility(String serverAbility, String systemAbility) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OttAbilityManager","checkDeviceMediaAbility systemAbility="+systemAbility+ " serverAbility=" +serverAbility	);
        }

        SLog.d("OttAbilityManager","check h265 ability");
        // The test ignores case, while the replacement below handles only the h265 and H265
        // spellings.
        if (!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265")) {
            // With the Android player, or before the native libraries are loaded, h265 is left as
            // the system reports it.
            if (getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().soLoadSucceeded) {
                // 服务器支持h265,但是DNA不支持
                if (!h265DecEnabled) {
                    systemAbility = systemAbility.replace("h265", "h264").replace("H265", "h264");
                    SLog.w("OttAbilityManager","serverAbility support h265 but DNA not, after replace systemAbility="+systemAbility);
                }else{
                    SLog.d("OttAbilityManager","check h265 ability DNA support 265");
                }
            } else {
                SLog.d("OttAbilityManager","check h265 ability use system player");
            }
        }else{
            SLog.d("OttAbilityManager","check h265 ability system not support h265");
        }


        SLog.d("OttAbilityManager","check drm ability");
        //DRM可用条件：自研播放器且so已加载，或TS代理支持DRM
        boolean drmEnable = ((getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().soLoadSucceeded)
                || (TsProxyManager.getInstance().isDrmSupported()));
        //增加判断配置,配置决定是否启用DRM
        boolean drmConfigEnable = "false".equalsIgnoreCase(SystemProUtils.getComplianceSystemProperties("yingshi.ability.drm", "true"));
        // drmConfigEnable is true when the compliance property yingshi.ability.drm reads false (it
        // defaults to true); DRM is then off whatever the player type.
        if (drmConfigEnable) {
            SLog.i("OttAbilityManager","server disable drm");
            drmEnable = false;
        }
        if (drmEnable) {
            // Appended tokens start with a comma, so an empty base yields ",drm,drm_yk".
            if ((TextUtils.isEmpty(systemAbility) || !systemAbility.contains("drm"))) {
                systemAbility += ",drm";
            }

            //添加优酷DRM播放的能力
            systemAbility += ",drm_yk";

        } else if (!TextUtils.isEmpty(systemAbility) && systemAbility.contains("drm")) {
            // Removes every occurrence of the substring drm but leaves the surrounding commas; for
            // example, "h264,drm" becomes "h264,".
            systemAbility = systemAbility.replace("drm", "");
        }
        SLog.d("OttAbilityManager","check drm ability, hasDrm="+drmEnable + " systemAbility="+systemAbility);

        // The contains checks stop repeated calls from appending the same VR tokens again;
        // vr_normal also adds pan_cubic.
        if (vrCubicEnabled) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_cubic")) {
                systemAbility += ",pan_cubic,pansize_4k";
            }
        }
        if (vrNormalEnabled) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_normal")) {
                systemAbility += ",pan_cubic,pan_normal";
            }
        }

        // Any non-empty Dolby stream type from the cloud config adds dolby_v once.
        String dolbyStreamType = CloudPlayerConfig.getInstance().getDolbyStreamType();
        if (!TextUtils.isEmpty(dolbyStreamType) && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("dolby_v"))) {
            systemAbility += ",dolby_v";
        }

        // The only assignment of deviceMediaAbility, which is the value getDeviceMediaAbility
        // returns.
        deviceMediaAbility = systemAbility;
        SLog.d("OttAbilityManager","after checkDeviceMediaAbility deviceMediaAbility="+deviceMediaAbility);
    }

    /**
     * Reapplies the current server ability text when it is empty, differs from the last applied
     * text, or the caller forces it. SoLoadManager forces it after the libraries load, so the h265
     * and DRM tokens are recomputed.
     */
    public void refreshAliPlayerAbility(boolean needCheckSoLoad) {
        String ability=SystemProUtils.getAliPlayerMediaParams();
        if (TextUtils.isEmpty(ability) || !ability.equals(serverAbility) || needCheckSoLoad) {
            updateAliPlayerAbility(ability);

        } else {
            SLog.d("OttAbilityManager","updateAliPlayerAbility: no change, serverAbility="+ability);
        }

    }

    public static IAbilityAdapter getAbilityAdapter(Context context) {

        // Creates the shared adapter on the first call; it forwards reads to getDeviceMediaAbility
        // and writes to updateAliPlayerAbility.
        if(abilityAdapter==null){
            abilityAdapter=new IAbilityAdapter() {
                @Override
                public String getAbility() {
                    String ability=null;

                    try {
                        // Exceptions are logged and reported as a null ability instead of reaching
                        // the caller.
                        ability = OttAbilityManager.getInstance().getDeviceMediaAbility();
                    } catch (Exception e) {
                        SLog.d("OttAbilityManager","getAbilityAdapter-->getAbility exception"+e);
                    }
                    return ability;
                }
                @Override
                public void setAbility(String ability) {
                    SLog.d("OttAbilityManager","IAbilityAdapter setAbility "+ability);
                    OttAbilityManager.getInstance().updateAliPlayerAbility(ability);

                }
            };
        }
        return abilityAdapter;
    }

    /**
     * Precedence from lowest to highest: Android by default, Core when systemPlayerEnabled is set,
     * the setAliPlayerType override, then in debug builds the debug.aliplayer.type property (ali,
     * android or soft). Any other property value leaves the type unchanged.
     */
    public AliPlayerType getAliPlayerType() {
        AliPlayerType type = AliPlayerType.AliPlayerType_Android;
        if (aliPlayerTypeOverride != null) {
            type= aliPlayerTypeOverride;
        }else {
            if (systemPlayerEnabled) {
                type= AliPlayerType.AliPlayerType_Core;
            }
        }

        if (OTTPlayer.isDebug()) {
            SLog.i("OttAbilityManager", " before set ali player type: "+type);
        }
        // 调试包可通过属性指定播放器类型
        if (OTTPlayer.isDebug()) {
            String debugType = com.youku.aliplayercommon.utils.SystemPropertyUtils.get("debug.aliplayer.type");
            if (debugType != null) {
                if (debugType.equals("ali")) {
                    type = AliPlayerType.AliPlayerType_Core;
                } else if (debugType.equals("android")) {
                    type = AliPlayerType.AliPlayerType_Android;
                }else if (debugType.equals("soft")) {
                    type = AliPlayerType.AliPlayerType_Soft;
                }
            }
        }
        if (OTTPlayer.isDebug()) {
            SLog.i("OttAbilityManager", " after get ali player type: "+type);
        }
        return type;
    }

    /**
     * 指定播放器类型并同步到AliPlayerFactory
     * @param type
     */
    public void setAliPlayerType(AliPlayerType type) {
        SLog.d("OttAbilityManager","setAliPlayerType: " + type);
        this.aliPlayerTypeOverride = type;
        // Passes the resolved type rather than the argument, so a debug property still wins, and a
        // null argument falls back to the flag-based type.
        AliPlayerFactory.setAliPlayerType(getAliPlayerType());
    }

    public boolean isForceAliSelfPlayerType() {
        // Re-read from the player config on every call; the field only mirrors the last read.
        forceAliSelfPlayerType = OTTPlayer.getPlayerConfig().mForceAliSelfPlayerType;

        SLog.d("OttAbilityManager", "isForceAliSelfPlayerType: " + forceAliSelfPlayerType);
        return forceAliSelfPlayerType;
    }

    public void setLastAliPlayerType(AliPlayerType type) {
        SLog.i("OttAbilityManager", " set last ali player type: "+type);
        lastAliPlayerType = type;
    }

    public void restoreLastAliPlayerType(){
        // If no last type was saved, this sets a null override, which returns selection to the
        // flag-based type.
        setAliPlayerType(getLastAliPlayerType());
    }

    public AliPlayerType getLastAliPlayerType() {
        SLog.i("OttAbilityManager", " get last player type: "+lastAliPlayerType);
        return lastAliPlayerType;
    }

    public void setH265Failed(boolean failed) {
        SLog.i("OttAbilityManager", " h265 failed: "+failed);
        h265Failed = failed;
    }
    /**
     * 1、第三方使用播放器配置决定是否使用h265，可选择是否检测设备codec能力
     * 2、其他情况由云控配置决定，并检测设备codec能力
     *
     * 3、h265播放失败过则不再使用
     * @return
     */
    public boolean needH265() {
        boolean b = false;
        // Third-party hosts decide from their player config and may skip the hevc decoder lookup.
        // Otherwise the cloud config decides, and a hevc decoder must be found. On both paths a
        // recorded failure rules out H.265.
        if (OTTPlayer.isThirdParty) {
            boolean needH265 = OTTPlayer.getPlayerConfig().mForceUseH265;
            boolean useCheck = OTTPlayer.getPlayerConfig().mUseH265CheckDevice;
            boolean supportH265 = true;
            if (useCheck) {
                supportH265 = (com.youku.aliplayercore.codec.CodecQuery.findCodec("video/hevc") != null);
            }
            b = (needH265 && supportH265 && !h265Failed);
            SLog.i("OttAbilityManager", " need h265: "+b+" forceUseH265: "+needH265+" ,useH265CheckDevice : "+useCheck +" support: "+supportH265 +" failed: "+h265Failed);
        } else {
            boolean needH265 = CloudPlayerConfig.getInstance().isDeviceNeedH265();
            boolean supportH265 = (com.youku.aliplayercore.codec.CodecQuery.findCodec("video/hevc") != null);
            b = (needH265 && supportH265 && !h265Failed);
            SLog.i("OttAbilityManager", " need h265: "+b+" config: "+needH265+" support: "+supportH265 +" failed: "+h265Failed);
        }

        return b;
    }

    public boolean isFrameEnjoyTestDevice () {
        // Matches the exact model string; in debug builds a listed model can still be switched off
        // through debug.support_frame_enjoy_test, which defaults to true.
        String deviceType = SystemProUtils.getDeviceModel();
        boolean flag = false;
        if (OTTPlayer.isDebug()) {
            if (!TextUtils.isEmpty(deviceType) && frameEnjoyTestDevices.contains(deviceType)) {
                flag = DebugConfig.getBooleanProperty("debug.support_frame_enjoy_test", true);
            } else {
                flag = false;
            }
        } else {
            flag = (!TextUtils.isEmpty(deviceType) && frameEnjoyTestDevices.contains(deviceType));
        }
        return flag;
    }
}
