/*
 * Collects device, network, storage, memory and app facts, reading them from Android system
 * services, build properties, sysfs and /proc files, and the app's package info. Many methods
 * reach the app through GlobalApplication.getApplication(). Brand/model, serial number, router
 * MAC, channel and the version strings are cached in static fields once a non-empty value is
 * found, so later calls skip the lookup. getRouterMac also fills the shared wifiSsid and wifiRssi
 * fields read by getWifiSsid and getWifiRssi, so those return empty strings until it has run.
 * Device identity flows from getDeviceId through a test-device check to the ethernet MAC, then the
 * wifi MAC, and many short getters at the end only delegate to these.
 */
package tv.fun.orange.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.GlobalApplication;

public class DeviceUtil2 {

	/**
	 * Cache for getBrandModel, reused while non-empty.
	 */
	private static String  brandModel = null;

	/**
	 * Not a real cache: getChipType and isChip338 overwrite it on every call, so it holds
	 * whichever result was computed last.
	 */
	private static String  chipType = null;

	/**
	 * Cache for getSerialNumber; stays null or empty until an hwserial line with a value is found,
	 * so a failed read is retried on the next call.
	 */
	private static String serialNumber = null;
	
	/**
	 * Cache for getRouterMac, holding the BSSID upper-cased with colons removed.
	 */
	private static String routerMac = null;
	
	/**
	 * Set only by setCustomId; null until then.
	 */
	private static String customId;
	
	/**
	 * Cached results of buildVersionSlot2 and buildVersionSlot4, each built once from the same
	 * version literal.
	 */
	private static String versionSlot2;
	
	private static String versionSlot4;
	
	/**
	 * Filled only as a side effect of getRouterMac when a BSSID is present; they stay "" before
	 * that.
	 */
	private static String wifiSsid = "";
	private static String wifiRssi = "";
	
	public static String getCustomId() {
		// Concatenating "" turns a null id into the four-character string "null" instead of
		// returning null.
		return customId + "";
	}

	public static void setCustomId(String customId) {
		DeviceUtil2.customId = customId;
	}

