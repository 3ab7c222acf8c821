// Stand-in for the Irdeto DRM client SDK's utility.Utility (the SDK is not here): the DRM client's
// private directory and its files.
package com.calbetra.drm.irdeto.utility;

import android.content.Context;

import java.io.File;

public class Utility {

    public static String getSecurePath(Context context) {
        File dir = context.getDir("cdrm", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }

    /**
     * The SDK's configuration files are not here, so there is nothing to copy.
     */
    public static void copyConfigFiles(Context context, String securePath) {
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
