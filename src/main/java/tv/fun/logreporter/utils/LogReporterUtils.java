/*
 * Static helpers for a log-reporting component: they copy a log file to removable storage, prune
 * old or oversized files, find the active network interface and the device MAC address, and offer
 * hashing, timestamp and quiet-close helpers. copyToUsb ties several together:
 * getExternalStorageDir finds a removable volume, deleteFilesOlderThan prunes the target folder,
 * and copyFile with copyStream does the byte copy. The MAC and storage lookups try several sources
 * in a fixed order and return null when all fail. The class holds no mutable state, so the methods
 * can be called in any order.
 */
package tv.fun.logreporter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class LogReporterUtils {
    private static final String TAG = "Utils";

    public static boolean isVerboseLogEnabled() {
        return false;
    }

    public static void enableVerboseLog(boolean enable) {
        try {
            // Enabling writes 0 to the property and disabling writes 1. The getprop call that
            // follows only reads the value back for the log line. Any failure of either process,
            // including a missing shell command, is caught and printed rather than thrown.
            Runtime.getRuntime().exec("setprop sys.release.logFilter " + (enable ? 0 : 1));
            Process process = Runtime.getRuntime().exec("getprop sys.release.logFilter");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            String ret = new BufferedReader(ir).readLine();
            Log.d(TAG, "enableVerboseLog enable:" + enable + ", logFilter:" + ret);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The input stream is opened outside the try, so an unreadable source throws before anything
     * needs closing. If the destination cannot be opened, the finally block still closes the
     * input. Errors thrown while closing are swallowed. The method returns true whenever no
     * exception escapes.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        FileInputStream input = new FileInputStream(src);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(dst);
            copyStream(input, output);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
        return true;
    }

    /**
     * Copies destFile into a log folder on the removable volume. It returns false only when no
     * volume path is found, and reports every other failure as an IOException whose message is
     * meant for the user.
     */
    public static boolean copyToUsb(Context context, String destFile) throws IOException {
        File usbRootPath = LogReporterUtils.getExternalStorageDir(context);
        boolean success = false;
        if (usbRootPath == null) {
            return false;
        }
        File logRootPath = new File(usbRootPath, "tv_fun_logreporter_log");
        if (!logRootPath.exists()) {
            // mkdir creates only the final directory. When it fails, the app-specific folder under
            // Android/data on the same volume is tried instead, and mkdir there likewise succeeds
            // only if the folder's parent already exists.
            boolean result = logRootPath.mkdir();
            Log.d(TAG, "copyToUsb create root log dir result:" + result);
            if (!result) {
                //try to save to android path if failed
                logRootPath = new File(usbRootPath, "/Android/data/" + context.getPackageName() + "/files");
                if (!logRootPath.exists()) {
                    result = logRootPath.mkdir();
                    Log.d(TAG, "copyToUsb create Android dir:" + logRootPath.getAbsolutePath() + " result:" + result);
                }
            }
        }
        // Reaching this point means neither folder could be created. Free space on the volume
        // picks the message: for example, 4096-byte blocks with 200 available give 819200 bytes,
        // which is under the 1048576-byte (1 MiB) limit, so the first message is thrown.
        if (!logRootPath.exists()) {
            StatFs fs = new StatFs(usbRootPath.toString());
            long availableBytes;
            if (Build.VERSION.SDK_INT >= 18) {
                availableBytes = fs.getBlockSizeLong() * fs.getAvailableBlocksLong() ;
            } else {
                availableBytes = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            }
            if (availableBytes < 1024L * 1024L) {
                throw new IOException("U盘剩余空间不足!");
            } else {
                throw new IOException("U盘状态错误，请重启电视后重试。");
            }
        }
        // Three days is 259,200,000 ms. Only direct children of the log folder that are older than
        // this are removed, before the new copy is added.
        deleteFilesOlderThan(logRootPath, TimeUnit.DAYS.toMillis(3));

        File src = new File(destFile);
        File dest = new File(logRootPath, src.getName());
        try {
            LogReporterUtils.copyFile(src, dest);
            success = true;
        } catch (Exception e) {
            String failReason = e.getMessage();
            // A message containing the errno name ENOSPC (no space left on device) is replaced by
            // the same text thrown above for under 1 MiB free. Every message then gets a common
            // prefix before being rethrown as an IOException.
            if (!TextUtils.isEmpty(failReason) && failReason.indexOf("ENOSPC") != -1) {
                failReason = "U盘剩余空间不足!";
            }
            failReason = "复制文件出错：" + failReason;
            throw new IOException(failReason);
        }

        return success;
    }

    /**
     * Keeps the folder's total size at or below bytesThreshold by deleting the oldest direct
     * children first. Every exception is swallowed, including the one raised when listFiles
     * returns null for a missing folder.
     */
    public static void trimFilesToSize(File folder, long bytesThreshold) {
        try {
            long bytesUsed = 0;
            List<File> fileList = new ArrayList<File>();
            for (File file : folder.listFiles()) {
                bytesUsed += file.length();
                fileList.add(file);
            }
            if (bytesUsed > bytesThreshold) {
                // The sort only happens when the folder is over the limit, since otherwise the
                // delete loop below never runs. The comparator orders by lastModified ascending,
                // so the oldest file comes first.
                Collections.sort(fileList, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByModified((File) o1, (File) o2);
                    }

                    public int compareByModified(final File file1, final File file2) {
                        final long modified1 = file1.lastModified();
                        final long modified2 = file2.lastModified();

                        if (modified1 == modified2) {
                            return 0;
                        } else {
                            return modified1 < modified2 ? -1 : 1;
                        }
                    }
                });

            }

            // Example: threshold 10 MB and files of 4, 5 and 6 MB from oldest to newest give 15
            // MB. Deleting 4 leaves 11, still over, so 5 is deleted too, and the loop stops at 6.
            // The size is subtracted even if delete returns false.
            for (int index = 0; bytesUsed > bytesThreshold && index < fileList.size(); index++) {
                File file = fileList.get(index);
                bytesUsed -= file.length();
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    public static void deleteFilesOlderThan(File folder, final long thresholdMilliseconds) {
        if (folder == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        // A file counts as expired only when its age is strictly greater than the threshold.
        // Example with three days: a file last modified four days ago is 345,600,000 ms old, which
        // passes.
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return now - file.lastModified() > thresholdMilliseconds;
            }
        });
        // listFiles returns null when folder is not a directory or cannot be read, so that case
        // returns quietly. Deletions are not checked, and a non-empty subdirectory stays in place.
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Reads into a 4 KiB buffer until read returns -1 at end of stream. Neither stream is flushed
     * or closed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int n;
        while (0 <= (n = input.read(buffer, 0, buffer.length))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Returns the interface name of the active network, falling back to defaultName and then to
     * wlan0, so the result is never empty. The lint suppression covers getActiveNetwork, which
     * older API levels lack. The Throwable catch around it absorbs the resulting error there, as
     * well as a null link-properties result.
     */
    @SuppressLint("NewApi")
    public static String getActiveInterfaceName(Context context, String defaultName) {
        String name = null;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                name = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()).getInterfaceName();
            } catch (Throwable ignore) {
            }
            try {
                //some device can't find wlan name, include connect to wired ethernet via usb-eth adaptor.
                if (TextUtils.isEmpty(name)) {
                    // The second attempt calls the getActiveLinkProperties method by reflection.
                    // It runs only when the first attempt left the name empty.
                    Method methodGetActiveLinkProperties = connectivityManager.getClass().getMethod("getActiveLinkProperties");
                    Object activeLinkProperties = methodGetActiveLinkProperties.invoke(connectivityManager);
                    LinkProperties linkProperties = (LinkProperties) activeLinkProperties;
                    name = linkProperties.getInterfaceName();
                }
                Log.d(TAG, "findActivityInterface name:" + name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Because this sits in finally, the default is applied even when getSystemService
            // itself throws.
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(defaultName)) {
                    name = "wlan0";
                } else {
                    name = defaultName;
                }
            }
        }

        return name;
    }

    public static String getDeviceMacAddress(Context context) {
        // The eth0 address takes precedence, and Wi-Fi is asked only when it is null or empty.
        String macAddress = getEthMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getWifiMacAddress(context); //use wifi mac if eth mac not available
        }
        return macAddress;
    }

    public static String getEthMacAddress() {
        String mac = null;

        BufferedReader reader = null;
        try {
            // Reads the first line of the sysfs address file. On an empty file, readLine yields
            // null and trim throws, so the catch logs it and null is returned.
            reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            mac = reader.readLine();
            mac = mac.trim();
            Log.d(TAG, "getEthMac by read file:" + mac);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't read eth mac address", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return mac;
    }

    /**
     * Tries three sources in turn: WifiManager, then the wlan0 sysfs file, then NetworkInterface.
     * Each later stage runs only while the value is still null, or when the first stage returned
     * 02:00:00:00:00:00.
     */
    public static String getWifiMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            Log.d(TAG, "getWifiMac by wifimanager:" + mac);
        } catch (Exception e) {
            e.printStackTrace();
            mac = null;
        }

        //in some devices wlan0 mac address can't get by wifiman (null macaddr or "02:00:00:00:00:00")
        //and we need to read mac address from file system:
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            BufferedReader reader = null;
            // mac is reset so that a failed file read leaves null, which lets the interface stage
            // below run instead of returning the placeholder.
            mac = null;
            try {
                reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
                mac = reader.readLine();
                mac = mac.trim();
                Log.d(TAG, "getWifiMac by read file:" + mac);
            } catch (Exception e) {
                Log.e(TAG, "Couldn't read wifi mac address", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        //use NetworkInterface.getHardwareAddress to get mac address if all methods failed:
        if (mac == null) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                        continue;
                    }

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X prints a byte as two uppercase hex digits, treating negative
                            // bytes as unsigned. For bytes 0x0A and -1 the builder holds 0A:FF:
                            // until the trailing colon is removed, giving 0A:FF.
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        mac = res1.toString();
                        Log.d(TAG, "getWifiMac by interface:" + mac);
                    }
                    // only the first wlan0 interface is used
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mac = null;
            }

        }
        return mac;
    }

    public static String getTimestamp() {
        // Produces 14 digits with no separators: four for the year, then two each for month, day,
        // hour, minute and second.
        return DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
    }

    /**
     * Emits two uppercase hex characters per byte, so n bytes give 2n characters. For example, -1
     * becomes 255 and prints FF, and 10 gets a leading zero and prints 0A.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase(Locale.getDefault()));
        }
        return md5str.toString();
    }

    public static String md5Hex(byte[] input) {
        MessageDigest digest = null;
        try {
            // Algorithm names given to MessageDigest are case-insensitive, so md5 selects MD5. Its
            // 16-byte digest becomes a 32-character hex string. If the algorithm is unavailable,
            // the empty string is returned.
            digest = MessageDigest.getInstance("md5");
            digest.update(input);
            return new String(bytesToHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getJsonArrayLength(JSONArray json) {
        // A null array counts as length 0.
        return (json != null) ? json.length() : 0;
    }

    /**
     * These three helpers ignore a null argument and swallow any Throwable raised while closing or
     * disconnecting, so they can be called from finally blocks without masking the original
     * exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable e) {
        }
    }

    public static void closeCursorQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        try {
            if (connection != null)
                connection.disconnect();
        } catch (Throwable e) {
        }
    }

    public static File getExternalStorageDir(Context context) {
        String storagePath = getExternalStoragePath(context);
        // A null or empty path gives null, which copyToUsb treats as no removable volume.
        return TextUtils.isEmpty(storagePath) ? null : new File(storagePath);
    }

    /**
     * The first stage lists StorageVolume objects through the getVolumeList method by reflection
     * and takes the first volume that is removable and not primary. The second stage runs only if
     * the first finds nothing or throws.
     */
    public static String getExternalStoragePath(Context context) {
        String path = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
            getVolumeList.setAccessible(true);
            getPath.setAccessible(true);
            isRemovable.setAccessible(true);
            isPrimary.setAccessible(true);
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String currentPath = (String) getPath.invoke(storageVolumeElement);
                if (!((Boolean) isPrimary.invoke(storageVolumeElement)) && (Boolean) isRemovable.invoke(storageVolumeElement)) {
                    path = currentPath;
                    Log.d(TAG, "getExternalStoragePath part1 find external storage path:" + path);
                    break;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "getExternalStoragePath part1 exception!" + e);
        }

        if (TextUtils.isEmpty(path)) {
            try {
                Map<String, String> env = System.getenv();
                for (String key : env.keySet()) {
                    String pathTmp = env.get(key);
                    // SECONDARY_STORAGE may list several colon-separated paths, and only the first
                    // is kept, so /storage/a:/storage/b gives /storage/a. EXTERNAL_STORAGE is only
                    // logged. If neither stage finds a path, null is returned.
                    if ("SECONDARY_STORAGE".equals(key)) {
                        if (!TextUtils.isEmpty(pathTmp) && pathTmp.contains(":")) {
                            pathTmp = pathTmp.split(":")[0]; //strip /storage/XXX:/storage/YYY
                        }
                        path = pathTmp;
                        Log.d(TAG, "getExternalStoragePath part2 find external storage path:" + path);
                    } else if ("EXTERNAL_STORAGE".equals(key)) {
                        Log.d(TAG, "getExternalStoragePath part2 find inner storage path:" + pathTmp);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "getExternalStoragePath part2 exception!" + e);
            }
        }

        return path;
    }

    public static String getAppVersionName(Context context) {
        // The result is the empty string when the package info has no version name, and
        // versionUnknown when the lookup throws, for example when the package name is not found.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "versionUnknown";
        }
        return versionName;
    }

}
