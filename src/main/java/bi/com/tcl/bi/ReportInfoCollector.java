/*
 * Fills a caller-supplied ReportInfo at construction time, setting only fields that are still
 * empty, so values the caller set beforehand are kept. Application fields come from the package
 * manager through loadPackageInfo, which must run before they are copied. Device model, id,
 * number, firmware version and MAC come from DeviceUtils, whose lookups may query a provider and
 * persist results on first use. The remaining fields come from manifest meta-data, system
 * settings, telephony, connectivity and locale, and the static processName is rewritten by each
 * construction. Some sources return null rather than "", e.g. getMetaData and md5Hex, and those
 * nulls reach the setters.
 */
package bi.com.tcl.bi;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;

/**
 * Collects base info and telephony info into a ReportInfo.
 */
public class ReportInfoCollector {

    private ReportInfo reportInfo;

    private ContentResolver contentResolver;

    private Context context;

    private String packageName;

    private String versionCode;

    private String versionName;

    private String appLabel;

    /**
     * Shared by all instances and overwritten with the current process name on every construction;
     * "" when the name cannot be found.
     */
    public static String processName = "";

    /**
     * All collection runs inside the constructor, so building an instance performs
     * package-manager, settings and possibly provider queries on the calling thread.
     */
    public ReportInfoCollector(ReportInfo reportInfo, Context context) {
        this.reportInfo = reportInfo;
        this.context = context;
        this.contentResolver = this.context.getContentResolver();
        fillReportInfo();
    }

    private void fillReportInfo() {
        processName = getProcessName(context);
        // Populates packageName, versionCode, versionName and appLabel for the next four checks;
        // if it fails, the fields it did not reach stay null.
        loadPackageInfo();
        if (TextUtils.isEmpty(reportInfo.getAppName())) {
            reportInfo.setAppName(appLabel);
        }
        if (TextUtils.isEmpty(reportInfo.getAppPackage())) {
            reportInfo.setAppPackage(packageName);
        }
        if (TextUtils.isEmpty(reportInfo.getAppVersionCode())) {
            reportInfo.setAppVersionCode(versionCode);
        }
        if (TextUtils.isEmpty(reportInfo.getAppVersionName())) {
            reportInfo.setAppVersionName(versionName);
        }
        // The first of three DeviceUtils lookups; each may be answered from stored preferences or
        // trigger a provider query, and the model is looked up again by getDeviceModelAndMac
        // below.
        if (TextUtils.isEmpty(reportInfo.getDeviceType())) {
            reportInfo.setDeviceType(DeviceUtils.getDeviceValue(context,
                    DeviceUtils.DEVICE_MODEL));
        }
        if (TextUtils.isEmpty(reportInfo.getDeviceId())) {
            reportInfo.setDeviceId(DeviceUtils.getDeviceValue(context,
                    DeviceUtils.DEVICE_ID));
        }
        if (TextUtils.isEmpty(reportInfo.getDeviceNum())) {
            reportInfo.setDeviceNum(DeviceUtils.getDeviceValue(context,
                    DeviceUtils.DUM));
        }
        if (TextUtils.isEmpty(reportInfo.getTclOsVersion())) {
            // getSoftwareVersion returns "" when the device-info class cannot be used, so with this
            // flag set the firmware version may stay empty.
            if (SdkConfig.useSoftwareVersion) {
                reportInfo.setTclOsVersion(getSoftwareVersion());
            } else {
                reportInfo.setTclOsVersion(DeviceUtils.getFirmwareVersion());
            }
        }
        if (TextUtils.isEmpty(reportInfo.getId())) {
            // The id is the device model followed by the MAC, e.g. "UO1" and "00:11:22:33:44:55"
            // give "UO100:11:22:33:44:55"; an empty model leaves only the MAC.
            reportInfo.setId(getDeviceModelAndMac());
        }
        if (TextUtils.isEmpty(reportInfo.getMac())) {
            reportInfo.setMac(DeviceUtils.getMacAddress());
        }
        if (TextUtils.isEmpty(reportInfo.getUserId())) {
            // Each meta-data lookup returns null when the key is absent from the manifest, so
            // these fields hold null rather than "".
            reportInfo.setUserId(getMetaData("user_id"));
        }
        if (TextUtils.isEmpty(reportInfo.getProjectId())) {
            reportInfo.setProjectId(getMetaData("project_id"));
        }
        if (TextUtils.isEmpty(reportInfo.getChannel())) {
            reportInfo
                    .setChannel(getMetaData("channel_Name"));
        }
        if (TextUtils.isEmpty(reportInfo.getSysType())) {
            reportInfo.setSysType(getOsName());
        }
        if (TextUtils.isEmpty(reportInfo.getSendTime())) {
            // Milliseconds since the epoch, taken when the collector is built.
            reportInfo.setSendTime(String.valueOf(System.currentTimeMillis()));
        }
        if (TextUtils.isEmpty(reportInfo.getSysVersion())) {
            reportInfo.setSysVersion(getOsVersion());
        }
        if (TextUtils.isEmpty(reportInfo.getSignature())) {
            reportInfo.setSignature(getSignatureMd5());
        }
        if (TextUtils.isEmpty(reportInfo.getImei())) {
            reportInfo.setImei(getImei());
        }
        if (TextUtils.isEmpty(reportInfo.getPhoneType())) {
            reportInfo.setPhoneType(getPhoneModel());
        }
        if (TextUtils.isEmpty(reportInfo.getRegion())) {
            reportInfo.setRegion(getCountry());
        }
        if (TextUtils.isEmpty(reportInfo.getAndroidId())) {
            reportInfo.setAndroidId(getAndroidId(context));
        }
        if (TextUtils.isEmpty(reportInfo.getNetWorkType())) {
            reportInfo.setNetWorkType(getNetworkType());
        }
        if (TextUtils.isEmpty(reportInfo.getLauncherVersionName())) {
            reportInfo.setLauncherVersionName(getCyberUiVersion());
        }
    }

