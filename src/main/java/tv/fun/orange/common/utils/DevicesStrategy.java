/*
 * Answers device and channel questions for the rest of the app from three inputs: the provider
 * code from DeviceUtil2.getChannel, the channel name in GlobalConfig.deviceModel, and the
 * brand/model string, chip type and RAM size from DeviceUtil2. Most checks compare one of these
 * against a fixed string array through containsIgnoreCase. Several checks cache their answer in an
 * int that starts at -1 (unknown) and becomes 0 or 1 on the first call. GlobalConfig.deviceModel
 * must therefore be set before that first call, and later changes to it are not seen. The feature
 * methods at the end only combine these checks. A few helpers read system properties, a content
 * provider and a device-info service, keeping non-empty results in static fields.
 */
package tv.fun.orange.common.utils;

import android.app.DevInfoManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;

/**
 * Holds no instance state; every member is static.
 */
public class DevicesStrategy {
    /**
     * Matched against DeviceUtil2.getChannel(), not GlobalConfig.deviceModel. Its entries are the
     * first eight of obrilorExtendedProviders, so any channel accepted by isObrilorProvider is
     * also accepted by isObrilorExtendedProvider.
     */
    private static String[] obrilorProviders = {"obrilor", "2166", "2157", "2184", "2185", "2186", "2187", "2173"};
    /**
     * Adds nine more provider codes to the basic list; isMobileChannelGroup reads it.
     */
    private static String[] obrilorExtendedProviders = {
            "obrilor",
            "2166",
            "2157",
            "2184",
            "2185",
            "2186",
            "2187",
            "2173",
            "2189",
            "2200",
            "2201",
            "3104",
            "3188",
            "3248",
            "3283",
            "3425",
            "3502"
    };
    /**
     * A one-entry array so isProvider3049 can reuse the case-insensitive lookup. isProvider3148
     * and isProvider3044 compare with equals instead, so those two are case-sensitive.
     */
    private static String[] providers3049 = {"3049"};
    /**
     * Set only by enableOverride and never reset. Once it is true, isNotRestrictedDevice returns
     * true for every model.
     */
    private static boolean overrideEnabled = false;
    /**
     * The Models constructor fills this list with two model strings. isInModelList looks it up
     * with ArrayList.contains, which is case-sensitive, unlike the array checks.
     */
    private static ArrayList<String> modelWhitelist = new Models();

    /**
     * Cache for isGxydChannel: -1 means unknown, 0 means no, 1 means yes. sxbctvState,
     * anhuiJsydState, orangeChannelState, provincialState, standardState and restrictedState
     * follow the same -1/0/1 scheme.
     */
    private static int gxydChannelState = -1;
    private static String[] gxydChannels = {"gxyd_orange"};

    private static int sxbctvState = -1;
    /**
     * isSxbctvGroup also counts the gxyd channel, through isGxydChannel.
     */
    private static String[] sxbctvChannels = {"sxbctv_orange", "tjbtn_orange", "guizhougd_orange"};

    private static int anhuiJsydState = -1;
    /**
     * isAnhuiOrJsydGroup also accepts any device whose brand/model matches genericAndroidModels,
     * whatever its channel name.
     */
    private static String[] anhuiJsydChannels = {
            "anhuiyidong_orange",
            "jsyd_orange",
            "bjyd_orange",
            "gxyd_orange",
            "cqyx_orange",
            "scyd_orange",
            "jsyx_orange"};
    /**
     * Matched against DeviceUtil2.getBrandModel(), not against a channel name.
     */
    private static String[] genericAndroidModels = new String[]{
            "Android_GenericAndroidonmt5882"
    };

    /**
     * isMobileChannelGroup consults this list only after the extended provider check has failed.
     */
    private static String[] jsydCqydChannels =
            {"jsyd_orange", "cqyd_orange"};

