/*
 * Exposes the player's cloud-delivered configuration through static pass-throughs to the
 * CloudPlayerConfig singleton: merging properties in, copying them out, typed lookups and TS proxy
 * switches for the system and DNA players. No state is held here, so every result reflects the
 * singleton at call time. isEnableValue builds a feature switch on top of getConfigValue. It
 * parses a base flag, then lets regex lists matched against the device name and the ttid override
 * it: blacklists turn an enabled feature off, and whitelists turn a disabled one on.
 */
package com.calbetra.ottsdkwrapper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Ott播放器获取云端下发的配置
 */

public class CloudConfigWrapper {

    /**
     * 合并设置cloud config
     */
    public static void updatePropertys(Map<String, String> propertys) {
        CloudPlayerConfig.getInstance().mergePropertys(propertys);
    }

    /**
     * 返回cloud config的相关配置
     */
    public static void getConfigValues(Map<String, String> results) {
        CloudPlayerConfig.getInstance().copyPropertysTo(results);
    }

    public static String getConfigValue(String name, String defaultValue) {
        return CloudPlayerConfig.getInstance().getProperty(name, defaultValue);
    }

    public static int getConfigIntValue(String name, int defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigIntValue(name, defaultValue);
    }

    public static long getConfigLongValue(String name, long defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigLongValue(name, defaultValue);
    }

    public static boolean getConfigBoolValue(String name, boolean defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigBooleanValue(name, defaultValue);
    }

    public static boolean isTsProxyEnable() {
        return CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabled();
    }

    public static boolean isDnaTsProxyEnable() {
        return CloudPlayerConfig.getInstance().isDnaPlayerTsProxyEnabled();
    }

    public static boolean isTsProxyEnable(int type, int playType) {
        return CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxy(type, playType);
    }

    public static boolean isTsProxyEnableAd(int type, int playType) {
        return CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxyAd(type, playType);
    }

    public static boolean isDnaTsProxyEnable(int type, int playType) {
        return CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxy(type, playType);
    }

    public static boolean isDnaTsProxyEnableAd(int type, int playType) {
        return CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxyAd(type, playType);
    }

    public static boolean isEnableIntValue(String name, int defValue) {
        return CloudPlayerConfig.getInstance().isEnabledByIntConfig(name, defValue);
    }

    /**
     * For example, with name "x", a stored value of "1" and x_blacklist "A.*", a device named "A1"
     * gets false and a device named "B1" gets true.
     */
    public static boolean isEnableValue(String name, boolean defValue) {
        boolean enable = false;

        String deviceName = SystemProUtils.getDeviceName();
        String ttid = OTTPlayer.getYkTtid();

        boolean isrun = defValue;
        // The default is passed in string form, so a missing key yields "true" or "false" and goes
        // through the same parsing as a stored value.
        String configValue = getConfigValue(name, String.valueOf(defValue));
        if (("true").equals(configValue)) {
            isrun = true;
        } else if (("false").equals(configValue)) {
            isrun = false;
        } else {
            // Any other text is read as an integer, where a positive number means enabled: "2"
            // gives true, while "0" or "-1" gives false. Unparseable text is swallowed and leaves
            // isrun at defValue.
            try {
                isrun = Integer.parseInt(configValue) > 0;
            } catch (Throwable e) {

            }
        }

        if (isrun) {
            enable = true;
            // The lists are regular expressions stored under the keys name_blacklist and
            // name_blackttid, with an empty default meaning no list.
            String deviceNameBlackList = getConfigValue(name + "_blacklist", "");
            String ttidBlacklist = getConfigValue(name + "_blackttid", "");
            // A check is skipped when either the value or the pattern is null or empty. matches()
            // needs the whole string to match, not a substring, and a malformed pattern is
            // swallowed, leaving enable unchanged.
            if (deviceName != null && deviceName.length() > 0 && deviceNameBlackList != null && deviceNameBlackList.length() > 0) {
                try {
                    Pattern p = Pattern.compile(deviceNameBlackList);
                    if (p.matcher(deviceName).matches()) {
                        enable = false;
                    }
                } catch (Throwable e) {
                }
            }
            // Each list is checked on its own, so a match on either one disables the feature.
            if (ttid != null && ttid.length() > 0 && ttidBlacklist != null && ttidBlacklist.length() > 0) {
                try {
                    Pattern p = Pattern.compile(ttidBlacklist);
                    if (p.matcher(ttid).matches()) {
                        enable = false;
                    }
                } catch (Throwable e) {
                }
            }
        } else {
            // When the base flag is off, the lists come from name_whitelist and name_whitettid
            // instead and use the same matching, but a match sets enable to true.
            String deviceNameBlackList = getConfigValue(name + "_whitelist", "");
            String ttidBlacklist = getConfigValue(name + "_whitettid", "");
            if (deviceName != null && deviceName.length() > 0 && deviceNameBlackList != null && deviceNameBlackList.length() > 0) {
                try {
                    Pattern p = Pattern.compile(deviceNameBlackList);
                    if (p.matcher(deviceName).matches()) {
                        enable = true;
                    }
                } catch (Throwable e) {
                }
            }

            // A match on either the device name or the ttid is enough to enable the feature.
            if (ttid != null && ttid.length() > 0 && ttidBlacklist != null && ttidBlacklist.length() > 0) {
                try {
                    Pattern p = Pattern.compile(ttidBlacklist);
                    if (p.matcher(ttid).matches()) {
                        enable = true;
                    }
                } catch (Throwable e) {
                }
            }
        }
        return enable;
    }
}