    /**
     * Returns the versionName of the fixed package stored as the launcher version, or "" when that
     * package is not installed.
     */
    private String getCyberUiVersion() {
        PackageManager pm = context.getPackageManager();
        String version = "";
        try {
            version = pm.getPackageInfo("com.tcl.cyberui", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logError("cyberui is not installed in this machine ");
        }
        return version;
    }

    /**
     * Matches this process's pid against the running-process list; a null list or any other
     * failure ends in "".
     */
    String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception | Error e) {
            Logger.logDebug("getProcessName error");
        }
        return "";
    }

    /**
     * Fields are assigned in order, so a failure part-way leaves the earlier ones set and the
     * later ones null.
     */
    private void loadPackageInfo() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            packageName = packageInfo.packageName;
            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
            appLabel = (String) packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(packageName, 0));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e.toString());
        }
    }

    /**
     * Makes every declared constructor accessible and uses the first that reports itself
     * accessible, calling it with no arguments; a constructor that needs arguments throws and is
     * caught like a missing class. A null result from getSoftwareVersion becomes the string "null"
     * through String.valueOf.
     */
    private String getSoftwareVersion() {
        try {
            Class myClass = Class.forName("com.tcl.deviceinfo.TDeviceInfo");
            Constructor[] constructors = myClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            for (Constructor constructor : constructors) {
                if (constructor.isAccessible()) {
                    Object o = constructor.newInstance();
                    Method method = myClass.getMethod("getSoftwareVersion");
                    Object retObject = method.invoke(o);
                    // the version is read and returned
                    return String.valueOf(retObject);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {

        }
        return "";
    }

    /**
     * A failure keeps the initial "Unconnected", the same value returned when there is no
     * available active network.
     */
    public String getNetworkType() {
        String networkType = "Unconnected";
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                networkType = networkInfo.getTypeName();
                Logger.logInfo("getTypeName: " + networkInfo.getTypeName());
            } else {
                networkType = "Unconnected";
            }
        } catch (Exception ex) {
            Logger.logError(ex.getLocalizedMessage());
        } catch (Error err) {
            Logger.logError(err.getLocalizedMessage());
        }
        return networkType;
    }

    /**
     * Reads the ANDROID_ID key through Settings.System; an exception is logged and leaves "".
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Logger.logError(ex.getMessage());
        }
        return androidId;
    }

    /**
     * Falls back to "CN" when the configured locale has no country, e.g. a locale that names only
     * a language.
     */
    private String getCountry() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "CN";
        }
        return country;
    }

    /**
     * A null or empty Build.MODEL becomes "".
     */
    private String getPhoneModel() {
        String model = android.os.Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "";
        }
        return model;
    }

    private String getOsName() {
        return "Android";
    }

    private String getDeviceModelAndMac() {
        return DeviceUtils.getDeviceValue(context,
                DeviceUtils.DEVICE_MODEL)
                + DeviceUtils.getMacAddress();
    }

    /**
     * getDeviceId can throw without the phone-state permission; the exception is logged and, like
     * a null id, yields "".
     */
    private String getImei() {
        TelephonyManager telephonyManager;
        String imei = "";
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Logger.logError("get Imei null exception : " + e.getMessage());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * Lookup table from a nibble value 0 to 15 to its lowercase hex character.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters: b is sign-extended to int, so >>> 4 followed by & 0xf
     * keeps only the high nibble, e.g. (byte) 0xA5 gives 'a' then '5'. Returns null, not "", when
     * MD5 cannot be obtained.
     */
    public static final String md5Hex(byte[] data) {
        String md5Hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] bytes = digest.digest();
            char[] resultCharArray = new char[bytes.length * 2];
            int index = 0;
            for (byte b : bytes) {
                resultCharArray[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                resultCharArray[index++] = HEX_DIGITS[b & 0xf];
            }
            md5Hex = new String(resultCharArray);
        } catch (Exception e) {

        }
        return md5Hex;
    }

    /**
     * Hashes only the first signing certificate; a null from md5Hex is returned as is, while a
     * missing package leaves "".
     */
    public String getSignatureMd5() {
        String md5 = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            byte[] signatureCharArray = signature.toByteArray();
            md5 = md5Hex(signatureCharArray);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return md5;
    }

    /**
     * Returns null rather than "" when the package info cannot be read.
     */
    private String getPackageName() {
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e.toString());
        }

        return packageName;
    }

    /**
     * Non-string meta-data values come back in string form, e.g. an integer 5 gives "5". A missing
     * key or meta-data bundle logs a hint asking for the key to be declared at the application
     * level of AndroidManifest.xml and, like a failed lookup, returns null.
     */
    private String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            e.printStackTrace();
        }
        if (appInfo != null) {
            if (appInfo.metaData != null) {
                Object objValue = appInfo.metaData.get(key);
                String strData = String.valueOf(objValue);
                if (objValue == null || TextUtils.isEmpty(strData)) {
                    Logger.logError(String
                            .format("使用BI上报、请在AndroidManifest.xml文件中的Application层级配置名为%s属性的metaData",
                                    key));
                    return null;
                }
                return strData;
            } else {
                Logger.logError("使用BI上报、请在AndroidManifest.xml文件中的Application层级配置分别为chanel_Name、user_id、project_id属性的metaData");
            }
        }
        return null;
    }

    /**
     * e.g. a RELEASE of "9" gives "Android_9".
     */
    private String getOsVersion() {
        return "Android" + "_" + android.os.Build.VERSION.RELEASE;
    }
}
