/*
 * Holds device-level settings and builds the device-info JSON sent with server requests. That JSON
 * includes the UUID from CloudUUID, a serial generated from it, model, firmware, app, license and
 * MAC fields. The UUID, serial and MAC addresses are computed once and kept in static caches, and
 * the YunOS check is memoised the same way. Other helpers classify the platform from system
 * properties, check whether a cache package is installed and match the model against a resource
 * list. Methods that use the package manager or resources need setApplication to have stored a
 * context first.
 */
package com.yunos.tv.player.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yunos.tv.common.utils.HostIpLookup;
import com.yunos.tv.common.utils.SnGenerator;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OttSystemConfig {

    private static final int RESTRICT_PRE_ADS_COUNT_ADO_VERSION_CODE = 2100208000;

    private static final String TAG = OttSystemConfig.class.getSimpleName();

    public static boolean DEBUG = false;

    public static final String ADO_PACKAGE_NAME = "com.yunos.adoplayer.service";

    /**
     * Set by setApplication; both getApplication and getApplicationContext return it.
     */
    public static Context stApplicationContext = null;
    public final static int GLOBAL_HULK_MAKE_URL_TIME_OUT = 10;
    public static int player_type = 0;
    public static boolean isPreLoadVideoConfig = true;
    public static boolean isSupportGoLive = false;
    public static boolean isSupportMango = false;
    public static String walnmac = "wlan0";
    public static String ethmac = "";

    public static void setApplication(Context context) {
        stApplicationContext = context;
    }

    public static Context getApplication() {
        return stApplicationContext;
    }

    public static Context getApplicationContext() {
        return stApplicationContext;
    }

    /*是否支持预加载视频，依据是否有adocache以及云平台下发的配置是否支持预加载视频*/
    public static boolean isPreLoadVideo() {
        // Needs both the config flag and an installed "com.yunos.tv.adocache" package.
        return isPreLoadVideoConfig && hasAdoCache();
    }

    /**
     * NameNotFoundException means the package is not installed; any other exception also gives
     * false.
     */
    private static boolean hasAdoCache() {
        boolean hasAdoCache = false;
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo("com.yunos.tv.adocache", 0);
            if (packageInfo != null)
                hasAdoCache = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasAdoCache = false;
        } catch (Exception e) {
        }
        return hasAdoCache;
    }

    /**
     * In debug mode, a non-empty "debug.yingshi.ability" property takes priority. Otherwise the
     * value comes from the compliance callback, or is null when no callback is registered.
     */
    public static String getDeviceSystemMediaAbility() {
        String deviceAbility = null;

        if (OTTPlayer.isDebug()) {
            deviceAbility = HostIpLookup.getSystemProperty("debug.yingshi.ability");
            if (!TextUtils.isEmpty(deviceAbility)) {
                return deviceAbility;
            }
        }

        if (OTTPlayer.getTVComplianceCallback() != null) {
            deviceAbility = OTTPlayer.getTVComplianceCallback().getDeviceMedia();
        }
        return deviceAbility;
    }

    /**
     * 得到设备通用信息的JSONObject
     *
     */
    public static JSONObject getSystemInfoObject() {
        // Every overload delegates to the three-argument version; a null or empty model there
        // makes it read the model from SystemProUtils.
        JSONObject jsonObj = new JSONObject();
        OttSystemConfig.getSystemInfoObject(jsonObj, null, null);
        return jsonObj;
    }

    public static JSONObject getSystemInfoObject(String cachedDeviceModel) {
        JSONObject jsonObj = new JSONObject();
        OttSystemConfig.getSystemInfoObject(jsonObj, null, cachedDeviceModel);
        return jsonObj;
    }

    /**
     * 得到设备通用信息的JSONObject,加上token信息
     *
     */
    public static JSONObject getSystemInfoObject(String token, String cachedDeviceModel) {
        JSONObject jsonObj = new JSONObject();
        OttSystemConfig.getSystemInfoObject(jsonObj, token, cachedDeviceModel);
        return jsonObj;
    }

    /**
     * Filled by getUUID and by the device-info builder; once cachedUUID is set, the builder reuses
     * cachedSN instead of generating the serial again.
     */
    static String cachedUUID = null;
    static String cachedSN = null;

    /**
     * Caches the cloud UUID only when it is non-empty; an empty result is returned without
     * caching, so the next call asks CloudUUID again. If CloudUUID throws, the current cachedUUID
     * is returned, which may be null.
     */
    public static String getUUID() {
        try {
            if (cachedUUID == null) {
                String cloudUuid = CloudUUID.getCloudUUID();
                if (TextUtils.isEmpty(cloudUuid) || "".equalsIgnoreCase(cloudUuid)) {
                    return "";
                }
                cachedUUID = cloudUuid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cachedUUID;
    }

    public static JSONObject getSystemInfoObject(JSONObject jsonObj) {
        return getSystemInfoObject(jsonObj, null, null);
    }

    public static JSONObject getSystemInfoObject(JSONObject jsonObj, String token) {
        return getSystemInfoObject(jsonObj, token, "");
    }

    /**
     * Chooses between two values by screen height: a height of 720 pixels or less selects the
     * first.
     */
    public static String getSWValue() {
        String swC = "";
        String swF = "";
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        if (dm.heightPixels <= 720) {
            return swC;
        }
        return swF;
    }

    /**
     * Fills the given object, or a new one when it is null, and returns it. Any exception from a
     * put or a getter stops the filling at that point, is logged, and the partly filled object is
     * still returned.
     */
    public static JSONObject getSystemInfoObject(JSONObject jsonObj, String token, String cachedDeviceModel) {
        if (jsonObj == null)
            jsonObj = new JSONObject();
        try {
            String deviceId = "";
            String deviceSn = "";

            if (cachedUUID != null) {
                deviceId = cachedUUID;
                deviceSn = cachedSN;
            } else {
                deviceId = getUUID();
                // The serial is derived from the UUID by SnGenerator with length 32 and cached
                // next to it.
                deviceSn = SnGenerator.generate(deviceId, 32, false);
                cachedSN = deviceSn;
            }

            jsonObj.put("uuid", deviceId);

            // A caller-supplied model is used when it is not empty.
            if (!TextUtils.isEmpty(cachedDeviceModel))
                jsonObj.put("device_model", cachedDeviceModel);
            else
                jsonObj.put("device_model", SystemProUtils.getDeviceModel());

            // The token key is added only when a non-empty token is given.
            if (!TextUtils.isEmpty(token))
                jsonObj.put("token", token);
            jsonObj.put("device_system_version", SystemProUtils.getSystemVersion());

            jsonObj.put("device_sn", deviceSn);//设备本地生成序列号
            jsonObj.put("device_firmware_version", android.os.Build.VERSION.RELEASE);
            jsonObj.put("firmware", Build.VERSION.RELEASE);
            jsonObj.put("charge_type", "2,3,5");
            jsonObj.put("", getSWValue());

            if (OTTPlayer.getCurAppInfo() != null) {
                jsonObj.put("verson_code", OTTPlayer.getCurAppInfo().versionCode);
                jsonObj.put("package_name", OTTPlayer.getCurAppInfo().packageName);
            }
            jsonObj.put("pid", OTTPlayer.getPid());
            jsonObj.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());

            // Both lookups go through getMacAddress's cache; a failed lookup puts the text "null"
            // rather than leaving the field out.
            jsonObj.put("mac", getMacAddress(walnmac));
            jsonObj.put("ethmac", getMacAddress(ethmac));
            jsonObj.put("from", OTTPlayer.getSupportVideoFrom());
            jsonObj.put("license", OTTPlayer.getLicense());
            jsonObj.put("", OTTPlayer.getLicense());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Returns 1 for models starting with "MagicBox" (case-sensitive) and 3 for models starting
     * with "alifun" in any case, so "AliFun X1" gives 3. Otherwise it returns 2 when
     * "ro.yunos.product.model" is "alliance", 0 when the device is not YunOS, and 3 for anything
     * else.
     */
    public static int checkPlatformType() {
        int platformType = 3;
        String deviceModel = SystemProUtils.getDeviceModel();
        if (deviceModel != null && deviceModel.startsWith("MagicBox")) {  //for magic box
            platformType = 1;
        } else if (deviceModel != null && deviceModel.toLowerCase().startsWith("alifun")) {
            platformType = 3;
        } else {
            String aliance = SystemProUtils.getSystemProperties("ro.yunos.product.model", "null");
            if ("alliance".equals(aliance)) { //for alliance
                platformType = 2;
            } else {
                //判断是否是Yunos平台
                if (!checkIsYunos()) {
                    platformType = 0;
                }
            }
        }
        return platformType;
    }

    /**
     * -1 means not checked yet, 1 means YunOS, 0 means not YunOS.
     */
    private static int mIsYunos = -1;

    /**
     * YunOS when persist.sys.yunosflag is "1", or else when any of three ro.yunos properties is
     * set, tried in order. "null" is the default used to mean absent, so a property whose value is
     * literally "null" counts as absent. The result is memoised after the first call.
     */
    public static boolean checkIsYunos() {
        if (mIsYunos == -1) {
            String aliyunos = SystemProUtils.getSystemProperties("persist.sys.yunosflag", "0");
            if ("1".equals(aliyunos)) {
                mIsYunos = 1;
            } else {
                String yunosModel = SystemProUtils.getSystemProperties("ro.yunos.product.model", "null");
                if ("null".equals(yunosModel)) {
                    yunosModel = SystemProUtils.getSystemProperties("ro.yunos.product.chip", "null");
                }
                if ("null".equals(yunosModel)) {
                    yunosModel = SystemProUtils.getSystemProperties("ro.yunos.version.release", "null");
                }

                if (!"null".equals(yunosModel)) {
                    mIsYunos = 1;
                } else {
                    mIsYunos = 0;
                }
            }
        }
        return mIsYunos == 1;
    }

    /**
     * Looks up the interface by name and formats its hardware address as uppercase hex with no
     * separators, so bytes 0x0a,0x1b give "0A1B". Only successful results are cached; a missing
     * interface or address returns "null" and is looked up again on the next call.
     */
    public static String getMacAddress(String nOfActivity) {
        String macAdd;
        if (!TextUtils.isEmpty(macCache.get(nOfActivity))) {
            macAdd = macCache.get(nOfActivity);
        } else {
            macAdd = "null";
            String hex = "";
            try {
                NetworkInterface nobj = NetworkInterface.getByName(nOfActivity);
                if (nobj == null) {
                    SLog.e(TAG, "getMacAddress: NIC == null");
                    return macAdd;
                }

                byte[] b = nobj.getHardwareAddress();
                if (b == null) {
                    SLog.e(TAG, "getMacAddress: b == null");
                    return macAdd;
                }
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < b.length; i++) {
                    // Masking with 0xff turns negative bytes into 0–255, so -1 becomes 255 and
                    // then "ff".
                    int tmp = b[i] & 0xff;
                    hex = Integer.toHexString(tmp);
                    // Pads one-digit values so each byte takes exactly two characters.
                    if (hex.length() == 1) {
                        buffer.append("0" + hex);
                    } else {
                        buffer.append(hex);
                    }
                }
                macAdd = buffer.toString().toUpperCase();
                macCache.put(nOfActivity, macAdd);
            } catch (Exception ex) {
                SLog.e(TAG, "getMacAddress: error:" + ex.toString());
            }
            SLog.d(TAG, "getMacAddress Mac Address : " + macAdd);
        }
        return macAdd;
    }

    /**
     * Keyed by interface name and shared by all callers for the life of the process.
     */
    private static final Map<String, String> macCache = new HashMap<>();

    /**
     * True when the device model matches, ignoring case, any entry of the
     * restrict_pre_ads_box_model resource array, with each entry trimmed first. An empty model or
     * any exception, for example from a missing context, gives false.
     */
    private static boolean isBoxBuildModelInRestrictPreAdsBoxList() {
        boolean isRestrictModel = false;
        try {
            String[] restrictModels = OttSystemConfig.getApplicationContext().getResources().getStringArray(R.array.restrict_pre_ads_box_model);
            String boxBuildModel = getBoxBuildModel();
            if (restrictModels != null && restrictModels.length > 0 && !TextUtils.isEmpty(boxBuildModel)) {
                for (String restrictModel : restrictModels) {
                    if (!TextUtils.isEmpty(restrictModel) && boxBuildModel.equalsIgnoreCase(restrictModel.trim())) {
                        isRestrictModel = true;
                        break;
                    }
                }
            }
        } catch (Exception exc) {
            SLog.w(TAG, "isBoxBuildModelInRestrictPreAdsBoxList() exception=" + (exc == null ? "" : exc.toString()));
            isRestrictModel = false;
        }

        return isRestrictModel;
    }

    /**
     * Wraps the model lookup so an exception gives empty text instead of propagating.
     */
    private static String getBoxBuildModel() {
        String boxBuildModel = "";
        try {
            boxBuildModel = SystemProUtils.getDeviceModel();
        } catch (Exception exc) {
            SLog.w(TAG, "getBoxBuildModel exception=" + (exc == null ? "" : exc.toString()));
            boxBuildModel = "";
        }
        return boxBuildModel;
    }
}
