/*
 * Mutable holder for device, app and user fields. toParams turns them into the common request
 * parameter string by filling a map of fixed keys and passing it to ReportHelper.buildParams.
 * SdkConfig keeps one shared instance as baseInfo and reads it in two places: here, and when
 * building the JSON for the service path. Some fields go out under different keys on those two
 * paths.
 */
package bi.com.tcl.bi;

import java.util.HashMap;

public class ReportInfo {
    private String deviceId;
    private String userId;
    private String projectId;
    private String channel;
    private String appPackage;
    private String appName;
    private String appVersionName;
    private String appVersionCode;
    private String deviceType;
    private String sysVersion;
    private String sysType;
    /**
     * Kept only for toString and the accessors; toParams sends sendTimeValue under sendTime
     * instead of this field.
     */
    private String sendTime;
    private String signature;
    private String deviceNum;
    private String imei;
    private String id;
    private String phoneType;
    private String region;
    private String mac;
    private String androidId;
    private String tclOsVersion;
    private String netWorkType;
    private String launcherVersionName;
    /**
     * Fixed value that every toParams call sends as sendTime, whatever the sendTime field holds.
     */
    public static final String sendTimeValue = "bi_currentTimeOnly";
    /**
     * Stays empty until toParams runs while SdkConfig.baseInfo is non-null; after that it holds
     * Logger.version.
     */
    private String biVersion = "";

    public String toParams() {
        // Fields that were never set go into the map as null values. Several keys differ from the
        // field names, for example channel is sent as datasource and appName as appNm.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("projectId", projectId);
        map.put("datasource", channel);
        map.put("appVersion", appVersionName);
        map.put("appVersionCode", appVersionCode);
        map.put("appNm", appName);
        map.put("packageNm", appPackage);
        map.put("id", id);
        map.put("deviceType", deviceType);
        map.put("mac", mac);
        map.put("sysType", sysType);
        map.put("sendTime", sendTimeValue);
        map.put("sysVersion", sysVersion);
        map.put("signature", signature);
        map.put("deviceId", deviceId);
        map.put("dnum", deviceNum);
        map.put("imei", imei);
        map.put("phoneType", phoneType);
        map.put("region", region);
        map.put("Android_ID", androidId);
        map.put("netWorkType", netWorkType);
        map.put("tclOsVersion", tclOsVersion);
        map.put("launcherVersionName", launcherVersionName);
        // baseInfo is created in SdkConfig's static initializer, so this check passes unless that
        // field has been set to null.
        if (SdkConfig.baseInfo != null) {
            biVersion = Logger.version;
        }
        map.put("biVersion", biVersion);
        // HashMap gives no defined key order, so any fixed parameter order in the result has to
        // come from buildParams.
        return ReportHelper.buildParams(map);
    }

    public String getLauncherVersionName() {
        return launcherVersionName;
    }

    public void setLauncherVersionName(String launcherVersionName) {
        this.launcherVersionName = launcherVersionName;
    }

    public String getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public String getTclOsVersion() {
        return tclOsVersion;
    }

    public void setTclOsVersion(String tclOsVersion) {
        this.tclOsVersion = tclOsVersion;
    }

    /**
     * Sent under the key Android_ID.
     */
    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Sent as appVersion by toParams, but as appVersionName in the JSON built by
     * SdkConfig.reportToService.
     */
    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Sent under the key packageNm on both the parameter path and the service JSON path.
     */
    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Sent under the key datasource by toParams, but as channel in the service JSON.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * SdkConfig's server URL selection reads this value; when it is empty, a device value is
     * fetched instead.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    /**
     * Only the setter writes this field, and toParams ignores it.
     */
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sent under the key dnum.
     */
    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Labelled BaseDataInfo and covers fewer fields than toParams: androidId, netWorkType,
     * tclOsVersion, launcherVersionName and biVersion are left out. SdkConfig logs this string
     * right after collecting the base info.
     */
    @Override
    public String toString() {
        return "BaseDataInfo{" +
                "userId='" + userId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", channel='" + channel + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", id='" + id + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", Mac='" + mac + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", sysType='" + sysType + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", signature='" + signature + '\'' +
                ", device_id='" + deviceId + '\'' +
                ", device_num='" + deviceNum + '\'' +
                ", imei='" + imei + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
