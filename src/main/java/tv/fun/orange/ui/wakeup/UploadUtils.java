/*
 * Sends one click-statistics record as an HTTP GET whose query string carries the fields of a
 * ReportData plus device details, and supplies a persistent per-install device id for it.
 * reportClick does all its network work on the calling thread and blocks it for the whole request.
 * Whether the request succeeds or fails, it ends by calling the listener. getDeviceSid and
 * formatMemorySize only feed values into that query.
 */
package tv.fun.orange.ui.wakeup;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.report.ClickOrderCounter;
import tv.fun.orange.report.ReportData;

public class UploadUtils {
    /**
     * Callback that reportClick runs on its own thread once the request is over, whatever the
     * outcome.
     */
    public interface UploadFinishListener {
        public void finish();
    }

    /**
     * Appends name=value& with the value percent-encoded by Uri.encode; the name is written as
     * given and a null value becomes empty. Example: ("video", "a b") appends video=a%20b&.
     */
    static void appendParam(StringBuilder sb, String name, Object value) {
        sb.append(name).append('=')
                .append(value == null ? "" : Uri.encode(String.valueOf(value))).append('&');
    }

    public static void reportClick(ReportData data, UploadFinishListener l) {
        HttpURLConnection connection = null;
        Log.d("UploadUtils", "UploadUtils clickReport: ");
        ContentValues cv = new ContentValues();
        cv.put("click_type",data.getClickType());
        cv.put("video",data.getVideo());
        cv.put("o_type",data.getOType());
        cv.put("pay_type",data.getPayType());

        cv.put("sp_id",data.getSpId());
        cv.put("content_id",data.getContentId());
        cv.put("is_hp",data.getIsHp());
        cv.put("floor",data.getFloor());
        cv.put("level_1",data.getLevel1());
        cv.put("level_2",data.getLevel2());

        cv.put("relevance_id", ReportData.getInstance().getRelevanceId());
        cv.put("addr",data.getAddr());
        cv.put("pgc_id",data.getPgcId());
        cv.put("app_ver",DeviceUtil2.getVersion());
        cv.put("net_type",DeviceUtil2.getNetworkType());

        cv.put("h_mode",Build.MODEL.replaceAll(" ",""));
        cv.put("source",DeviceUtil2.getChannel());
        // Pre-increments the shared static counter, so each call takes the next order number even
        // if its request later fails.
        cv.put("order",++ClickOrderCounter.reportCount);
        StringBuilder params = new StringBuilder();
        // Each entry goes into the query through appendParam, in the order ContentValues iterates
        // them.
        for (Map.Entry<String, Object> SetValue : cv.valueSet()) {
            appendParam(params, SetValue.getKey(), SetValue.getValue());
        }

        try {
            StringBuilder path = new StringBuilder(32)
                    .append('/').append("fun_ott")
                    .append('/').append("orange_click");
            // These keys follow the ContentValues ones; h_mode thus appears twice, first with
            // spaces stripped and here as the raw model string.
            appendParam(params, "ctime", System.currentTimeMillis());
            appendParam(params, "sid", getDeviceSid(GlobalApplication.getApplication()));
            appendParam(params, "rom_ver", Build.VERSION.SDK_INT);
            appendParam(params, "h_mode", Build.MODEL);
            appendParam(params, "memory_size", formatMemorySize(GlobalApplication.getApplication()));
            // mac comes last, is not encoded and gets no trailing '&', so the query ends without a
            // separator; it has to stay last for the separators to line up.
            params.append("mac=").append(DeviceUtil2.getDeviceId());
            // Values are already percent-encoded by appendParam, so the URI is parsed as given.
            // toASCIIString then escapes anything that is not ASCII.
            URI uri = new URI("http://stat.tvreport.example" + path + "?" + params);
            String spec = uri.toASCIIString();

            // With the proxy enabled, the connection comes from ProxyHost instead of
            // URL.openConnection.
            if(ProxyHost.getProxyEnabled()) {
                connection = ProxyHost.getProxyConnection(spec);
            } else {
                URL url = new URL(spec);
                connection = (HttpURLConnection) url.openConnection();
            }
            // Redirects are not followed, and connecting and reading each give up after 6 s.
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(6000);
            connection.setConnectTimeout(6000);
            connection.connect();

            // getResponseCode waits for the server's reply; the status is only logged, never
            // checked.
            Log.d("UploadUtils","report statistic status code = " + connection.getResponseCode() + " and uri is " + uri.toString());
        } catch (Exception e) {
            // Any failure, from URI syntax to network errors, is logged and swallowed; the caller
            // learns of the end of the request only through the listener.
            Log.d("UploadUtils", "report statistics error", e);
        } finally {
            // Runs on success and on failure alike, so the connection is released and a non-null
            // listener fires once per call.
            if (connection != null) {
                connection.disconnect();
            }
            if(l != null) {
                l.finish();
            }
        }
    }
    /**
     * Reads total device RAM from ActivityManager and turns it into a human-readable size string
     * with Formatter.formatFileSize.
     */
    private static String formatMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return android.text.format.Formatter.formatFileSize(context, mi.totalMem);
    }
    /**
     * Looks the id up first in Settings.System, then in the private preferences file ident.xml,
     * both under the key <package name>.id; only when both are empty does it make a new one.
     */
    public static String getDeviceSid(Context context) {
        String sid = null;
        ContentResolver resolver = context.getContentResolver();
        String key = context.getPackageName() + ".id";
        // A read failure leaves sid null, which falls through to the preferences lookup.
        try {
            sid = Settings.System.getString(resolver, key);
        } catch (Exception e) {
            /*ignore*/
        }
        if (TextUtils.isEmpty(sid)) {
            SharedPreferences pref = context.getSharedPreferences("ident.xml",
                    Context.MODE_PRIVATE);
            sid = pref.getString(key, null);
            if (TextUtils.isEmpty(sid)) {
                try {
                    // A random UUID with its dashes removed: 32 hex characters.
                    sid = UUID.randomUUID().toString().replace("-", "");
                    // The new id goes to Settings.System when that write succeeds; it is saved in
                    // the preferences only if the write returns false or throws, so it is stored
                    // in one of the two places, not both.
                    if (!Settings.System.putString(resolver, key, sid)) {
                        pref.edit().putString(key, sid).apply();
                    }
                } catch (Exception e) {
                    pref.edit().putString(key, sid).apply();
                }
            }
        }
        Log.d("StatisticService", "sid = " + sid);
        return sid;
    }
}
