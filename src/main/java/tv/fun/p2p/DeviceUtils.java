/*
 * Static helpers that read device facts for the p2p code: app version name, a storage directory,
 * the active network's IPv4 address, a MAC address and a memory figure used as a cache size. IP
 * addresses travel as ints with the first octet in the low byte; getLocalIpInt produces that form
 * from either the eth0 interface or the Wi-Fi connection, inetAddressToInt and toInetAddress
 * convert to and from it, and -1 means no address. Failures are logged or swallowed and turned
 * into "", -1 or null.
 */
package tv.fun.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public final class DeviceUtils {

    /**
     * Computed once when the class loads, from the primary external storage root.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    private static final String funtvDirPath = externalStoragePath + "/" + "funtv";

    /**
     * A null array counts as length 0.
     */
    public static int lengthOf(int[] array) {
        return (array != null) ? array.length : 0;
    }

    public static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        String versionName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {
            Log.e(DeviceUtils.class.getName(), "Couldn't get '" + packageName + "' version name", e);
        }

        // Returns "" if the package lookup throws.
        return versionName;
    }

    public static File getStorageDir(Context context, String subpath) {
        // Uses the app's external files dir, falling back to internal storage when the external
        // one is unavailable.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }

        if (!TextUtils.isEmpty(subpath)) {
            baseDir = new File(baseDir, subpath);
            // Creates the subdirectory chain if it does not exist; with a null or empty subpath
            // the base dir itself is returned.
            baseDir.mkdirs();
        }

        return baseDir;
    }

    public static int getLocalIpInt(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            // Returns -1 when there is no active network or it is not connected.
            return -1;
        }

        int ip = -1;
        // Only Ethernet and Wi-Fi are handled; any other network type returns -1.
        switch (netInfo.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                ip = getEthernetIpAddress();
                break;
            case ConnectivityManager.TYPE_WIFI:
                WifiManager wifiManager =
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Wi-Fi reports the address as an int whose low byte is the first octet, the same
                // order inetAddressToInt produces.
                ip = wifiInfo.getIpAddress();
                break;
        }

        return ip;
    }

    public static String getLocalIpAddress(Context context) {
        int ip = getLocalIpInt(context);
        // Returns "" when no address was found, otherwise the dotted form.
        return (ip != -1) ? toInetAddress(ip).getHostAddress() : "";
    }

    public static String getMacAddress(Context context) {
        // Tries eth0, then wlan0, then the Wi-Fi connection info, stopping at the first non-empty
        // result.
        String macAddress = getHardwareAddress("eth0");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getHardwareAddress("wlan0");
            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wifiManager =
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = (wifiInfo != null) ? wifiInfo.getMacAddress() : "";
            }
        }

        return macAddress;
    }

    /**
     * 获取可用内存
     *
     * @param mode      扩大缓存模式，0 时用 diskCache 限制结果
     * @param diskCache 硬盘缓存大小，不小于100M且小于可用内存时作为结果
     */
    public static long getAvailableMemory(Context context, ActivityManager.MemoryInfo memoryInfo,
                                          boolean isLowRAM, int mode, long diskCache) {
        long total = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Fills the caller's memoryInfo object, so it holds the system values after this call.
        am.getMemoryInfo(memoryInfo);
        total = memoryInfo.availMem;

        Log.i(DeviceUtils.class.getName(),
                "getAvailableMemory 1111111, availMem" + total + ", isLowDevice:" + isLowRAM
                        + ", enlargeCacheMode:" + mode
        );

        // Check mode
        switch (mode) {
            // Mode 1 only raises the figure to a floor: 100 MB on low-RAM devices, 200 MB
            // otherwise.
            case 1:
                if (isLowRAM) {
                    if (total < 100 * 1024 * 1024) {
                        total = 100 * 1024 * 1024;
                    }
                } else {
                    if (total < 200 * 1024 * 1024) {
                        total = 200 * 1024 * 1024;
                    }
                }
                break;
            case 2:
                if (total < 100 * 1024 * 1024) {
                    total = total * 3;
                } else if (total < 500 * 1024 * 1024) {
                    total = total * 2;
                } else {
                    // For 600 MB, 600*2/5 = 240 MB exceeds 200 MB, so the result is 1000 MB; for
                    // 400 MB the branch above gives 800 MB.
                    total = (total * 2) / 5 > 200 * 1024 * 1024 ? 1000 * 1024 * 1024 : total * 2;
                }
                break;
            case 3:
                if (total < 100 * 1024 * 1024) {
                    total = total * 4;
                } else if (total < 500 * 1024 * 1024) {
                    total = total * 3;
                } else {
                    // For 600 MB, 600*3/5 = 360 MB exceeds 300 MB, so the result is 1500 MB; below
                    // 500 MB the figure is tripled or quadrupled.
                    total = (total * 3) / 5 > 300 * 1024 * 1024 ? 1500 * 1024 * 1024 : total * 3;
                }
                break;
            case 0:
                if (isLowRAM) {
                    // On low-RAM devices 30 to 250 MB becomes 30 MB, 250 MB or more is halved (300
                    // MB gives 150 MB), and under 30 MB is kept.
                    if (total < 250 * 1024 * 1024 && total >= 30 * 1024 * 1024) {
                        total = 30 * 1024 * 1024;
                    } else if (total >= 250 * 1024 * 1024) {
                        total = total / 2;
                    }
                }

                // A disk cache of at least 100 MB then caps the result; smaller disk cache values
                // are ignored.
                if (diskCache >= 100 * 1024 * 1024 && total > diskCache) {
                    total = diskCache;
                }
                break;
            default:
                break;
        }

        Log.i(DeviceUtils.class.getName(), "getAvailableMemory 2222222, availMem" + total);

        return total;
    }

    public static String extractHost(String url) {
        String host = null;
        // url must be non-null, since trim is called before any check.
        String trimUrl = url.trim();
        if (!TextUtils.isEmpty(trimUrl)) {
            int pos0 = trimUrl.indexOf("/");
            int pos1 = trimUrl.indexOf("|");
            if (pos0 >= 0 && pos1 > 0 && pos0 < pos1) {
                host = trimUrl.substring(pos0 + 2, pos1);
            }
        }

        return host;
    }

    private static int getEthernetIpAddress() {
        try {
            // If eth0 does not exist the null result throws inside the try, and the method returns
            // -1.
            NetworkInterface ni = NetworkInterface.getByName("eth0");
            Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();

                // Returns the first IPv4 address that is neither the wildcard nor loopback.
                if (inetAddress instanceof Inet4Address && !inetAddress.isAnyLocalAddress() &&
                        !inetAddress.isLoopbackAddress()) {
                    return inetAddressToInt((Inet4Address) inetAddress);
                }
            }
        } catch (Exception e) {
            Log.e(DeviceUtils.class.getName(), "Couldn't read ip address", e);
        }

        return -1;
    }

    private static String getHardwareAddress(String interfaceName) {
        String macAddress = "";

        try {
            NetworkInterface iface = NetworkInterface.getByName(interfaceName);
            if (iface != null) {
                byte[] mac = iface.getHardwareAddress();
                if (mac != null) {
                    // Any exception, including an array shorter than six bytes, leaves the result
                    // as "".
                    macAddress =
                            String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2],
                                    mac[3], mac[4], mac[5]
                            );
                }
            }
        } catch (Exception ignored) {
        }

        return macAddress;
    }

    private DeviceUtils() {
    }

    public static InetAddress toInetAddress(int addr) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (addr & 0x000000ff);
        bytes[1] = (byte) ((addr & 0x0000ff00) >> 8);
        bytes[2] = (byte) ((addr & 0x00ff0000) >> 16);
        bytes[3] = (byte) ((addr & 0xff000000) >> 24);

        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // A four-byte array is always a valid length for getByAddress, so this path is not
            // expected to run.
            throw new AssertionError();
        }
    }

    public static int inetAddressToInt(Inet4Address inetAddr) throws IllegalArgumentException {
        byte[] addr = inetAddr.getAddress();
        return ((addr[3] & 0xff) << 24) | ((addr[2] & 0xff) << 16) | ((addr[1] & 0xff) << 8) |
                (addr[0] & 0xff);
    }
}
