/*
 * Chooses and loads the codec and player native libraries that match the device CPU. CPU detection
 * reads /proc/cpuinfo, caching the text and the architecture digit, and initCPUInfo turns them
 * into a type code that both loaders switch on. loadLibrary() loads by library name through
 * System.loadLibrary, while loadLibrary(Context) finds the .so files in the app's lib directory or
 * files/lib, unpacking them from the package when neither has them, and loads them by absolute
 * path. All state is static and shared, and initCPUInfo must run before getCpuType returns
 * anything but its default.
 */
package com.obrilor.player.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LibraryLoader {

    private static final String TAG = "LibraryLoader";
    /**
     * Set only after both libraries load; GetPath returns null until then.
     */
    private static boolean isLoaded = false;
    private static String mAppRootPath;
    private static String mAppFilesPath;
    private static String mAppPath;
    private static String mCodecLibName;
    private static String mFsplayerLibName;
    //CPU 信息
    private static String mCpuInfo = "";
    private static final String CPUINFO_PATH = "/proc/cpuinfo";
    private static final int FILE_SIZE = 8192;
    /**
     * Defaults used when no CPU architecture line is found or detection has not run yet:
     * architecture 6 and type 12.
     */
    private static int mCpuArch = 6;
    private static int mCpuType = 12;

    /**
     * Only Exception is caught, so an UnsatisfiedLinkError from a missing library is not caught
     * here and reaches the caller, such as FSMediaPlayer's static block. This path does not set
     * mAppPath.
     */
    public static void loadLibrary(){
        try {
            initLibName();
            System.loadLibrary(mCodecLibName);
            System.loadLibrary(mFsplayerLibName);
            isLoaded = true;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Type 10 maps to the armv5 pair, 11 to 14 to armv6vfp, 15 to armv7neon, and anything else,
     * including 16 for ARMv8, to armv6vfp. Example: an ARMv7 CPU listing vfpv3 but not neon gets
     * type 14 and loads codec_armv6vfp.
     */
    public static void initLibName(){
        initCPUInfo();
        switch (getCpuType()) {
        case 10:// 根据libavcodec库的编译情况，只支持neon、armv6、armv5三种，vfpv3实际用的是armv6
            Log.d(TAG, "load lib armv5");
            mCodecLibName = "codec_armv5";
            mFsplayerLibName = "fsplayer_armv5";
            break;
        case 12:
        case 13:
        case 14:
        case 11:
            Log.d(TAG, "load lib armv6 vfp");
            mCodecLibName = "codec_armv6vfp";
            mFsplayerLibName = "fsplayer_armv6vfp";
            break;
        case 15:
            Log.d(TAG, "load lib neon");
            mCodecLibName = "codec_armv7neon";
            mFsplayerLibName = "fsplayer_armv7neon";
            break;
        default:
            Log.d(TAG, "load lib armv6 vfp");
            mCodecLibName = "codec_armv6vfp";
            mFsplayerLibName = "fsplayer_armv6vfp";
            break;
        }
    }

    /**
     * Returns the directory the libraries were loaded from, which only loadLibrary(Context)
     * records; null until some load has succeeded.
     */
    public static String GetPath() {
        if (!isLoaded) {
            return null;
        }
        return mAppPath;
    }

    //初始化CPU 信息
    public static void initCPUInfo() {
        // 获取内核信息
        String name = getCPUInfos();
        // Architecture 5 gives type 10; 6 gives 12 with vfp in the cpuinfo text, else 11; 7 gives
        // 15 with neon, else 14 with vfpv3, else 13; 8 gives 16; anything else 12. Feature checks
        // are plain substring searches. Example: an unreadable file leaves empty text and
        // architecture 6, so the result is 11.
        if (name != null) {
            int tempIndex = -1;
            switch (mCpuArch) {
            case 5:
                //armv5
                mCpuType = 10;
                break;
            case 6:
                //查找是否支持vfp
                tempIndex = name.contains("vfp") ? 0 : -1;
                if (tempIndex >= 0) {
                    mCpuType = 12;
                } else {
                    mCpuType = 11;
                }
                break;
            case 7:
                //查找是否支持neon
                tempIndex = name.contains("neon") ? 0 : -1;
                if (tempIndex >= 0) {
                    //neon
                    mCpuType = 15;
                } else {
                    tempIndex = name.contains("vfpv3") ? 0 : -1;
                    if (tempIndex >= 0) {
                        //vfpv3
                        mCpuType = 14;
                    } else {
                        //armv7
                        mCpuType = 13;
                    }
                }
                break;
            case 8:
                //armv8
                mCpuType = 16;
                break;
            default:
                mCpuType = 12;
                break;
            }
        } else {
            //获取不到CPU信息，就默认支持vfp了.
            mCpuType = 12;
        }
    }
    
    /**
     * Returns 12 until initCPUInfo has run.
     */
    public static int getCpuType() {
        return mCpuType;
    }

    //获取CPU 信息
    private static String getCPUInfos() {
        // The file is read only while isEmpty says the cache is empty, so an empty or unreadable
        // file is read again on every call.
        if (isEmpty(mCpuInfo)) {
            BufferedReader bReader = null;
            StringBuilder cpuInfo = new StringBuilder();
            try {
                FileReader fReader = new FileReader(CPUINFO_PATH);
                bReader = new BufferedReader(fReader, FILE_SIZE);
                String line;
                while ((line = bReader.readLine()) != null) {
                    // Each architecture line overwrites mCpuArch, so the last one wins; the text
                    // after the first colon is tested for 5, 6 and 7 in that order, and anything
                    // else counts as 8. Example: " 7" sets 7.
                    if (line != null && line.contains("CPU architecture")) {
                        String[] data = line.split(":",2);
                        Log.d(TAG, "CPU architecture is : " + data[1]);
                        if (data[1].contains("5")) {
                            mCpuArch = 5;
                        } else if (data[1].contains("6")) {
                            mCpuArch = 6;
                        } else if (data[1].contains("7")) {
                            mCpuArch = 7;
                        } else {
                            mCpuArch = 8;
                        }
                    }
                    // Every line is kept and joined without separators, so the feature searches
                    // run over the whole file's text.
                    cpuInfo.append(line);
                }
                if (cpuInfo != null) {
                    mCpuInfo = cpuInfo.toString();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (bReader != null) {
                        bReader.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return mCpuInfo;
    }
    private static boolean isEmpty(String str) {
        // Treats null, the empty string, the literal text null and whitespace-only text as empty.
        return TextUtils.isEmpty(str) || "null".equals(str) || str != null && "".equals(str.trim());
    }

    public static void loadLibrary(Context context) {
        initCPUInfo();
        // A null context only logs; nothing is loaded and isLoaded is unchanged.
        if (context == null) {
            Log.e(TAG, " in loadLibrary  mContext == null !");
        } else {
            if (context.getFilesDir() != null) {
                // The lib directory beside the files directory and lib inside it are the two
                // places searched; without a files directory both are built under /data/data from
                // the package name, or from a fixed package when that is null too.
                mAppRootPath = context.getFilesDir().getParent() + "/lib";
                mAppFilesPath = context.getFilesDir() + "/lib";
            } else {
                String packagename = context.getPackageName();
                if (packagename != null) {
                    mAppRootPath = "/data/data/" + packagename + "/lib";
                    mAppFilesPath = "/data/data/" + packagename
                            + "/files/lib";
                } else {
                    mAppRootPath = "/data/data/com.obrilor.video.mobile/lib";
                    mAppFilesPath = "/data/data/com.obrilor.video.mobile/files/lib";
                }
            }
            String codecName = "libcodec_armv7neon.so";
            String fsName = "libfsplayer_armv7neon.so";
            // Type 14 is not listed, so it falls to the default armv6vfp pair, the same choice
            // initLibName makes.
            switch (getCpuType()) {
            case 10: //armv5
                Log.d(TAG, "load lib armv5");
                codecName = "libcodec_armv5.so";
                fsName = "libfsplayer_armv5.so";
                break;
            case 12:
            case 13:
            case 11:
                Log.d(TAG, "load lib armv6 vfp");
                codecName = "libcodec_armv6vfp.so";
                fsName = "libfsplayer_armv6vfp.so";
                break;
            case 15:
                Log.d(TAG, "load lib neon");
                codecName = "libcodec_armv7neon.so";
                fsName = "libfsplayer_armv7neon.so";
                //内部存储是否存在这两个文件
                File libfs2 = new File(mAppRootPath, "libfsplayer_armv7neon.so");
                File libfs1 = new File(mAppFilesPath, "libfsplayer_armv7neon.so");
                 if (!libfs2.exists() && !libfs1.exists()) {
                     codecName = "libcodec_armv6vfp.so";
                     fsName = "libfsplayer_armv6vfp.so";
                 }
                break;
            default:
                Log.d(TAG, "load lib armv6 vfp");
                codecName = "libcodec_armv6vfp.so";
                fsName = "libfsplayer_armv6vfp.so";
                break;
            }
            // Only the player library's presence decides the directory, and the codec library is
            // expected beside it; the app lib directory wins over files/lib.
            File lib1 = new File(mAppRootPath, fsName);
            File lib2 = new File(mAppFilesPath, fsName);
            if (lib1.exists()) {
                mAppPath = mAppRootPath;
            } else {
                if (lib2.exists()){
                    mAppPath = mAppFilesPath;
                } else {
                    //从assets中解压到到位置.
                     try {
                     // The libraries are unpacked into files/lib and loaded from there. An unpack
                     // failure is rethrown as a link error.
                     PackageHelper.unpackNativeLibs(context,mAppFilesPath);
                     mAppPath = mAppFilesPath;
                    } catch (IOException e) {
                        Log.e(TAG,e.getMessage());
                        throw new UnsatisfiedLinkError(e.getMessage());
                    }
                }
            }
            Log.d(TAG, " This app working path is " + mAppPath);
            // A load failure is printed, and isLoaded is set only after both libraries have loaded.
            try {
                File f1 = new File(mAppPath, codecName);
                File f2 = new File(mAppPath, fsName);
                System.load(f1.getAbsolutePath());
                System.load(f2.getAbsolutePath());
                isLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }
}
