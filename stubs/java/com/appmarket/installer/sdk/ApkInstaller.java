// Stand-in for the app market's silent installer SDK (com.appmarket.installer.sdk), which is not
// available here. It installs nothing; it only logs the request.
package com.appmarket.installer.sdk;

import android.content.Context;
import android.util.Log;

public class ApkInstaller {
    private static ApkInstaller instance;

    public static synchronized ApkInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    public void install(String apkPath) {
        Log.d("ApkInstaller", "install (stand-in, nothing installed): " + apkPath);
    }
}