	public static String getLocalIp(){
		String ipaddress="";
		String tmp;
		// getNetworkType returns 1 for a connected wifi network; every other case goes through the
		// interface scan below.
		if(1 == getNetworkType()){
            WifiManager wifiManager = (WifiManager) GlobalApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte,
            // so the shifts take bytes from low to high: 0x0101A8C0 formats as 192.168.1.1.
            int ip = wifiinfo.getIpAddress();
            ipaddress = String.format("%d.%d.%d.%d",
                       (ip & 0xFF),
                       (ip >> 8 & 0xFF),
                       (ip >> 16 & 0xFF),
                       (ip >> 24 & 0xff));
		}else{
			try {
			        // Scans every up interface and returns the first non-loopback address whose
			        // text has no colon, which excludes IPv6 forms; "" is returned if none
			        // qualifies or the scan throws.
			        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			        while (en.hasMoreElements()) {
			            NetworkInterface nif = en.nextElement();
			            if (nif.isUp()) {
					Enumeration<InetAddress> inet = nif.getInetAddresses();
					while (inet.hasMoreElements()) {
					    InetAddress ip = inet.nextElement();
					    if (!ip.isLoopbackAddress())
					    {
					    	tmp = ip.getHostAddress();
						if(!tmp.contains("::") && !tmp.contains(":"))
						{
							ipaddress = tmp;
							return ipaddress;
		    				}
					    }
			   		}
	    			}
			        }
			    } catch (SocketException e) {
			        Log.e("IpAddress", e.toString());
			    }
		}
		return ipaddress;
	}
	public static String getUrlEncodedModel() {
        String encodeModel= "";

        try {
            // Spaces are removed before encoding, so a model "A B+" becomes "AB+" and then
            // "AB%2B"; the result is "" only if UTF-8 is reported unsupported.
            String model = Build.MODEL.replaceAll(" ", "");
            encodeModel = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeModel;
    }

    public static String getBrandModel() {

        if (!TextUtils.isEmpty(brandModel)) {
            return brandModel;
        }

        String brand = Build.BRAND;
        String model = Build.MODEL;
        StringBuilder builder = new StringBuilder();
        builder.append(brand).append("_").append(model);
        // Brand and model are joined by "_" with all spaces stripped, e.g. brand "acme" and model
        // "X 1" give "acme_X1".
        brandModel = builder.toString().replaceAll(" ", "");
        return brandModel;
    }

    /**
     * Sum of data and external storage sizes in MB; the external part is
     * skipped when it equals the data part.
     */
    public static double getTotalStorageSize() {
        double data = 0;
        try
        {
            data = getDataTotalSize();
            double external = getExternalTotalSize();
            // Example: data 3906 and external 3906 return 3906, while 3906 and 1000 return 4906;
            // any exception resets the result to 0.
            if (data != external) {
                data += external;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            data = 0;
        }
        return data;
    }

    public static double getDataTotalSize() {
        return getDataStorageSize(1);
    }

    public static double getExternalTotalSize() {
        return getExternalStorageSize(1);
    }    

    /**
     * sizeType 1 selects total blocks, any other value free blocks, and the result is 0.0 if
     * StatFs fails. The product is a long divided twice by 1024 with integer division before
     * widening, so fractions of a MB are dropped: 1,000,000 blocks of 4096 bytes give 3906, not
     * 3906.25.
     */
    @SuppressWarnings("deprecation")
    private static double getDataStorageSize(int sizeType)
    {
    	double d = 0.0D;
        try
        {
        	File file = Environment.getDataDirectory();
	        StatFs localStatFs = new StatFs(file.getPath());
	        long l = localStatFs.getBlockSize();
	        if (1 == sizeType) {
	        	d = ((long) localStatFs.getBlockCount()) * l / 1024L / 1024L;
	        } else {
	        	d = ((long) localStatFs.getAvailableBlocks()) * l / 1024L / 1024L;
	        }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        return d;
    }

    /**
     * Same calculation as getDataStorageSize for the external storage directory, but it returns
     * 0.0 whenever the storage state is not MEDIA_MOUNTED.
     */
    @SuppressWarnings("deprecation")
    private static double getExternalStorageSize(int sizeType)
    {
        double d = 0.0D;
        try
        {
        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        		File localFile = Environment.getExternalStorageDirectory();
        		StatFs localStatFs = new StatFs(localFile.getPath());
        		long l = localStatFs.getBlockSize();
        		if (1 == sizeType) {
        			d = ((long) localStatFs.getBlockCount()) * l / 1024L / 1024L;
        		} else {
        			d = ((long) localStatFs.getAvailableBlocks()) * l / 1024L / 1024L;
        		}
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        return d;
    }

    /**
     * Sum of available data and external storage sizes in MB; the external part
     * is skipped when it equals the data part.
     */
    public static double getAvailableStorageSize() {
        double data = 0;
        try
        {
            data = getDataAvailableSize();
            double external = getExternalAvailableSize();
            if (data != external) {
                data += external;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            data = 0;
        }
        return data;
    }

    public static double getDataAvailableSize() {
        return getDataStorageSize(2);
    }

    public static double getExternalAvailableSize() {
        return getExternalStorageSize(2);
    }

    /**
     * Reads the first line of /proc/meminfo, expected as "MemTotal: <n> kB", takes its second
     * whitespace-separated token as kB and rounds up to MB: 1000000 kB is 976.5625 MB, returned as
     * 977. A failed read leaves result null and returns 0.
     */
    public static int getTotalRamMb(Context context)
    {
        String result = null;
    try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            result = br.readLine().split("\\s+")[1];
            br.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    int totRam = 0;
    if (result != null)
    {
        double FREE_MEM = new Float(Float.valueOf(result) / (float)1024).doubleValue();
        totRam = (int) Math.ceil(FREE_MEM);
    }
    return totRam;
    }

    public static String getChipType()
    {
        // The system property wins when set; it is read again on every call rather than cached.
        chipType = DevicesStrategy.getSystemProperty("persist.sys.chiptype", "");
        if (TextUtils.isEmpty(chipType)) {
            try {
                final int totalRam = getTotalRamMb(GlobalApplication.getApplication());
                // Without the property the type is guessed from RAM: under 921.6 MB gives "338",
                // under 1945.6 MB "638", otherwise "938". For example 977 MB yields "638", and a
                // failed RAM read (0) yields "338".
                if (totalRam < 921.6) {
                    chipType = "338";
                } else if (totalRam < 1945.6) {
                    chipType = "638";
                } else {
                    chipType = "938";
                }
                Log.i("DeviceUtil", "getChipType, totalRam:" + totalRam + ", sChipType:" + chipType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chipType;
    }

    public static boolean isChip338() {
        // Unlike getChipType, this checks only the property, so with the property unset the result
        // is false even on a low-RAM device; it also overwrites the shared chipType field.
        chipType = DevicesStrategy.getSystemProperty("persist.sys.chiptype", "");
        return (!TextUtils.isEmpty(chipType) && chipType.startsWith("338"));
    }

    public static boolean isChip338Or358() {
        // The RAM fallback in getChipType never produces "358", so that prefix can only come from
        // the property.
        final String chipType = getChipType();
        return (chipType != null && (chipType.startsWith("338") || chipType.startsWith("358")));
    }

    public static boolean isChip938() {
        final String chipType = getChipType();
        return (chipType != null && chipType.startsWith("938"));
    }

    /**
     * Right-pads the device id with '0' up to 64 characters: a 17-character MAC such as
     * "aa:bb:cc:dd:ee:ff" gets 47 zeros, an id of 64 or more characters is returned unchanged, and
     * an unreadable id ("") becomes 64 zeros.
     */
    public static String getPaddedDeviceId() {
        String devId = getDeviceId();
        StringBuffer sbRst = new StringBuffer();
        sbRst.append(devId);
        int resetLen = 64 - sbRst.length();
        if (resetLen > 0) {
            for (int i=devId.length(); i<64; i++) {
                sbRst.append("0");
            }
        }
        return sbRst.toString();
    }

    /**
     * Both this and getChannelString return getChannel's result unchanged, including its null
     * case.
     */
    public static String getChannelValue() {
        return getChannel();
    }

    public static String getChannelString() {
        return getChannel();
    }

    /**
     * get the android id of the device
     */
    public static String getAndroidId(final Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

   /**
    * Reads the serial number (at most its first 5 characters) from the
    * hwserial entry of /tmp/tvinfo and caches it.
    *
    * @return String: serialNumber
    */
    public static String getSerialNumber() {
        // Example: a line "hwserial= ABCDEFG" gives " ABCDEFG" after the '=', which is trimmed to
        // "ABCDEFG" and cut to "ABCDE".
        if (TextUtils.isEmpty(serialNumber)) {
            FileInputStream inputStream = null;
            InputStreamReader inputReader = null;
            BufferedReader reader = null;
            try {
                inputStream = new FileInputStream(new File("/tmp/tvinfo"));
                if (inputStream != null) {
                    inputReader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputReader);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        // The first matching line with any text after '=' ends the search; a value
                        // of only spaces is trimmed to "" and stored, and because it is empty the
                        // next call reads the file again.
                        if (line.startsWith("hwserial=")) {
                            String serial = line.substring(line.indexOf("=") + 1);
                            Log.d("DeviceUtil", "getVendorDeviceModel serial:" + serial);
                            if (serial != null && serial.length() > 0) {
                                serial = serial.trim();
                                if (serial.length() >= 5) {
                                    serialNumber = serial.substring(0, 5);
                                } else {
                                    serialNumber = serial;
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (inputReader != null) inputReader.close();
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when the file is missing or has no usable hwserial line.
        return serialNumber;
    }
    
    public static String getRouterMac() {
    	
    	// A cached non-empty value is returned without asking WifiManager again, so later access
    	// point changes are not seen and the SSID and RSSI fields are not refreshed.
    	if( !TextUtils.isEmpty(routerMac) ){
    		return routerMac;
    	}

		WifiManager wifiManager = (WifiManager) GlobalApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if( wifiInfo == null ){
			return null ;
		}
    	
		// A BSSID "aa:bb:cc:11:22:33" becomes "AABBCC112233"; when the BSSID is empty, the SSID
		// and RSSI fields keep their earlier values.
		routerMac = wifiInfo.getBSSID();
		if( !TextUtils.isEmpty(routerMac)){
			routerMac = routerMac.toUpperCase();
			routerMac = routerMac.replace(":", "");
			
	    	// The SSID has '#' and double quotes removed, then is trimmed and URL-encoded, so a
	    	// quoted SSID My Net is stored as My+Net.
	    	wifiSsid = wifiInfo.getSSID();
	    	if(!TextUtils.isEmpty(wifiSsid)){
		    	wifiSsid = wifiSsid.replaceAll("#", "");
		    	wifiSsid = wifiSsid.replaceAll("\"", "");
		    	try {
					wifiSsid = URLEncoder.encode(wifiSsid.trim(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    	
	    	// RSSI is stored as its decimal string, e.g. "-55".
	    	wifiRssi = String.valueOf(wifiInfo.getRssi());
		}
		Log.d("DeviceUtil", "getRouterMac: "+routerMac + ", wifi ap name:" + wifiSsid + ", wifi rssi:" + wifiRssi);
    	return routerMac;
    }

    public static String getWifiSsid() {
        return wifiSsid;
    }

    public static String getWifiRssi() {
        return wifiRssi;
    }

	public static boolean isNetworkAvailable() {
		NetworkInfo info = DeviceUtil2.getActiveNetworkInfo(GlobalApplication.getApplication());
		// Tests isAvailable, while getNetworkType requires isConnected, so the two can disagree
		// while a network is still connecting.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Codes: 1 wifi, 2 ethernet, 3 mobile; -1 when there is no active network, it is not
	 * connected, or it is of any other type.
	 */
	public static int getNetworkType() {
		int netType = -1;
		NetworkInfo info = DeviceUtil2.getActiveNetworkInfo(GlobalApplication.getApplication());
		if (info != null && info.isConnected()) {
			switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					netType = 3; // mobile
					break;

				case ConnectivityManager.TYPE_WIFI:
					netType = 1; // wifi
					break;

				case ConnectivityManager.TYPE_ETHERNET:
					netType = 2; // ethernet
					break;
			}
		}
		return netType;
	}

	/**
	 * Returns null when the service is missing or the lookup throws, so callers must treat null as
	 * no network.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				return manager.getActiveNetworkInfo();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}

	public static boolean isWifiConnected(Context context) {
		boolean isWifi = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.e("DeviceUtil", "Get is wifi connect error!");
			isWifi = false;
		} else {
			// Queries the wifi network by type rather than the active network, so the answer does
			// not depend on which network is active.
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isWifi = (info != null && info.isConnected()) ? true : false;
		}
		return isWifi;
	}
	
	/**
	 * Set once a match is found, so later calls under the same log setting skip the MAC read.
	 */
	private static boolean testDeviceMatched = false;
	/**
	 * Each pair is a model, compared against getUrlEncodedModel's output (spaces removed,
	 * URL-encoded), and a lower-case ethernet MAC.
	 */
	private static ArrayList<Pair<String, String>> testDevices = new ArrayList<Pair<String, String>>();
	static {
		// px9
		testDevices.add(new Pair<String, String>("PX9", "a8:82:00:e3:e4:6e"));
		// i71S
		testDevices.add(new Pair<String, String>("i71S", "5c:c6:d0:c3:d9:58"));
		// M1
        testDevices.add(new Pair<String, String>("HiTV-M1", "a4:ca:a0:8b:30:d1"));
	}
	public static boolean isTestDevice() {
		//$> adb shell setprop log.tag.TestDevice DEBUG
        if(Log.isLoggable("TestDevice", Log.DEBUG)) {
            if (testDeviceMatched) return true;

            boolean match = false;
            String model = getUrlEncodedModel();
            String mac = getEthMac();
            if (mac != null) {
                // The ethernet MAC is lower-cased before comparison; with no readable ethernet MAC
                // the device never matches, since no wifi MAC is tried here.
                mac = mac.toLowerCase();
                for (Pair<String, String> pair : testDevices) {
                    if (TextUtils.equals(model, pair.first) && TextUtils.equals(mac, pair.second)) {
                        match = true;
                        break;
                    }
                }
                if (match) {
                    Log.d("DeviceUtil", "isTestDevice model:" + model + ", mac:" + mac);
                    testDeviceMatched = true;
                }
            }
            return match;
        } else {
            return false;
        }
    }

    /**
     * Order: a fixed id for matched test devices, then the ethernet MAC, then the wifi MAC when
     * the ethernet one is null or empty; null from both becomes "".
     */
    public static String getDeviceId() {
		// For testing.
		if(isTestDevice()) return "28:76:cd:01:d9:e3"; 

		String id = getEthMac ();
		
		// no eth mac, try wifi mac.
		if( TextUtils.isEmpty(id) ){
			id = getWifiMac();
		}

		if( id == null ){
			return "";
		}
		
		return id;
    }
    
    public static String getEthMac() {
        String ethMac = null;
        BufferedReader reader = null;
        // try reading eth mac
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            // A missing or empty file ends in the catch (readLine gives null, so trim throws),
            // leaving ethMac null.
            ethMac = reader.readLine();
            ethMac = ethMac.trim();
            Log.d("DeviceUtil", "getEthMac by read file:" + ethMac);
        } catch (Exception e) {
            Log.e("DeviceUtil", "Couldn't read eth mac address," + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return ethMac;
    }
    
    public static String getWifiMac() {
		String mac = null;
		
		try {
			WifiManager mWifiManager = (WifiManager) GlobalApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = mWifiManager.getConnectionInfo().getMacAddress();
			Log.d("DeviceUtil", "getWifiMac by wifimanager:" + mac);
		} catch (Exception e) {
			Log.e("DeviceUtil", "Couldn't read wifi mac address by wifimanager," + e.getMessage());
			mac = null;
		}
		// The WifiManager value is kept unless it is null or equals 02:00:00:00:00:00, in which
		// case the sysfs file and then the interface list are tried.
		if( mac == null || "02:00:00:00:00:00".equals(mac) ) {
			// try reading wifi mac
			BufferedReader reader = null;
			mac = null;
			try {
				reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
				// An empty first line gives "" rather than null, which skips the interface
				// fallback below and is returned as is.
				mac = reader.readLine();
				mac = mac.trim();
				Log.d("DeviceUtil", "getWifiMac by read file:" + mac);
			} catch (Exception e) {
				Log.e("DeviceUtil", "Couldn't read wifi mac address by file," + e.getMessage());
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}

			if (mac == null){
				// try reading wifi mac from the network interface
				try {
					List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface ni : interfaces) {
						if ("wlan0".equalsIgnoreCase(ni.getName())) {
							// Bytes are formatted as upper-case hex pairs joined by ':' with the
							// trailing colon removed, e.g. bytes 5C C6 D0 become "5C:C6:D0"; a
							// wlan0 interface without a hardware address leaves mac null.
							byte[] macArray = ni.getHardwareAddress();
							if (macArray != null) {
								StringBuilder buf = new StringBuilder();
								for (byte b : macArray) {
									buf.append(String.format("%02X:", b));
								}
								if (buf.length() > 0) {
									buf.deleteCharAt(buf.length() - 1);
								}
								mac = buf.toString();
								Log.d("DeviceUtil", "getWifiMac by interface:" + mac);
							}
							break;
						}
					}
				} catch (Exception e) {
					Log.e("DeviceUtil", "Couldn't read wifi mac address by interface," + e.getMessage());
					mac = null;
				}
			}
		}
		
		// null when all three sources fail.
		return mac;
	}

    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // If reading the state throws, the empty string counts as not mounted.
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        // The external cache needs both mounted storage and WRITE_EXTERNAL_STORAGE; otherwise, or
        // if getExternalCacheDir gives null, the internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // Last resort is a path built from the package name; the directory is not created
            // here.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("DeviceUtil", "Can't define system cache directory! " + cacheDirPath + " will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static File getCacheDir2() {
        Context context = GlobalApplication.getApplication();
        return getCacheDirectory(context);
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }
	
	private static String channel = null;
    /**
     * Cached after the first non-empty value. The meta-data entry is read with getInt and turned
     * into text, so a missing key gives "0" and fills the cache; null is returned only when the
     * package lookup fails or there is no meta-data, and then the lookup is retried next call.
     */
    public static String getChannel(){
        if (!TextUtils.isEmpty(channel)){
            return channel;
        }

	    try{
            PackageManager packageManager = GlobalApplication.getApplication().getPackageManager();
            if(null != packageManager){
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(GlobalApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if(null != applicationInfo && null != applicationInfo.metaData)
                {
                    channel = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL"));
                }
            }
	    }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
	    }
	    return channel;
	}

    public static String getVersion() {
        if (GlobalConfig.crashReportEnabled) {
            return buildVersionSlot2();
        } else {
            return buildVersionSlot4();
        }
    }

    private static String buildVersionSlot2() {
        if (TextUtils.isEmpty(versionSlot2)) {
            String[] array = "5.1.7.1".split("\\.");
            StringBuilder builder = new StringBuilder();
            for (int i=0; i<array.length; i=i+1) {
                if (i == 1) {
                    builder.append("2").append(".");
                } else {
                    builder.append(array[i]);
                    if (i != array.length-1) {
                        builder.append(".");
                    }
                }
            }
            versionSlot2 = builder.toString();
        }
        return versionSlot2;
    }

    private static String buildVersionSlot4() {
        if (TextUtils.isEmpty(versionSlot4)) {
            String[] array = "5.1.7.1".split("\\.");
            StringBuilder builder = new StringBuilder();
            for (int i=0; i<array.length; i=i+1) {
                if (i==3) {
                    builder.append("1");
                } else {
                    builder.append(array[i]).append(".");
                }
            }
            versionSlot4 = builder.toString();
        }
        return versionSlot4;
    }

    public static String getAppVersionName() {
        // Returns "" when versionName is null or empty, and "versionUnknown" only when the lookup
        // throws.
        String versionName = "";
        try {
            PackageInfo info = null;
            info = GlobalApplication.getApplication().getPackageManager().getPackageInfo(GlobalApplication.getApplication().getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                versionName = info.versionName;
            }
        }  catch (Exception e) {
            e.printStackTrace();
            versionName = "versionUnknown";
        }
        return versionName;
    }

    public static long getInstallTime() {
        long installTime = 0;
        if(installTime > 0) return installTime;
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return 0;
            }

            PackageManager manager = GlobalApplication.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GlobalApplication.getApplication().getPackageName(), 0);
            // firstInstallTime is in milliseconds, so dividing by 1000 gives whole seconds since
            // the epoch; 0 is returned below API 9 or when the lookup fails.
            installTime = info.firstInstallTime/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public static boolean isDisabled() {
    	// Always false; nothing is checked.
    	return false;
    }
    
    /**
     * get the folder size,  return in byte
     * 
     * @param f
     *            folder
     * @return folder size, in byte.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        Log.d("getFolderSize", "path:"+f.getAbsolutePath());
        try {
            // listFiles returns null for a plain file or an unreadable directory, and the
            // resulting exception is caught with the sum so far kept, so a file passed directly
            // reports 0 and an unreadable subfolder adds 0.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    
    /**
     * delete file or folder
     * 
     * @param path
     *            here contains the path of file
     * @param containSelf
     *            if true, also delete the file or the (then empty) folder itself
     */
    public static void deleteFile(String path, boolean containSelf) {
        if (TextUtils.isEmpty(path))
            return;
        try {
            File f = new File(path);
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    // Children are always deleted with containSelf true, so nested folders are
                    // emptied and removed bottom-up; only the top path honours containSelf.
                    deleteFile(flist[i].getAbsolutePath(), true);
                }
            }
            if (containSelf) {
                if (!f.isDirectory())
                    f.delete();
                else if (f.isDirectory()) {
                    // A folder is removed only if it is empty after its children were processed;
                    // delete results are not checked, so a child left behind keeps its parent
                    // without any error.
                    if (f.listFiles().length == 0) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * get cache folder size
     * 
     * @return folder size, in byte.
     */
    public static long getCacheSize() {
    	// Measures the internal cache dir only; getExternalCacheSize covers the external one.
    	return getFolderSize(GlobalApplication.getApplication().getCacheDir());
    }
    
    /**
     * get external cache folder size
     * 
     * @return folder size, in byte.
     */
    public static long getExternalCacheSize() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // A null external cache dir makes getFolderSize throw before its own try block,
                // and that exception is caught below, returning 0.
                return getFolderSize(GlobalApplication.getApplication().getExternalCacheDir());
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    public static void playSoundEffect(int soundConstant, View view) {
        if(view == null) return;
        int soundEnabled;
        try {
            // The system setting "sound_effects_enabled" controls the effect; if it is missing the
            // effect is played, and only a stored 0 suppresses it.
            soundEnabled = android.provider.Settings.System.getInt(
                    GlobalApplication.getApplication().getContentResolver(), "sound_effects_enabled");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            soundEnabled = 1;
        }

        if (soundEnabled != 0) {
            view.playSoundEffect(soundConstant);
        }
    }

    /**
     * @param context
     * @return the application label, or null if it can't be read
     */
    public static String getAppName(Context context) {
        String appName;
        try {
            // A labelRes of 0 makes getString throw, so null is returned in that case.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    /**
     * @return true if the top activity belongs to the given package, also true on error
     */
    public static boolean isTopActivity(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first entry of getRunningTasks(1) is inspected; a null or empty packageName
            // gives false rather than an error.
            ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
            return !TextUtils.isEmpty(packageName) && packageName.equals(topActivity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * @return true if the named process is running in the foreground
     */
    public static boolean isProcessForeground(Context context, String processName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A process counts only at exactly IMPORTANCE_FOREGROUND; visible or service
                // importance levels return false.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.processName.equals(processName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getCurrentYear() {
        // Uses the device's default time zone through Calendar.getInstance.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
    
    /**
     * @param context
     * @return int, screen width
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display, read from its current metrics.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    
    /**
     * get Application package name
     *
     * @return String, package name of this Application
     */
    public static String getPackageName3() {
        String pkgName = "";
        try {
            Context ctx = GlobalApplication.getApplication();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                pkgName = info.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup falls back to the fixed name "tv.fun.orange" rather than "".
            pkgName = "tv.fun.orange";
        }
        return pkgName;
    }

    /**
     * 1 GB of RAM or less.
     */
    public static boolean isLowMemoryDevice() {
        // Delegates to DevicesStrategy; no threshold is computed here.
        return DevicesStrategy.isLowMemoryDevice();
    }

    /** The device MAC: ethernet first, then wifi; "" when neither can be read. */
    public static String getMac() {
        return getDeviceId();
    }

    /** This box's own MAC, as the reports name it. */
    public static String getHostMac() {
        return getMac();
    }

    /** Brand and model, e.g. Skyworth_9R10_E690U. */
    public static String getModel() {
        return getBrandModel();
    }

    /** The connected network type as reported: 1 wifi, 0 ethernet or other, -1 none. */
    public static String getNetType() {
        return String.valueOf(getNetworkType());
    }

    /** The distribution source of the app, which is its channel. */
    public static String getSource() {
        return getChannel();
    }

    public static String getDeviceMode() {
        // Returns the value held in GlobalConfig as is; the device is not queried.
        return GlobalConfig.deviceModel;
    }

    /** The device's unique id, its MAC. */
    public static String getFudid() {
        return getDeviceId();
    }

    /** The firmware build the app runs on. */
    public static String getIntegratVersion() {
        // Build.DISPLAY is the platform's build display string.
        return Build.DISPLAY;
    }

    public static double getTotalDiskSize() {
        // Same MB values as getTotalStorageSize; getFreeDiskSize likewise mirrors
        // getAvailableStorageSize.
        return getTotalStorageSize();
    }

    public static double getFreeDiskSize() {
        return getAvailableStorageSize();
    }

    /** Size of the data (internal) storage. */
    public static double getRdiskSize() {
        return getDataTotalSize();
    }

    public static int getScreenHeight() {
        // Value kept by GlobalApplication and not measured here, unlike getScreenWidth, which
        // queries the display.
        return GlobalApplication.screenHeight;
    }

    public static boolean isNetworkConnected() {
        // Same isAvailable test as isNetworkAvailable, not a connected check.
        return isNetworkAvailable();
    }

    public static String getAppLabel(Context context) {
        return getAppName(context);
    }
}