    private static int orangeChannelState = -1;
    /**
     * Differs from provincialChannels only by one extra entry, huazhu_orange; the other 45 names
     * are the same.
     */
    private static String[] orangeChannels = {
            "sxbctv_orange",
            "anhuiyidong_orange",
            "guizhougd_orange",
            "guoan_orange",
            "demo",
            "hunancatv_orange",
            "ahitv_orange",
            "hrtn_orange",
            "tjbtn_orange",
            "topway_orange",
            "gxyx_orange",
            "nmyx_orange",
            "lnyx_orange",
            "yueme_orange",
            "gahb_orange",
            "beshubei_orange",
            "bestvred",
            "henanyouxian_orange",
            "nmyd_orange",
            "gsyd_orange",
            "zjyd_orange",
            "hfyx_orange",
            "lnyd_orange",
            "bjyd_orange",
            "hljyd_orange",
            "scyd_orange",
            "huazhu_orange",
            "ocn_orange",
            "jxtvnet_orange",
            "fjyx_orange",
            "drpeng_orange",
            "hnlt_orange",
            "sxyd_orange",
            "cqyx_orange",
            "cqyd_orange",
            "cqmt_orange",
            "nxyd_orange",
            "jsyd_orange",
            "fjyd_orange",
            "lntv_orange",
            "gxyd_orange",
            "jxyd_orange",
            "jlgd_orange",
            "gzyd_orange",
            "hnyd_orange",
            "jsyx_orange"
    };
    private static int provincialState = -1;
    /**
     * Read through provincialState by isProvincialChannel, which in turn drives
     * isWakeUpRestricted.
     */
    private static String[] provincialChannels = {
            "sxbctv_orange",
            "anhuiyidong_orange",
            "guizhougd_orange",
            "guoan_orange",
            "demo",
            "hunancatv_orange",
            "ahitv_orange",
            "hrtn_orange",
            "tjbtn_orange",
            "topway_orange",
            "gxyx_orange",
            "nmyx_orange",
            "lnyx_orange",
            "yueme_orange",
            "gahb_orange",
            "beshubei_orange",
            "bestvred",
            "henanyouxian_orange",
            "nmyd_orange",
            "gsyd_orange",
            "zjyd_orange",
            "hfyx_orange",
            "lnyd_orange",
            "bjyd_orange",
            "hljyd_orange",
            "scyd_orange",
            "ocn_orange",
            "jxtvnet_orange",
            "fjyx_orange",
            "drpeng_orange",
            "hnlt_orange",
            "sxyd_orange",
            "cqyx_orange",
            "cqyd_orange",
            "cqmt_orange",
            "nxyd_orange",
            "jsyd_orange",
            "fjyd_orange",
            "lntv_orange",
            "gxyd_orange",
            "jxyd_orange",
            "jlgd_orange",
            "gzyd_orange",
            "hnyd_orange",
            "jsyx_orange"
    };

    private static int standardState = -1;
    /**
     * Consulted only while GlobalConfig.crashReportEnabled is false; see isStandardChannel.
     */
    private static String[] standardChannels = {
            "xiaomi",
            "wasu_orange",
            "tjbtn_orange",
            "topway_orange",
            "gxyx_orange",
            "nmyx_orange",
            "lnyx_orange",
            "letv",
            "yueme_orange",
            "bestvred",
            "nmyd_orange",
            "gsyd_orange",
            "zjyd_orange",
            "hfyx_orange",
            "aispeech_orange",
            "lnyd_orange",
            "bjyd_orange",
            "hljyd_orange",
            "scyd_orange",
            "huazhu_orange",
            "ocn_orange",
            "jxtvnet_orange",
            "fjyx_orange",
            "drpeng_orange",
            "hnlt_orange",
            "sxyd_orange",
            "cqyx_orange",
            "cqyd_orange",
            "cqmt_orange",
            "nxyd_orange",
            "jsyd_orange",
            "fjyd_orange",
            "lntv_orange",
            "gxyd_orange",
            "jxyd_orange",
            "jlgd_orange",
            "gzyd_orange",
            "hnyd_orange",
            "jsyx_orange"
    };

    private static int restrictedState = -1;
    private static String[] restrictedChannels = {
            "bftv",
            "hunancatv_orange",
            "ahitv_orange",
            "tjbtn_orange",
            "topway_orange",
            "gxyx_orange",
            "nmyx_orange",
            "lnyx_orange",
            "yueme_orange",
            "bestvred",
            "nmyd_orange",
            "gsyd_orange",
            "zjyd_orange",
            "hfyx_orange",
            "aispeech_orange",
            "lnyd_orange",
            "bjyd_orange",
            "hljyd_orange",
            "scyd_orange",
            "ocn_orange",
            "jxtvnet_orange",
            "fjyx_orange",
            "drpeng_orange",
            "hnlt_orange",
            "sxyd_orange",
            "cqyx_orange",
            "cqyd_orange",
            "cqmt_orange",
            "nxyd_orange",
            "jsyd_orange",
            "fjyd_orange",
            "lntv_orange",
            "gxyd_orange",
            "viomi_orange",
            "jxyd_orange",
            "jlgd_orange",
            "xgimi",
            "gzyd_orange",
            "hnyd_orange",
            "anhuiyidong_orange",
            "jsyx_orange"
    };

