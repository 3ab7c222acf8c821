package com.zalmefen.ad.offline;

import com.zalmefen.ad.storage.DirManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Offline ads: the ad JSON of a slot ({"adinfo", "params", "exposed"}) saved in the SDK directory
 * as offline_<slot>.json.
 */
public class OfflineAdUtil {
    private static OfflineAdUtil instance;

    public static synchronized OfflineAdUtil getInstance() {
        if (instance == null) {
            instance = new OfflineAdUtil();
        }
        return instance;
    }

    public boolean hasAdJson(int slotId) {
        File file = getFile(slotId);
        return file != null && file.isFile();
    }

    /** The saved JSON of the slot, or null when there is none. */
    public String loadAdJson(int slotId) throws IOException {
        File file = getFile(slotId);
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private File getFile(int slotId) {
        File dir = DirManager.getInstance().getDir();
        return dir == null ? null : new File(dir, "offline_" + slotId + ".json");
    }
}
