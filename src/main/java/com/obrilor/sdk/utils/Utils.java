/*
 * Static helpers for the SDK. They cover a MAC lookup with debug and reflective fallbacks, screen
 * size from the resource display metrics, and length checks for phone and password input. They
 * also cover detection of installed packages behind a cached platform check, reading text from
 * assets or raw resources, and copying the bundled icon font into the files directory. The
 * platform result is worked out once and kept in two static flags, so later calls skip the package
 * manager. TypefaceUtil copies the font this way before loading it.
 */
package com.obrilor.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.internal.task.ISdkInterfaceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Utils {
	/**
	 * Set true after the first platform lookup. sIsFuntv holds that result and means nothing
	 * before then.
	 */
	private static boolean sFuntvChecked = false;
	private static boolean sIsFuntv = false;

	public static String getMac() {
		// In debug builds off the target platform, a fixed placeholder is returned before any
		// hardware read.
		if (FunSdkHelper.getInstance().testIsDebug()) {
			if (!Utils.isFunTVPlatform(ISdkInterfaceImpl.getInstance().getContext())) {
				return "28:76:CD:00:00:AE"; // hard code
			}
		}

		String macAddr = getLocalEthMacAddress();
		Log.i("netinfo", "mac = " + macAddr);
		// An empty sysfs read starts the fallbacks: debug builds get the fixed value, and release
		// builds try the reflective lookup.
		if (TextUtils.isEmpty(macAddr)) {
			if (FunSdkHelper.getInstance().testIsDebug()) {
				macAddr = "28:76:CD:00:00:AE"; // hard code
			} else {
				// 旧版本的获取 mac 地址方式
                try {
                    int i;
                    // If the class cannot be loaded, the catch leaves macAddr as the empty sysfs
                    // result.
                    Class<?> tvManagerClass = Class.forName("com.mstar.android.tvapi.common.TvManager");
                    Constructor<?>[] constructors = tvManagerClass.getDeclaredConstructors();
                    // After this call every constructor passes the isAccessible check below. Each
                    // one is invoked with no arguments, so a constructor that needs arguments
                    // throws and the catch ends the loop.
                    AccessibleObject.setAccessible(constructors, true);
                    Object TvManager = null;
                    i = 0;
                    int j = constructors.length;
                    while (i < j) {
                        Constructor<?> constructor = constructors[i];
                        if (constructor.isAccessible()) {
                            TvManager = constructor.newInstance();
                            Method macMethod = tvManagerClass.getMethod("getEnvironment", String.class);
                            // Each successful constructor overwrites macAddr, so the last one to
                            // succeed wins.
                            macAddr = (String) macMethod.invoke(TvManager, "macaddr");
                            Log.i(Utils.class.getSimpleName(), "getMac() : " + macAddr);
                        }
                        i++;
                    }
                } catch (Exception e) {
                  e.printStackTrace();
                } finally {
                    // In release builds an empty result is returned unchanged.
                    if (TextUtils.isEmpty(macAddr)) {
                        if (FunSdkHelper.getInstance().testIsDebug()) {
                            macAddr = "28:76:CD:00:00:AE"; // hard code
                        }
                    }
                }
			}
		}
		return macAddr;
	}

    /**
     * Reads the eth0 address file in 24-char chunks until read returns -1, and trim drops the
     * trailing newline. On failure it returns whatever was read so far, possibly an empty string,
     * but never null.
     */
    public static String getLocalEthMacAddress() {
        StringBuilder buf = new StringBuilder(12);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            char[] cbuf = new char[24];
            int readIn = 0;

            do {
                readIn = reader.read(cbuf);
                if (readIn > 0) {
                    buf.append(cbuf, 0, readIn);
                }

            } while(readIn > 0);

        } catch (Exception e) {
            Log.e("netinfo", "Couldn't read mac address", e);
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buf.toString().trim();
    }

	/**
	 * Pixel width taken from the resources' display metrics; the height method below works the
	 * same way.
	 */
	public static int getScreenWidthPixels(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		DisplayMetrics mysDisplayMetrics = context.getResources().getDisplayMetrics();
		return mysDisplayMetrics.widthPixels;
	}

	public static int getScreenHeightPixels(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		DisplayMetrics mysDisplayMetrics = context.getResources().getDisplayMetrics();
		return mysDisplayMetrics.heightPixels;
	}

	/**
	 * Checks length only: null or empty fails, and exactly 11 chars passes. For example
	 * "abcdefghijk" passes, while a 10-digit number fails.
	 */
	public static boolean isPhoneLenValid(String phone) {
		if (TextUtils.isEmpty(phone) || (phone.length() != 11)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Requires at least 6 chars, so "12345" fails and "123456" passes; null or empty fails.
	 */
	public static boolean isPwdLenValid(String pwd) {
		if (TextUtils.isEmpty(pwd) || (pwd.length() < 6)) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns true at the first installed package. A null or empty array gives false.
     */
    public static boolean checkPackageListInstalled(Context context, String[] packageNames) {
        if (packageNames != null && packageNames.length > 0) {
            for (String packageName : packageNames) {
                if (checkPackageInstalled(context, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty name gives false without a query, and NameNotFoundException also gives
     * false.
     */
    private static boolean checkPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * check the system is whether funtv platform.
     */
    public static boolean isFunTVPlatform(Context context) {
        // Only the first call queries packages. Later calls return the cached answer whatever
        // context they pass.
        if (!sFuntvChecked) {
            String[] packages = new String[]{
                    "tv.fun.settings",
                    "com.lanvezo.ott",
                    "tv.fun.children"
            };
            sIsFuntv = checkPackageListInstalled(context, packages);
            sFuntvChecked = true;
        }

        return sIsFuntv;
    }

    /**
     * Joins lines without line breaks, so "a\nb" becomes "ab". If the open fails the result is
     * empty, and a later read failure keeps the lines read so far.
     */
    public static String getFromAssets(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads the payagreement raw resource and joins its lines without breaks.
     */
    public static String getFromRaw(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.payagreement);
             InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns true only when the font was copied during this call. It returns false if the
     * directory cannot be created, the file already exists, or the copy throws.
     */
    public static boolean copyIconFont2FileDir(Context context) {
        File filesDir = context.getFilesDir();
        if (!filesDir.exists()) {
            if (filesDir.mkdirs() == false) {
                Log.i(Utils.class.getSimpleName(), "filesDir.mkdirs() failed.");
                return false;
            }
        }

        File destFile = new File(filesDir, "iconfont.ttf");
        // An existing file is never overwritten, so the copy happens once unless the file is
        // deleted.
        if (destFile.exists()) {
            return false;
        }

        InputStream in = null;
        FileOutputStream out = null;
        boolean result = false;
        try {
            in = context.getResources().openRawResource(R.raw.iconfont);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int size = 0;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