    /**
     * Not cached; isVipChannel scans it on every call. These same three channels are the only ones
     * for which getPlayHost and getChannelHost give a host.
     */
    private static String[] vipChannels = {
            "scyd_orange",
            "cqyx_orange",
            "jsyx_orange"
    };

    /**
     * Linear scan that returns false for a null s or for a null or empty array. A null entry never
     * matches, because equalsIgnoreCase returns false for null. For example, "JSYD_ORANGE" matches
     * the entry "jsyd_orange".
     */
    public static boolean containsIgnoreCase(String s, String[] array) {
        if (s != null && array != null && array.length > 0) {
            for (String ss : array) {
                if (s.equalsIgnoreCase(ss)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No result is cached in this class; each call reads the channel again.
     */
    public static boolean isObrilorProvider() {
        String channel = DeviceUtil2.getChannel();
        return containsIgnoreCase(channel, obrilorProviders);
    }

    public static boolean isObrilorExtendedProvider() {
        String channel = DeviceUtil2.getChannel();
        return containsIgnoreCase(channel, obrilorExtendedProviders);
    }
    public static boolean isProvider3049() {
        String channel = DeviceUtil2.getChannel();
        return containsIgnoreCase(channel, providers3049);
    }

    /**
     * Tests run in order: the P2P lite switch, then two channel names in GlobalConfig.deviceModel,
     * then four brand/model strings or the override flag. The first true test wins, and the model
     * is read only when the earlier tests fail.
     */
    public static boolean isNotRestrictedDevice() {
        if (P2pUtil.isP2pLiteEnabled()) {
            return true;
        }
        else if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel) || "jsyd_orange".equals(GlobalConfig.deviceModel)){
            return true;
        }
        else {
            String model = DeviceUtil2.getBrandModel();
            return "realtek_rtd299x_tv030".equalsIgnoreCase(model) || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model) || "lenovo_ideatvK82".equalsIgnoreCase(model) || "lenovo_ideatvA21".equalsIgnoreCase(model) || overrideEnabled;
        }
    }

    /**
     * One-way switch; no method here clears overrideEnabled.
     */
    public static void enableOverride() {
        overrideEnabled = true;
    }

    public static boolean isLenovoChannel() {
        return "lenovo".equals(GlobalConfig.deviceModel);
    }

    /**
     * On the huantvchanghong_orange channel the serial number is compared instead of the
     * brand/model string.
     */
    public static boolean isSpecialDevice() {
        String model = null;
        if ("huantvchanghong_orange".equals(GlobalConfig.deviceModel)){
            model = DeviceUtil2.getSerialNumber();
        }
        // Falls back to the brand/model when the serial lookup returned null, which always happens
        // on other channels because model is still null there. An empty serial is not null and is
        // kept, so it matches none of the four strings.
        if (model == null) {
            model = DeviceUtil2.getBrandModel();
        }
        return "Skyworth_9R10_E690U".equalsIgnoreCase(model)
            || "Tcl_FullAOSPonTclAmber3".equalsIgnoreCase(model)
            || "realtek_rtd299x_tv030".equalsIgnoreCase(model)
            || "ZLM60".equalsIgnoreCase(model);
    }

    /**
     * Returns true when the brand/model is null, because equalsIgnoreCase(null) is false.
     */
    public static boolean isNotRtd299xDevice() {
        return !"realtek_rtd299x_tv030".equalsIgnoreCase(DeviceUtil2.getBrandModel());
    }

    public static boolean isNotRtd299xBox() {
        return !"realtek_rtd299x_tv030".equalsIgnoreCase(DeviceUtil2.getBrandModel());
    }

    /**
     * There are three outcomes. On ffalcon_orange every model is supported except the two listed.
     * On hljyd, jlgd and bjyd every model is supported. Elsewhere only the five listed models, or
     * a device with a 338 chip, are supported.
     */
    public static boolean isSupportedModel() {
        if ("ffalcon_orange".equalsIgnoreCase(GlobalConfig.deviceModel)){
            String model = DeviceUtil2.getBrandModel();
            // these models are never supported on the ffalcon channel
            if ("TV_TCL-CN-AM6C-A71C-MG".equalsIgnoreCase(model)
                    || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model)){
                return false;
            }
        }
        else if ("ffalcon_orange".equalsIgnoreCase(GlobalConfig.deviceModel)
                    || "hljyd_orange".equalsIgnoreCase(GlobalConfig.deviceModel)
                    || "jlgd_orange".equalsIgnoreCase(GlobalConfig.deviceModel)
                    || "bjyd_orange".equalsIgnoreCase(GlobalConfig.deviceModel)){
            return true;
        }
        else {
            // Same serial-then-brand/model fallback as isSpecialDevice.
            String model = null;
            if ("huantvchanghong_orange".equals(GlobalConfig.deviceModel)){
                model = DeviceUtil2.getSerialNumber();
            }
            if (model == null) {
                model = DeviceUtil2.getBrandModel();
            }
            return "TCL_E6800_H8800".equalsIgnoreCase(model)
                    || "GOME_86GM5399U".equalsIgnoreCase(model)
                    || "Skyworth_9S60_G60".equalsIgnoreCase(model)
                    || "ZLS82".equalsIgnoreCase(model)
                    || "HiSTBAndroidV5_Hi3716CV200".equalsIgnoreCase(model)
                    || DeviceUtil2.isChip338();
        }
        // Reached only on the ffalcon_orange path, when the model is not one of the two excluded
        // ones.
        return true;
    }

