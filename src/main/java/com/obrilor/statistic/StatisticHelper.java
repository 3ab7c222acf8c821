/*
 * Gathers device fields and sends each row of the statistics table as an HTTP GET. The device
 * fields are a MAC address, a stored random id, the Android id and the total memory. uploadRecords
 * reads all rows, collects the device fields once and hands each row to reportRecord. reportRecord
 * builds /service/func plus the stored query with the device parameters added, and deletes the row
 * only after a 200 reply. When StatisticService holds a non-empty statistic id, the request goes
 * to that server through openProxiedConnection with the original host in the Host header;
 * otherwise it goes out directly.
 */
package com.obrilor.statistic;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.util.UUID;

public final class StatisticHelper {
    /**
     * Looks up the eth0 interface first, then wlan0, and only then asks WifiManager. The result is
     * "" when no connection info is available.
     */
    public static String getDeviceMac(Context context) {
        String mac = null;
        //先获取以太网 MAC
        mac = getMacAddress("eth0");
        //如果为空再获取无线网 MAC
        if (TextUtils.isEmpty(mac))
            mac = getMacAddress("wlan0");

        if(TextUtils.isEmpty(mac)) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf != null) {
                mac = wifiInf.getMacAddress();
            } else {
                mac = "";
            }
        }

        return mac;
    }

    public static String getStatisticIdFromStore(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The key is the package name plus ".id", for example "com.app.id", and it is shared by
        // both stores.
        final String key = context.getPackageName() + ".id";
        String sid = null;
        try {
            sid = Settings.System.getString(resolver, key);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(sid)) {
            SharedPreferences preferences = context.getSharedPreferences("ident.xml", Context.MODE_PRIVATE);
            sid = preferences.getString(key, null);
            if (TextUtils.isEmpty(sid)) {
                try {
                    // A random UUID without its four dashes gives 32 hex characters.
                    sid = UUID.randomUUID().toString().replace("-", "");
                    // If the system settings write returns false or throws, the id goes to the
                    // private preferences instead. An id found only in the preferences is not
                    // copied back to settings.
                    if (!Settings.System.putString(resolver, key, sid)) {
                        preferences.edit().putString(key, sid).apply();
                    }
                } catch (Exception e) {
                    preferences.edit().putString(key, sid).apply();
                }
            }
        }
        Log.d("StatisticService", "sid = " + sid);
        return sid;
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if(connection != null) {
            connection.disconnect();
        }
    }

    public static boolean isNetworkConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static String getAndroidId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A "fun_android_id" entry in secure settings takes precedence over the standard
        // ANDROID_ID.
        String id = Settings.Secure.getString(resolver, "fun_android_id");
        if(TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    static void appendParam(StringBuilder builer, String key, Object value) {
        // Null becomes an empty value, and a trailing '&' is always added; key "a" with value 5
        // appends "a=5&".
        builer.append(key).append('=').append(value == null ? "" : value).append('&');
    }

    public static void uploadRecords(Context context, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM statistics", null);
        // Device fields are gathered only when there are rows to send, and the cursor is closed in
        // both cases.
        if (cursor.getCount() > 0) {
            String sid = getStatisticIdFromStore(context);
            String android_id = getAndroidId(context);
            String mac = getDeviceMac(context);
            String memory = getMemorySize(context);
            while (cursor.moveToNext()) {
                reportRecord(db, cursor, sid, mac, memory, android_id);
            }
        }
        cursor.close();
    }

    private static String getMacAddress(String interfaceName) {
        String addressString = "";
        try {
            NetworkInterface intf = NetworkInterface.getByName(interfaceName);
            byte[] mac = intf == null ? null : intf.getHardwareAddress();
            // %02x prints a negative Byte as two hex digits, so -1 becomes "ff". An array shorter
            // than six bytes throws, the exception is swallowed, and "" is returned.
            final String FORMAT = "%02x:%02x:%02x:%02x:%02x:%02x";
            addressString = mac == null ? "" :
                String.format(FORMAT, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
        } catch (Exception e) {
        }
        Log.i("StatisticService", "mac = " + addressString);
        return addressString;
    }

    private static String getMemorySize(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // formatFileSize turns the byte count into a short human-readable size string.
            return Formatter.formatFileSize(context, info.totalMem);
        } catch (Throwable e) {
        }
        return "";
    }

    private static void reportRecord(SQLiteDatabase db, Cursor cursor, String sid, String mac, String memory, String android_id) {
        URI uri;
        String url;
        long _date = 0;
        HttpURLConnection connection = null;
        try {
            // SELECT * returns columns in table order, so index 0 is _date, 1 service, 2 func and
            // 3 _data; the path becomes /service/func.
            StringBuilder pathBuilder = new StringBuilder(32).append('/')
                    .append(cursor.getString(1)).append('/')
                    .append(cursor.getString(2));
            // The stored _data already ends with '&', so the added parameters follow it directly,
            // and mac is appended last without a trailing '&'.
            StringBuilder queryBuilder = new StringBuilder(cursor.getString(3));
            _date = cursor.getLong(0);
            appendParam(queryBuilder, "ctime", _date);
            appendParam(queryBuilder, "sid", sid);
            appendParam(queryBuilder, "rom_ver", Build.VERSION.SDK_INT);
            appendParam(queryBuilder, "h_mode", Build.MODEL);
            appendParam(queryBuilder, "memory_size", memory);
            appendParam(queryBuilder, "android_id", android_id);
            queryBuilder.append("mac=").append(mac);
            //let's handle the host trick.
            uri = new URI("http",  "stat.example", pathBuilder.toString(), queryBuilder.toString(), null);
            url = uri.toASCIIString();

            String proxyServer = StatisticService.getStatisticId();
            if(!TextUtils.isEmpty(proxyServer)) {
                connection = openProxiedConnection(url, proxyServer);
            }

            // openProxiedConnection returns null for an unparsable URL, and then the direct
            // connection is used.
            if(connection == null) {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }

            // Redirects are not followed, so a 3xx reply is not 200 and the row is kept.
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.connect();
            int status = connection.getResponseCode();
            Log.d("StatisticService", "report statistic status code = " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                // _date is the primary key, so exactly this row is removed. Rows that fail stay in
                // the table for the next upload.
                db.delete("statistics", "_date = " + _date, null);
            }
        } catch (Exception e) {
            Log.e("StatisticService", "report statistics error", e);
        } finally {
            disconnectQuietly(connection);
        }
    }

    public static HttpURLConnection openProxiedConnection(final String url, final String proxyServer) throws IOException {
        // 1. 域名，2. 路径，3. 参数
        URL orgUrl = null;
        try {
            orgUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        final String host = orgUrl.getHost();
        final String path = orgUrl.getPath();
        final String query = orgUrl.getQuery();
        // 用 server 地址拼接路径；
        //如果有参数，加上参数；
        final StringBuffer proxiedUrlBuffer = new StringBuffer();
        proxiedUrlBuffer.append(proxyServer);
        proxiedUrlBuffer.append(path);
        if (!TextUtils.isEmpty(query)) {
            proxiedUrlBuffer.append("?");
            proxiedUrlBuffer.append(query);
        }
        final String proxiedUrl = proxiedUrlBuffer.toString();
        final HttpURLConnection con = (HttpURLConnection) new URL(proxiedUrl).openConnection();
        // The original host goes in the Host header so the other server can tell which site was
        // requested.
        con.setRequestProperty("Host", host);
        //在http头中加入自己的协议头
        con.setRequestProperty("TV_BACKUP", "FUN_TV");
        return con;
    }

}
