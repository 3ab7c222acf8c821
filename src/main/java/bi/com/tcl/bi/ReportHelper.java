package bi.com.tcl.bi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the reporting SDK: the report parameter JSON, its checks, the queue's table name and
 * the BI app lookup.
 */
public class ReportHelper {
    /** Package of the BI app; when installed, reports go to its service (see SdkConfig). */
    public static final String BI_PACKAGE = "com.tcl.bi";
    /** Reports of this type ("type" key) are UT reports. */
    public static final String UT_TYPE = "ut";

    /**
     * The queue table (and database) name of this app: letters, digits and '_' only, as SQL
     * names need.
     */
    public static String getDbName(Context context) {
        return "bi_" + context.getPackageName().replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** The basic info must be one JSON object. */
    public static boolean isBasicInfoValid(String basicInfo) {
        if (TextUtils.isEmpty(basicInfo)) {
            return false;
        }
        try {
            new JSONObject(basicInfo);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The data info must be a JSON array of report strings. */
    public static boolean isDataInfoValid(String dataInfo) {
        if (TextUtils.isEmpty(dataInfo)) {
            return false;
        }
        try {
            new JSONArray(dataInfo);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** One JSON object of the map's entries; a null value is sent as "". */
    public static String buildParams(Map<String, String> map) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    object.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        } catch (JSONException e) {
            Logger.logError("buildParams : " + e.getMessage());
        }
        return object.toString();
    }

    public static boolean isUtReport(HashMap<String, String> map) {
        return UT_TYPE.equalsIgnoreCase(map.get(BiConfig.TYPE));
    }

    /** Empty values for the keys given as null, so every key is sent. */
    public static void fillDefaults(HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    public static void scheduleReport(Context context) {
        ReportScheduler.onReport();
    }

    /** Whether the BI app is installed; also records its version code in SdkConfig. */
    public static boolean isBiInstalled(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(BI_PACKAGE, 0);
            SdkConfig.biVersionCode = info.versionCode;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            SdkConfig.biVersionCode = 0;
            return false;
        }
    }
}
