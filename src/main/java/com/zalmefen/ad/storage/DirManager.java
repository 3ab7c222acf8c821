package com.zalmefen.ad.storage;

import com.zalmefen.ad.constant.AdConfig;

import java.io.File;

/** Directory where the ad SDK keeps its files (offline ads); the host may set it on init. */
public class DirManager {
    private static DirManager instance;
    private String path;

    public static synchronized DirManager getInstance() {
        if (instance == null) {
            instance = new DirManager();
        }
        return instance;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The set path, else "xad" in the app's files directory; null before the SDK has a context. */
    public File getDir() {
        if (path != null) {
            return new File(path);
        }
        if (AdConfig.getAppContext() == null) {
            return null;
        }
        return new File(AdConfig.getAppContext().getFilesDir(), "xad");
    }
}