    /**
     * On tjbtn_orange every device counts as high end; elsewhere only the listed models do. Every
     * comparison ignores case except one, which uses equals.
     */
    public static boolean isHighEndModel() {
        if (!"tjbtn_orange".equals(GlobalConfig.deviceModel)) {
            String model = DeviceUtil2.getBrandModel();
            return "Skyworth_9S60_G60".equalsIgnoreCase(model) || "Skyworth_9R10_E690U".equalsIgnoreCase(model)
                    || "Skyworth_6H70_G31".equalsIgnoreCase(model) || "HiSTBAndroidV5_UNT400B3_BJ".equalsIgnoreCase(model)
                    || "HiSTBAndroidV5_CM101s".equalsIgnoreCase(model) || "Xiaomi_MiTV2-55".equals(model)
                    || "HiSTBAndroidV5_Hi3796MV100".equalsIgnoreCase(model) || "HiSTBAndroidV6_Hi3798MV200H".equalsIgnoreCase(model)
                    || "realtek_rtd299x_tv030".equalsIgnoreCase(model) || "Android_GenericAndroidonmt5882".equalsIgnoreCase(model)
                    || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model) || "HiSTBAndroidV5_Hi3716CV200".equalsIgnoreCase(model)
                    || "JSCN_HCMB5_HC2910".equalsIgnoreCase(model);
        }
        return true;
    }

    /**
     * A null model returns false, since no entry is null.
     */
    public static boolean isInModelList() {
        String model = DeviceUtil2.getBrandModel();
        return modelWhitelist.contains(model);
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isJsyxChannel() {
        return "jsyx_orange".equals(GlobalConfig.deviceModel);
    }

    /**
     * Reads Build.MODEL directly rather than DeviceUtil2's brand/model, and removes spaces first,
     * so a model name written with spaces still matches. The prefix test is case-sensitive, while
     * the three exact names ignore case.
     */
    public static boolean isMagicBoxModel(){
        String model = android.os.Build.MODEL.replaceAll(" ", "");
        return model != null && (model.startsWith("MagicBox")
                || model.equalsIgnoreCase("DM1001")
                || model.equalsIgnoreCase("ideatvK82")
                || model.equalsIgnoreCase("Android_GenericAndroidonmt5882")
        );
    }

    /**
     * Strips spaces as isMagicBoxModel does, and compares all three names ignoring case.
     */
    public static boolean isDm1001OrTxczModel(){
        String model = android.os.Build.MODEL.replaceAll(" ", "");
        return model != null && (model.equalsIgnoreCase("DM1001")
                || model.equalsIgnoreCase("TXCZ_312X")
                || model.equalsIgnoreCase("BSL_3229")
        );
    }

    /**
     * Unlike the two checks above, this one does not strip spaces, so a model name with embedded
     * spaces does not match.
     */
    public static boolean isQboxModel() {
        String model = android.os.Build.MODEL;
        return model != null && (model.equalsIgnoreCase("BSL_312X") || model.equalsIgnoreCase("Q7") || model.equalsIgnoreCase("QBOX_1"));
    }

    /**
     * Compares DeviceUtil2's combined brand/model string against five exact names, ignoring case.
     */
    public static boolean is17TvModel() {
        String model = DeviceUtil2.getBrandModel();
        return "17TV_17TV43S9i".equalsIgnoreCase(model)
                || "17TV_17TV55i".equalsIgnoreCase(model)
                || "17TV_17TV55S9i".equalsIgnoreCase(model)
                || "Lenovo_LenovoTV55K3".equalsIgnoreCase(model)
                || "Sharp_AQUOS50S1".equalsIgnoreCase(model);
    }

    public static boolean isProvider3148() {
        return "3148".equals(DeviceUtil2.getChannel());
    }

    public static boolean isHuantvChanghongChannel() {
        return "huantvchanghong_orange".equals(GlobalConfig.deviceModel);
    }

    /**
     * True for the isAnhuiOrJsydGroup devices; for one channel, but only while crash reporting is
     * enabled; for jlgd_orange; and otherwise when the chip type starts with "338". A chip type
     * "3380" counts, "A338" does not.
     */
    public static boolean isProvider338() {
        if (isAnhuiOrJsydGroup()) {
            return true;
        }
        else if ((GlobalConfig.crashReportEnabled && "baofeng".equals(GlobalConfig.deviceModel)) || "jlgd_orange".equals(GlobalConfig.deviceModel)) {
            return true;
        }
        else {
            // The prefix test is case-sensitive, and a null chip type counts as no.
            String chip = DeviceUtil2.getChipType();
            return chip != null && chip.startsWith("338");
        }
    }

    /**
     * gxyd_orange is also in anhuiJsydChannels, so a gxyd device belongs to both the sxbctv group
     * and the Anhui/Jsyd group.
     */
    public static boolean isGxydChannel() {
        if (gxydChannelState < 0) {
            if (containsIgnoreCase(GlobalConfig.deviceModel, gxydChannels)) {
                gxydChannelState = 1;
            }
            else {
                gxydChannelState = 0;
            }
        }
        return gxydChannelState == 1;
    }

    /**
     * When P2pUtil.isP2pLiteDisabled() is true, the method returns true without reading or filling
     * sxbctvState. The cache therefore only ever holds the channel-based answer.
     */
    static public boolean isSxbctvGroup()
    {
        if (P2pUtil.isP2pLiteDisabled()) {
            return true;
        }
        else {
            if (sxbctvState < 0)
            {
                if (containsIgnoreCase(GlobalConfig.deviceModel, sxbctvChannels) || isGxydChannel())
                {
                    sxbctvState = 1;
                }
                else
                {
                    sxbctvState = 0;
                }
            }

            return sxbctvState == 1;
        }
    }

    /**
     * This group feeds isProvider338, and through it the low-end checks, as well as
     * isTsPlaybackSupported.
     */
    public static boolean isAnhuiOrJsydGroup() {
        if (anhuiJsydState < 0) {
            if (containsIgnoreCase(GlobalConfig.deviceModel, anhuiJsydChannels) || containsIgnoreCase(DeviceUtil2.getBrandModel(),genericAndroidModels)) {
                anhuiJsydState = 1;
            }
            else {
                anhuiJsydState = 0;
            }
        }
        return anhuiJsydState == 1;
    }

    /**
     * Mixes two inputs: the provider code is checked against the extended list, then the
     * GlobalConfig.deviceModel name against jsyd and cqyd. Nothing is cached.
     */
    public static boolean isMobileChannelGroup() {
        if (isObrilorExtendedProvider()) {
            return true;
        }
        return containsIgnoreCase(GlobalConfig.deviceModel, jsydCqydChannels);
    }

    public static boolean isOrangeChannel() {
        if (orangeChannelState < 0) {
            orangeChannelState = containsIgnoreCase(GlobalConfig.deviceModel, orangeChannels) ? 1 : 0;
        }
        return orangeChannelState == 1;
    }

    public static boolean isProvincialChannel() {
        if (provincialState < 0) {
            provincialState = containsIgnoreCase(GlobalConfig.deviceModel, provincialChannels) ? 1 : 0;
        }
        return provincialState == 1;
    }

    /**
     * The crashReportEnabled test comes before the cache. While it is true, the method returns
     * false without filling standardState, and the list is consulted only on the first call after
     * it turns false.
     */
    public static boolean isStandardChannel() {
        if (GlobalConfig.crashReportEnabled) {
            return false;
        }
        if (standardState < 0) {
            standardState = containsIgnoreCase(GlobalConfig.deviceModel, standardChannels) ? 1 : 0;
        }
        return standardState == 1;
    }

    /**
     * Follows the same ordering as isStandardChannel. This answer also drives isSdcardAllowed and
     * isWakeUpDisabled.
     */
    public static boolean isRestrictedChannel() {
        if (GlobalConfig.crashReportEnabled) {
            return false;
        }
        if (restrictedState < 0) {
            restrictedState = containsIgnoreCase(GlobalConfig.deviceModel, restrictedChannels) ? 1 : 0;
        }
        return restrictedState == 1;
    }

    public static boolean isDeviceFlagged() {
        return DeviceUtil2.isChip938();
    }

    /**
     * Unlike isStandardChannel, this has no cache and scans vipChannels on every call.
     */
    public static boolean isVipChannel() {
        return GlobalConfig.crashReportEnabled ? false : containsIgnoreCase(GlobalConfig.deviceModel, vipChannels);
    }

    /**
     * Maps four channels to a fixed prefix; every other channel, including a null deviceModel,
     * gets the empty string. guizhougd_orange has a prefix here but gets no host from getPlayHost
     * or getChannelHost.
     */
    public static String getChannelPathPrefix() {
        if ("guizhougd_orange".equals(GlobalConfig.deviceModel)){
            return "cz-";
        }
        else if ("scyd_orange".equals(GlobalConfig.deviceModel)) {
            return "scyd";
        }
        else if ("cqyx_orange".equals(GlobalConfig.deviceModel)) {
            return "cqgd";
        }
        else if ("jsyx_orange".equals(GlobalConfig.deviceModel)) {
            return "jsgd";
        }
        return "";
    }

    public static String getPlayHost(boolean https) {
        String host = "";
        if ("scyd_orange".equals(GlobalConfig.deviceModel)) {
            host = "sc-cmn-play.example";
        }
        else if ("cqyx_orange".equals(GlobalConfig.deviceModel)) {
            host = "cq-gd-play.example";
        }
        else if ("jsyx_orange".equals(GlobalConfig.deviceModel)) {
            host = "js-gd-play.example";
        }
        return https ? host : "http://"+ host;
    }

    /**
     * Returns null, not an empty string, for every channel other than the three listed, so callers
     * must check for null.
     */
    public static String getChannelHost(){
        if ("scyd_orange".equals(GlobalConfig.deviceModel)) {
            return "http://203.0.113.1";
        }
        else if ("cqyx_orange".equals(GlobalConfig.deviceModel)) {
            return "http://203.0.113.2";
        }
        else if ("jsyx_orange".equals(GlobalConfig.deviceModel)) {
            return "http://172.31.233.2";
        }
        return null;
    }

    public static boolean isProvider3044() {
        return "3044".equals(DeviceUtil2.getChannel());
    }

    /**
     * Builds a new SimpleDateFormat per call, which keeps the method usable from several threads,
     * because that class is not thread-safe. It uses the default time zone and locale.
     */
    public static String getCurrentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return formatter.format(time);
    }

    /**
     * Cached reflective handle to the hidden SystemProperties.get(String, String). It is filled on
     * the first successful lookup and stays null after a failed one, so the next call tries again.
     */
    private static Method sysPropsGetMethod = null;

    /**
     * Any reflection failure is logged and defVal is returned, including when the class or method
     * cannot be found.
     */
    public static String getSystemProperty(String key, String defVal) {
        try {
            if (sysPropsGetMethod == null) {
                Class clz = Class.forName("android.os.SystemProperties");
                sysPropsGetMethod = clz.getMethod("get", String.class, String.class);
            }
            return (String) sysPropsGetMethod.invoke(null, key, defVal);
        } catch (Exception e) {
            Log.e("DevicesStrategy","Reflect error: " + e.toString());
        }
        return defVal;
    }

    /**
     * An empty result is not kept: isEmpty is checked first, so a device with neither property
     * reads both again on every call.
     */
    private static String cachedTvId;

    public static String getTvId() {
        if (!TextUtils.isEmpty(cachedTvId))
        {
            return cachedTvId;
        }
        else {
            // The second property is read only when the first one is empty.
            cachedTvId = getSystemProperty("ro.yunos.product.tvid", "");
            if (TextUtils.isEmpty(cachedTvId)){
                cachedTvId = getSystemProperty("ro.wasu.product.stbid", "");
            }
            return cachedTvId;
        }
    }

    /**
     * Stays null until a query returns a row. Empty results are not remembered, so the provider is
     * queried again on the next call.
     */
    private static String cachedWasuAuth;

    public static String getWasuAuthInfo() {
        if (!TextUtils.isEmpty(cachedWasuAuth)){
            return cachedWasuAuth;
        }
        else{
            Cursor cursor = null;
            try {
                // Queries the whole table with no projection or filter and keeps only the
                // UserProfile column of the first row. A missing column throws inside
                // getColumnIndexOrThrow; that is caught below and leaves the cache unset.
                cursor = GlobalApplication.getApplication().getContentResolver().query(Uri.parse("content://com.wasu.live.provider/wasu_auth_info_path"), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    cachedWasuAuth = cursor.getString(cursor.getColumnIndexOrThrow("UserProfile"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Closes the cursor on both the success and the failure path.
                if (cursor != null){
                    cursor.close();
                }
            }

            // Can return null when nothing was read.
            return cachedWasuAuth;
        }
    }

    /**
     * Cached account id (parentAccount|userId) and area code (prefix|areaCode). Both start empty,
     * and either loader below can fill both from one service read.
     */
    private static String getAccountId = "";
    private static String getAreaCode = "";
    /**
     * On any channel other than anhuiyidong_orange this returns the empty string without reading
     * the device service.
     */
    public static String getAnhuiAccountId() {
        if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel)){
            String accId = loadAnhuiAccountId();
            if (accId != null){
                return accId;
            }
        }
        return "";
    }
    public static String getAnhuiAreaCode() {
        if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel)){
            String areaCode = loadAnhuiAreaCode();
            if (areaCode != null){
                return areaCode;
            }
        }
        return "";
    }
    /**
     * Reads all three values in one pass and fills both caches. After either loader has run, the
     * other returns from its cache whenever the matching value was present.
     */
    private static String loadAnhuiAccountId() {
        if (!TextUtils.isEmpty(getAccountId)){
            return getAccountId;
        }
        else {
            try {
                // Looks up the system service registered under the name "data" and casts it to
                // DevInfoManager. A failed cast or any other exception is caught below and leaves
                // the caches as they were.
                DevInfoManager devInfoManager = (DevInfoManager) GlobalApplication.getApplication().getSystemService("data");
                if (devInfoManager != null) {
                    String userId = devInfoManager.getValue("Account");
                    String parentAccount = devInfoManager.getValue("ParentAccount");
                    String areaCode = devInfoManager.getValue("AreaCode");
                    Log.e("DevicesStrategy", "getAnHuiMobileAccountId"
                            + " userId:" + userId
                            + ", parentAccount:" + parentAccount
                            + ", areaCode:" + areaCode);
                    // Set when at least one of the two values is non-empty.
                    if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(parentAccount)) {
                        getAccountId = parentAccount + "|" + userId;
                    }
                    if (!TextUtils.isEmpty(areaCode)){
                        // The prefix comes from a CarrierCodeMap lookup on the raw area code.
                        String prefix = CarrierCodeMap.CODE_MAP.get(areaCode);
                        getAreaCode = prefix + "|" + areaCode;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty when the service gave neither value; the next call then reads the service
            // again.
            return getAccountId;
        }
    }

    /**
     * Same read as loadAnhuiAccountId, with its own log label, returning the area-code cache
     * instead.
     */
    private static String loadAnhuiAreaCode() {
        if (!TextUtils.isEmpty(getAreaCode)){
            return getAreaCode;
        }
        else{
            try {
                DevInfoManager devInfoManager = (DevInfoManager) GlobalApplication.getApplication().getSystemService("data");
                if (devInfoManager != null) {
                    String userId = devInfoManager.getValue("Account");
                    String parentAccount = devInfoManager.getValue("ParentAccount");
                    String areaCode = devInfoManager.getValue("AreaCode");
                    Log.e("DevicesStrategy", "getAnHuiMobileAreaCode"
                            + " userId:" + userId
                            + ", parentAccount:" + parentAccount
                            + ", areaCode:" + areaCode);
                    if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(parentAccount)) {
                        getAccountId = parentAccount + "|" + userId;
                    }
                    if (!TextUtils.isEmpty(areaCode)){
                        String prefix = CarrierCodeMap.CODE_MAP.get(areaCode);
                        getAreaCode = prefix + "|" + areaCode;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getAreaCode;
        }
    }

    /**
     * ArrayList subclass whose constructor seeds the whitelist; modelWhitelist is the instance
     * created here.
     */
    static class Models extends ArrayList<String>
    {
        public Models(){
            add("Xiaomi_MiTV2-55");
            add("Droidlogic_x32a0");
        }
    }

    /**
     * -1 means not read yet. The first getTotalRamMb call stores DeviceUtil2's value, including 0
     * for an unreadable size, and the size is never read again.
     */
    private static int totalRamMb = -1;

    private static int getTotalRamMb() {
        if (totalRamMb < 0) {
            totalRamMb = DeviceUtil2.getTotalRamMb(GlobalApplication.getApplication());
        }
        return totalRamMb;
    }

    /**
     * 1 GB of RAM or less; an unreadable size (0) does not count as low.
     */
    public static boolean isLowMemoryDevice() {
        int ram = getTotalRamMb();
        // For example, 1024 counts as low, while 1025 and 0 do not.
        return ram > 0 && ram <= 1024;
    }

    /**
     * 2 GB of RAM or more: image caches may be larger.
     */
    public static boolean isLargeCacheDevice() {
        // A size from 1025 to 2047 is neither low-memory nor large-cache, and 0 gives false here
        // as well.
        return getTotalRamMb() >= 2048;
    }

    /**
     * Low memory or a 338 chip: the lighter list and image settings are used.
     */
    public static boolean isLowEndDevice() {
        // isProvider338 also accepts devices by channel, so this can be true on a device with
        // plenty of RAM.
        return isLowMemoryDevice() || isProvider338();
    }

    public static boolean isLowPerformanceDevice() {
        // Alias, so both methods always give the same answer.
        return isLowEndDevice();
    }

    /**
     * Restricted channels keep every cache in internal storage.
     */
    public static boolean isSdcardAllowed() {
        return !isRestrictedChannel();
    }

    /**
     * Low-memory devices show the packaged background instead of decoding the large one.
     */
    public static boolean useDefaultBackground() {
        return isLowMemoryDevice();
    }

    public static boolean shouldClearViewPool() {
        // Uses the same 1 GB threshold as isLowMemoryDevice.
        return isLowMemoryDevice();
    }

    /**
     * The carrier IPTV boxes of the Anhui/Jiangsu group play TS streams; others get mp4.
     */
    public static boolean isTsPlaybackSupported() {
        return isAnhuiOrJsydGroup();
    }

    public static boolean prefersTsFormat() {
        // Gives the same answer as isTsPlaybackSupported.
        return isTsPlaybackSupported();
    }

    /**
     * The weak DM1001/TXCZ boxes play only full screen.
     */
    public static boolean forceFullScreen() {
        return isDm1001OrTxczModel();
    }

    /** Small-window playback needs more than a low-end device offers. */
    public static boolean supportWindowPlay() {
        // False for every device isLowEndDevice accepts, including 338-group channels with ample
        // RAM.
        return !isLowEndDevice();
    }

    /** Background images are requested at the reduced size on 338-chip devices, as elsewhere. */
    public static boolean useScaledImage() {
        return isProvider338();
    }

    /** Magic box models show square cards, as their focus frames do. */
    public static boolean useSquareCorners() {
        return isMagicBoxModel();
    }

    /** On the 17TV models the anchor name box keeps a fixed width. */
    public static boolean isFixedAnchorWidthModel() {
        return is17TvModel();
    }

    public static boolean needsFixedAnchorWidth() {
        // Gives the same answer as isFixedAnchorWidthModel.
        return isFixedAnchorWidthModel();
    }

    /** P2P playback waits for a first buffer on 338-chip devices. */
    public static boolean isP2pBufferWaitEnabled() {
        return isProvider338();
    }

    /** Restricted channels do not let the app be woken by broadcasts. */
    public static boolean isWakeUpDisabled() {
        return isRestrictedChannel();
    }

    public static boolean isWakeUpRestricted() {
        // Based on provincialChannels, unlike isWakeUpDisabled, which uses restrictedChannels. The
        // two lists overlap but are not the same.
        return isProvincialChannel();
    }

    /** Page and play reports to the carrier go out on the mobile carriers' channels. */
    public static boolean isOperatorReportEnabled() {
        return isMobileChannelGroup();
    }

    /** The carrier area code for the operator reports. */
    public static String getArea() {
        // Empty on any channel other than anhuiyidong_orange.
        return getAnhuiAreaCode();
    }
}
